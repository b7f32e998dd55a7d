/*
 * Ad listener for the Settings interstitial, so the ad appears as soon as it finishes loading;
 * other ad events keep AdListener's default handling.
 */
package jaldaza.app;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards its onAdLoaded() callback to Settings.showAd().
 */
class SettingsAdListener extends AdListener
{
    final Settings settings;

    SettingsAdListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onAdLoaded(){
        settings.showAd();
    }
}
