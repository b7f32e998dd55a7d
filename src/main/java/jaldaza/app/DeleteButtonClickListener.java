/*
 * Click handler of History's delete icon; it opens the clear-history confirmation dialog instead
 * of clearing directly.
 */
package jaldaza.app;

import android.view.View;

class DeleteButtonClickListener implements View.OnClickListener{
    final History history;

    DeleteButtonClickListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        history.confirmClearHistory();
    }
}
