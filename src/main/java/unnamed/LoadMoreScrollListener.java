/*
 * Triggers the dialog's load-more footer by itself. When the scroll state becomes 0 while the
 * footer is visible and fully on screen, it clicks the footer button just as a tap would.
 */
package unnamed;

import com.tencent.widget.AbsListView;

class LoadMoreScrollListener
implements ScrollToTopListener
{

	final FavoriteSearchDialog dialog;

	LoadMoreScrollListener(FavoriteSearchDialog _dialog)
	{
		this.dialog = _dialog;
	}

	public void onScroll(AbsListView listView, int scroll,
			int firstItem, int lastItem)
	{
	}

	public void onScrollStateChanged(AbsListView listView,
			int state)
	{
		if ((state == 0)
				&& (this.dialog.getFooterView() != null)
				&& (this.dialog.getFooterView().getVisibility() == 0))
		{
			int i = this.dialog.resultListView.getLastVisiblePosition();
			int j = this.dialog.resultListView.getCount();
			int k = this.dialog.getFooterView().getBottom();
			int m = this.dialog.resultListView.getHeight();
			// Both checks must pass. The last visible row must be the final item (position 9 when
			// the count is 10), and the footer's bottom must fit within the list height.
			if ((i == j - 1) && (k <= m)) {
				this.dialog.getFooterButton().performClick();
			}
		}
	}
}
