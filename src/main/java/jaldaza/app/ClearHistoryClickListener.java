/*
 * "Oui" button of the clear-history dialog: empties the HistoryStore, confirms with a toast, then
 * restarts History so its list is rebuilt from the now-empty store.
 */
package jaldaza.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import data.HistoryStore;

class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    final History history;

    ClearHistoryClickListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {


        HistoryStore hstore = new HistoryStore(history.getApplicationContext());
        hstore.clear();
        dialogInterface.dismiss();
        Toast.makeText(history.getApplicationContext(), "Historique supprim\u00e9", Toast.LENGTH_SHORT).show();

        // Starting a fresh History and finishing this one reruns onCreate, which finds no entries
        // and hides the delete icon.
        Intent intenthistory = new Intent(history, History.class);
        history.startActivity(intenthistory);
        history.finish();
    }

}
