package com.google.android.gms.ads;

/**
 * Stand-in for an ad request of the ad service, which is not rebuilt here. It only carries the
 * test devices it was built with.
 */
public class AdRequest {

    private AdRequest() {}

    public static class Builder {

        /**
         * Drops the device ID, which the real builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
