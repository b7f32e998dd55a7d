/*
 * Preference screen built from the R.layout.settings XML resource, plus an interstitial ad that
 * SettingsAdListener shows once it loads. The class itself only sets up the screen and the ad.
 */
package jaldaza.app;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends PreferenceActivity {
    private InterstitialAd interstitial;

    /**
     * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.settings);

	    // Same status bar setup as History and MainActivity: both flag changes are needed on API
	    // 21 and later for setStatusBarColor to apply.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		     Window window = getWindow();
		     window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		     window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		     window.setStatusBarColor(getResources().getColor(R.color.statusBar));
		}

        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequestI = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();

        // Add the AdRequest object to our interstitial.
        interstitial.loadAd(adRequestI);

        // SettingsAdListener calls showAd() from its onAdLoaded() callback.
        interstitial.setAdListener(new SettingsAdListener(this));

    }

    /**
     * Runs from SettingsAdListener.onAdLoaded; isLoaded guards against showing an ad that is not
     * ready.
     */
    public void showAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
