/*
 * Triggers "load more" on a favorites list when scrolling stops with the footer in view, and
 * adjusts the refresh header and tip view when a list action finishes or fails. All state is read
 * and driven through fields and static accessors of FavoritesListActivity.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.belbebex.activity.FavoritesListActivity;

public class FavoritesListScrollCallback implements ActionCallback {

    final FavoritesListActivity activity;

    public FavoritesListScrollCallback(FavoritesListActivity listView) {
        this.activity = listView;
    }

    @Override
    public void onProgress(int progress) {
        // Acts only once scrolling is idle, no refresh is running and the footer is visible.
        if (progress == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!activity.listView.isRefreshing()) {
                if (FavoritesListActivity.getFooterViewOf(activity) != null
                        && FavoritesListActivity.getFooterViewOf(activity).getVisibility() == View.VISIBLE) {
                    int firstVisiblePosition = activity.listView.getFirstVisibleIndex();
                    int lastVisiblePosition = activity.listView.getLastVisibleIndex();
                    int footerBtmPosition = FavoritesListActivity.getFooterViewOf(activity).getBottom();
                    // Fires when the first visible index is one less than the last, e.g. 7 and 8,
                    // and the footer's bottom edge lies within the list height.
                    if (firstVisiblePosition == lastVisiblePosition - 1
                            && footerBtmPosition <= activity.listView.getHeight()) {
                        FavoritesListActivity.getLoadMoreButtonOf(activity).performClick();
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        // Resets the refresh time to 0; the activity is told loading finished only if its adapter
        // is not still loading.
        activity.listView.getRefreshHeader().setRefreshTime(0L);
        if (!activity.favoriteAdapter.isLoading()) {
            activity.onListLoaded(false, false, false);
        }
    }

    @Override
    public void onError() {
        // Stretches the tip view to the list's measured height.
        activity.tipView.setMinimumHeight(activity.listView.getMeasuredHeight());
    }


}
