package jaldaza.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class SettingsTouchListener implements View.OnTouchListener{
    final MainActivity activity;

    SettingsTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // ACTION_UP and ACTION_CANCEL restore white. Every other action, including down and move,
        // applies the opaque pressed tint.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.settingsButton.setBackgroundColor(Color.WHITE);
        } else {
            activity.settingsButton.setBackgroundColor(0xffe0f2f1);
        }
        // Returning false leaves the event unconsumed, so SettingsClickListener still gets the
        // click.
        return false;
    }
}
