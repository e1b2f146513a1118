/*
 * Watches key events on the search field and acts when the delete key is released while the
 * keyword is empty. It uses two flags shared with SearchTextWatcher to decide between two actions:
 * clear the category and the results, or rerun the search with an empty keyword in the current
 * category. Either way it then reports the action and redraws the category label. It always
 * returns false, so the key still reaches the field.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.FavoriteSearchDialog;
import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchKeyListener implements View.OnKeyListener {

    final FavoriteSearchDialog dialog;

    public SearchKeyListener(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKp+roqHsge3oiE7FumUDVod7Wj8xQJP5jqjwMGJ8ZyHcbhg36kII4w2XSaMROu93vVWbUvF9IhlFIbKqY0cv88GehoDXaA2194=");
        // Delete key released
        if (keyCode == 67 && event.getAction() == 1) {
            String keyword = FavoriteSearchDialog.getSearchEdit(dialog).getText().toString();
            boolean hasSelect = false;
            if (FavoriteSearchDialog.getActivity(dialog) instanceof FavoritesListActivity) {
                hasSelect = ((FavoritesListActivity) FavoriteSearchDialog.getActivity(dialog)).isSelectMode();
            }
            // Only an empty field gets this handling; deleting from a non-empty keyword is left to
            // the text watcher.
            if (TextUtils.isEmpty(keyword)) {
                // Both flags are true only when the text was empty and no edit has come since the
                // last delete release. So the release that removes the last character keeps the
                // category, and a later release on empty text clears it.
                if (dialog.hasLoadedFirstPage && dialog.isFocusable) {
                    dialog.searchCategory = 0;
                    FavoriteSearchDialog.getResultAdapter(dialog).clear();
                    dialog.updateViewState(true, false, false, false);
                } else if (dialog.searchCategory != 0) {
                    FavoriteSearchDialog.startSearch(dialog, "");
                }
                // Reports the category as it stands after the branch above, so 0 once it has been
                // cleared.
                FavoriteDataReport.report(FavoriteSearchDialog.getAppRuntime(dialog), 4, dialog.searchCategory, hasSelect);
                dialog.updateCategoryText();
            }
            // Set on every delete release, empty or not, which arms the clearing branch for the
            // next release.
            dialog.hasLoadedFirstPage = true;
            dialog.isFocusable = true;
        }
        return false;
    }

}
