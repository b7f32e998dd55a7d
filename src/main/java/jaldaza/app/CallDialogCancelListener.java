/*
 * Negative "Revenir" button of the entry dialog built by History.showEntryDialog; it only
 * dismisses the dialog and dials nothing.
 */
package jaldaza.app;

import android.content.DialogInterface;

class CallDialogCancelListener implements DialogInterface.OnClickListener{
    final History history;

    CallDialogCancelListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
