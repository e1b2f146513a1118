// Stand-in for the host's AbsListView type: an interface over the stand-in list views, with its scroll listener.
package com.tencent.widget;

import android.widget.ListAdapter;

public interface AbsListView extends AdapterView<ListAdapter> {
    /** Also an Android listener: Android's callbacks are passed on with the view as the host's type. */
    interface OnScrollListener extends android.widget.AbsListView.OnScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        default void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            onScrollStateChanged((AbsListView) view, scrollState);
        }

        default void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
            onScroll((AbsListView) view, first, visible, total);
        }
    }

    /** Told when the list has scrolled to its last row. */
    interface OnScrollButtomListener {
        void onScrollToButtom(int position);
    }
}
