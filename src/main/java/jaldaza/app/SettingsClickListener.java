/*
 * Click handler for the main screen's settings row; it starts the Settings preference activity and
 * leaves MainActivity in the back stack.
 */
package jaldaza.app;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener{
    final MainActivity activity;

    SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent settingsintent = new Intent(activity, Settings.class);
        activity.startActivity(settingsintent);
    }
}
