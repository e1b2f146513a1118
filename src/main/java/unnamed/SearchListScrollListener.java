/*
 * Loads more search results when the user stops scrolling with the load-more row in view. Only
 * onScrollStateChanged does any work; the scroll-to-top and scroll callbacks just log. It reads
 * the dialog's result list and load-more layout, and starts loading by clicking the load-more
 * button, so the button's own handler does the fetch.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.widget.AbsListView;

public class SearchListScrollListener implements SlideDetectListView.OnScrollToTopListener {

    final FavoriteSearchDialog dialog;

    public SearchListScrollListener(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollToTop() {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKqfyWPpmdmw7TieN2VLcpJZLOZCQL2LdLCfyWPpmdmw7Yh09QQRtozEw0RoSEztxGsYKVHUtxuN2rhg36kII4w2gpFzeWlR6W7+4Zf5LgaVJZ4rwPz+MVS9");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKqfyWPpmdmw7TieN2VLcpJZLOZCQL2LdLCfyWPpmdmw7Yh09QQRtozEw0RoSEztxGsYKVHUtxuN2rhg36kII4w2gpFzeWlR6W4ZmECNXk5s23p+u6MWw2Rsys2/hwSrXi43pPQlANlvQw==");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIOZr8lXX5sMKqfyWPpmdmw7TieN2VLcpJZLOZCQL2LdLCfyWPpmdmw7Yh09QQRtozEw0RoSEztxGsYKVHUtxuN2rhg36kII4w2gpFzeWlR6W6x2psVAL64xt/fH5ZTLzyqCWJhU2W4Rk4NC2kfNFy8gQ==");
        // When scrolling stops with the load-more row fully shown at the end, trigger it
        if (scrollState == 0 && FavoriteSearchDialog.getLoadMoreLayout(dialog) != null && FavoriteSearchDialog.getLoadMoreLayout(dialog).getVisibility() == View.VISIBLE) {
            // The row counts as shown only when the last visible position is the final item and
            // the layout's bottom edge fits within the list height. For example, with 20 items,
            // lastPosition 19 and bottom 780 in an 800-pixel list triggers a load; bottom 820 does
            // not.
            int lastPosition = dialog.resultListView.getLastVisiblePosition();
            int count = dialog.resultListView.getCount();
            int th = FavoriteSearchDialog.getLoadMoreLayout(dialog).getBottom();
            if (lastPosition == count - 1 && th <= dialog.resultListView.getHeight()) {
                // performClick runs the button's click listener just as a tap would.
                FavoriteSearchDialog.getLoadMoreButton(dialog).performClick();
            }
        }
    }

}
