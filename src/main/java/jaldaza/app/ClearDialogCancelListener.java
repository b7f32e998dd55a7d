/*
 * "Non" button of the dialog from History.confirmClearHistory; it dismisses the dialog and leaves
 * the stored history untouched.
 */
package jaldaza.app;

import android.content.DialogInterface;

class ClearDialogCancelListener implements DialogInterface.OnClickListener{
    final History history;

    ClearDialogCancelListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
