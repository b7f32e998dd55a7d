/* Stand-in for the ad service's request (no ads are fetched): just the members the app calls. */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The emulator's test-device id. */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {
        /** Adds a test device; a stand-in serves no ad, so it only accepts it. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
