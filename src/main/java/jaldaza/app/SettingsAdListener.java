package jaldaza.app;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards its a() callback to Settings.showAd().
 */
class SettingsAdListener extends AdListener
{
    final Settings settings;

    SettingsAdListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void a(){
        settings.showAd();
    }
}
