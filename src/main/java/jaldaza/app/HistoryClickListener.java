/*
 * Click handler of the main screen's history row: shows a loading toast and starts History. The
 * toast is kept in MainActivity.toast so MainActivity.onPause can cancel it once History covers
 * the screen.
 */
package jaldaza.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class HistoryClickListener implements View.OnClickListener{
    final MainActivity activity;

    HistoryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        /*start History activity */
        activity.toast = Toast.makeText(activity.getApplicationContext(),"Chargement en cours ...",Toast.LENGTH_SHORT);
        activity.toast.show();
        Intent historyintent = new Intent(activity,History.class);
        activity.startActivity(historyintent);

    }
}
