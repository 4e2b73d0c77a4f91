package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's entry point: the ad service is not rebuilt here, so initializing
 * it does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {}
}
