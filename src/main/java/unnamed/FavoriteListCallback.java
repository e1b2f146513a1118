/*
 * Reacts to list events of the favorites activity. A pull refresh reloads a non-empty list, scroll
 * state 0 may trigger load-more, and each measure pass sizes the header content to the list's
 * height.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;

public class FavoriteListCallback
  implements FavoriteListListener
{
  final FavoritesListActivity activity;

  public FavoriteListCallback(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onRefresh()
  {
    this.activity.listView.getOverScrollHeader().setDelay(0L);
    // The header delay is zeroed even when the adapter is empty, but an empty adapter skips the
    // reload.
    if (!this.activity.listAdapter.isEmpty())
    {
      this.activity.refreshAfterLoad(false, false, false);
    }
  }

  @Override
  public void onScrollStateChanged(int scrollState)
  {
    if (scrollState == 0)
    {
      if (this.activity.listView.isRefreshing())
        return;
      // load more automatically once the footer is fully shown at the end of the list
      if ((FavoritesListActivity.footerViewOf(this.activity) != null) && (FavoritesListActivity.footerViewOf(this.activity).getVisibility() == 0))
      {
        int lastVisiblePosition = this.activity.listView.getLastVisiblePosition();
        int count = this.activity.listView.getCount();
        int bottom = FavoritesListActivity.footerViewOf(this.activity).getBottom();
        // Both conditions must hold: the last position is visible and the footer's bottom lies
        // inside the list. In a 1200-high list, a bottom of 1180 clicks load-more and 1250 does
        // not.
        if ((lastVisiblePosition == count - 1) && (bottom <= this.activity.listView.getHeight()))
          FavoritesListActivity.loadMoreButtonOf(this.activity).performClick();
      }
    }
  }

  @Override
  public void onListMeasured()
  {
    this.activity.headerContent.setMinimumHeight(this.activity.listView.getMeasuredHeight());
  }
}
