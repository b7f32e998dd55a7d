/*
 * Positive button of the entry dialog: passes the chosen entry's number to History.callNumber,
 * which opens the dialer, then closes the dialog.
 */
package jaldaza.app;

import android.content.DialogInterface;

import data.HistoryEntry;

class CallDialogClickListener implements DialogInterface.OnClickListener{
    final History history;
    final HistoryEntry entry;

    CallDialogClickListener(History history,HistoryEntry entry) {
        this.history = history;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        history.callNumber(entry.getNumber());
        dialogInterface.dismiss();
    }
}
