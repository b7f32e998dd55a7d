/*
 * Home screen with two touchable rows: the history row starts History and the settings row starts
 * Settings. onCreate must assign settingsButton and historyButton before calling setupListeners,
 * because the touch listeners recolor those fields directly. HistoryClickListener writes the toast
 * field, and onPause cancels it.
 */
package jaldaza.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    LinearLayout settingsButton;
    LinearLayout historyButton;

    /**
     * Each row gets a touch listener for its pressed tint and a click listener. The touch
     * listeners return false, so the event still reaches the click listener.
     */
    private void setupListeners(){

		/* set listeners */

        settingsButton.setOnTouchListener( new SettingsTouchListener(this));
        historyButton.setOnTouchListener( new HistoryTouchListener(this));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        historyButton.setOnClickListener(new HistoryClickListener(this));
    }

    Toast toast;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		     Window window = getWindow();
		     window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		     window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		     window.setStatusBarColor(getResources().getColor(R.color.statusBar));
		}
        settingsButton = (LinearLayout) findViewById(R.id.mainsettings);
        historyButton = (LinearLayout) findViewById(R.id.mainhistory);

        setupListeners();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
	
	public static int pendingCount = 0;

    @Override
    public void onPause() {
        super.onPause();
		
		// toast stays null until the history row is first clicked, hence the check; cancelling
		// hides a pending loading toast once History takes over.
		if(toast!=null)
			toast.cancel();
    }
}
