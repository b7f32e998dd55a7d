/*
 * Ad listener attached to History's interstitial so the ad is displayed once loading completes;
 * other ad events keep AdListener's default handling.
 */
package jaldaza.app;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards its onAdLoaded() callback to History.showAd().
 */
class HistoryAdListener extends AdListener
{
    final History history;

    HistoryAdListener(History history) {
        this.history = history;
    }

    @Override
    public void onAdLoaded(){
        history.showAd();
    }
}
