/*
 * Callback from the swipe list that handles three events. It clicks load more automatically when
 * scrolling stops with the footer fully shown. A pull-to-refresh reloads the list unless the
 * adapter is already loading. After the list is measured, it sizes the empty view to the list's
 * height.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.widget.QfavSwipListView$CallBack;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SwipListCallback implements QfavSwipListView$CallBack {
	final FavoritesListActivity activity;
	
	public SwipListCallback(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(int i) {
		int lastPosition;
        int itemCount;
        // reachedEnd starts at 1 and is also used as the 1 in itemCount - 1; it drops to 0 when
        // the footer is not fully shown.
        int reachedEnd = 1;
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBbYlgk6GeOiM7w1VscwujAA1CYI1TcpcCxUjAaIWUdhh6GgNdoDbX3g==");
        // Checked only when the scroll state is 0 and no pull-to-refresh is running, so a refresh
        // and a load more never start together.
        if (i == 0 && !this.activity.listView.isRefreshing()) {
            // Visibility 0 is View.VISIBLE; a hidden or missing footer means there is nothing more
            // to load.
            if (FavoritesListActivity.getLoadMoreView(this.activity) != null && FavoritesListActivity.getLoadMoreView(this.activity).getVisibility() == 0) {
                lastPosition = this.activity.listView.getLastItemPosition();
                itemCount = this.activity.listView.getItemTotalCount();
                int bottom = FavoritesListActivity.getLoadMoreView(this.activity).getBottom();
                // Load more once the footer at the end of the list is fully visible
                if (lastPosition != itemCount - reachedEnd || bottom > this.activity.listView.getHeight()) {
                    reachedEnd = 0;
                }
                if (reachedEnd != 0) {
                    // Load more is triggered by clicking the footer button, so a tap and a scroll
                    // follow the same path.
                    FavoritesListActivity.getLoadMoreButton(this.activity).performClick();
                }
            }
        }
    }

	@Override
	public void onRefresh() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBbYlgk6GeOiPFRnf/8l092XFVwxP2I6X5nivA/P4xVL0=");
        // Resets the header's refresh time to 0 before any reload starts.
        this.activity.listView.getRefreshHeader().setRefreshTime(0L);
        if (!this.activity.listAdapter.isLoading()) {
        	// Called with all three flags false; no refresh starts while the adapter is loading,
        	// which stops duplicate requests.
        	this.activity.refreshList(false, false, false);
        }
	}

	@Override
	public void onListMeasured() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBbYlgk6GeOiOkepN8hf4BUJOsqkbcEmlbnivA/P4xVL0=");
        // Gives the empty view a minimum height equal to the list's measured height, so it fills
        // the list area.
        this.activity.emptyView.setMinimumHeight(this.activity.listView.getMeasuredHeight());
	}

}
