/* Stand-in for the ad service's listener: onAdLoaded() is the "ad loaded" callback. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
