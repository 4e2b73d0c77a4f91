package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener. The stand-in AdView never delivers an ad, so neither
 * callback is ever called by it.
 */
public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
