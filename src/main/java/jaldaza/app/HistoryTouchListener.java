package jaldaza.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener{
    final MainActivity activity;

    HistoryTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // ACTION_UP and ACTION_CANCEL restore white. Every other action, including down and move,
        // applies the opaque pressed tint.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.historyButton.setBackgroundColor(Color.WHITE);
        } else {
            activity.historyButton.setBackgroundColor(0xffe0f2f1);
        }
        // Returning false leaves the event unconsumed, so HistoryClickListener still gets the
        // click.
        return false;
    }
}
