/*
 * Turns every edit of the search field into a new search or a cleared result list.
 * beforeTextChanged records how many characters are being replaced and marks that no page is
 * loaded. afterTextChanged cancels any pending request and records whether the field is now empty.
 * It then either clears the results or starts a search with the trimmed keyword. SearchKeyListener
 * reads the two flags set here.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchTextWatcher implements TextWatcher {

    final FavoriteSearchDialog dialog;

    public SearchTextWatcher(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKp+roqHsge3oiE7FumUDVodwb1RwAWHG9tw6xyMQQA11pqLVJTcK7r8xTCG5mUQNx0IFEGavRhB2sj997OJpzFhQ5g9aWrm387++XfDyVEODHg37MEFdF+I");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKp+roqHsge3oiE7FumUDVodwb1RwAWHG9tw6xyMQQA11pqLVJTcK7r8xTCG5mUQNx3hkSfjh6XFR7ORw2ZJ5K0MxPxYLjrLS0YWGts3S3B41crNv4cEq14uN6T0JQDZb0M=");
        // count is the number of characters about to be replaced.
        dialog.pendingCount = count;
        dialog.hasLoadedFirstPage = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKp+roqHsge3oiE7FumUDVodwb1RwAWHG9tw6xyMQQA11pqLVJTcK7r8xTCG5mUQNx1wSq+vymZhiWYP5U5gOUBd3qHoblvfg8OXoeisgJhWIA==");
        // -1 means no request is pending; any other id is cancelled before the new search starts.
        if (FavoriteSearchDialog.getRequestId(dialog) != -1L) {
            FavoriteSearchDialog.getAppRuntime(dialog).getFavoriteManager().cancelRequest(FavoriteSearchDialog.getRequestId(dialog));
        }
        // Uses the untrimmed text, so a field holding only spaces gives false here even though the
        // trimmed keyword below is empty.
        dialog.isFocusable = FavoriteSearchDialog.getSearchEdit(dialog).getText().toString().equals("");
        String keyword = FavoriteSearchDialog.getSearchEdit(dialog).getText().toString().trim();
        // An empty keyword with category 0 clears the results. With a non-zero category, an empty
        // keyword still searches within that category.
        if (keyword.equals("") && dialog.searchCategory == 0) {
            FavoriteSearchDialog.getResultAdapter(dialog).clear();
            dialog.updateViewState(true, false, false, false);
        } else {
            FavoriteSearchDialog.startSearch(dialog, keyword);
        }
    }

}
