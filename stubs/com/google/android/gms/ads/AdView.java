package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view. The ad service is not rebuilt here: loadAd delivers
 * no ad, so the listener is never told of one and the view keeps the visibility its layout gives.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, whereas the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {}

    public void setAdListener(AdListener listener) {}
}
