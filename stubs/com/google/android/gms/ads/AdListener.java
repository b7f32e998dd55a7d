/* Stand-in for the ad service's listener: a() is the "ad loaded" callback. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }
}
