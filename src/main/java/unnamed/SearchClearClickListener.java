/*
 * Resets the search dialog when its clear control is clicked. A chosen category is reported first.
 * Then the category goes back to 0, the category label is redrawn, the search text is emptied and
 * the soft keyboard is shown on the search field.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.FavoriteSearchDialog;
import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchClearClickListener implements View.OnClickListener {

    final FavoriteSearchDialog dialog;

    public SearchClearClickListener(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOq8h9wlWsvrUMV0yYgVsrxuvtKsHCzrMUwaYInManA7wac5rBzijBmvhuoS71dLOo9mIJJRKwzIu8bpOc7D760i7CGq1gjpVH");
        // Only a non-zero category is reported. The report carries that category before it is
        // reset below, plus whether the list activity is in select mode.
        if (dialog.searchCategory != 0) {
            boolean hasSelect = false;
            // Any other activity leaves hasSelect false.
            if (FavoriteSearchDialog.getActivity(dialog) instanceof FavoritesListActivity) {
                hasSelect = ((FavoritesListActivity) FavoriteSearchDialog.getActivity(dialog)).isSelectMode();
            }
            FavoriteDataReport.report(FavoriteSearchDialog.getAppRuntime(dialog), 4, dialog.searchCategory, hasSelect);
        }
        dialog.searchCategory = 0;
        dialog.updateCategoryText();
        FavoriteSearchDialog.getSearchEdit(dialog).setText("");
        // Focus is taken first so the keyboard shown on the next line attaches to the search
        // field.
        FavoriteSearchDialog.getSearchEdit(dialog).requestFocus();
        ((InputMethodManager) FavoriteSearchDialog.getActivity(dialog).getSystemService("input_method")).showSoftInput(FavoriteSearchDialog.getSearchEdit(dialog), 1);
    }

}
