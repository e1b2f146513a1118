/*
 * Handles taps on the search-history list: the last row clears all saved keys and returns to
 * history mode, while any other row re-saves its key and puts it in the search box with the cursor
 * at the end.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belbebex.data.FavoriteSearchHistoryData;
import com.tencent.widget.AdapterView;

/**
 * 搜索历史点击listener
 */
class SearchHistoryClickListener implements GalleryItemClickCallback {

    final FavoriteSearchDialog dialog;
    
    SearchHistoryClickListener(FavoriteSearchDialog dlg) {
        this.dialog = dlg;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {

        if (dialog.historyAdapter != null && dialog.searchEditText != null) {

            if (dialog.historyAdapter.isFooterPosition(position)) {

                dialog.historyAdapter.clearHistory();

                // After clearing, the count is 0, so the history list and its container are
                // hidden.
                dialog.updateViewState(true, false);

            } else {
                FavoriteSearchHistoryData item = (FavoriteSearchHistoryData) dialog.historyAdapter.getItem(position);
                if (item != null && !TextUtils.isEmpty(item.mData)) {
                    // Re-saving stores the key as a fresh row; the adapter's list is not reloaded
                    // here.
                    dialog.historyAdapter.saveHistory(item.mData);
                    dialog.searchEditText.setText(item.mData);
                    dialog.searchEditText.setSelection(item.mData.length());

                }

            }
        }
    }
}
