/*
 * Row click handler for History's list; it finds the entry whose index equals the clicked item id
 * and opens its details dialog.
 */
package jaldaza.app;

import android.view.View;
import android.widget.AdapterView;

import data.HistoryEntry;

import java.util.List;

class HistoryItemClickListener implements AdapterView.OnItemClickListener{
    final History history;
    final List<HistoryEntry> entries;

    HistoryItemClickListener(History history, List<HistoryEntry> entries) {
        this.history = history;
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {

        // SimpleAdapter uses the position as the item id, so id 2 selects the third entry; an id
        // past the end matches nothing and the click is ignored.
        int count = 0;
        for(HistoryEntry entry : entries){
            if(count == id){
                // An entry with a null number, or one of three characters or fewer, opens no
                // dialog.
                if(entry.getNumber()!=null&&entry.getNumber().length()>3)
                    history.showEntryDialog(entry);
                break;
            }
            count++;
        }
    }
}
