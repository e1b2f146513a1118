// Stand-in for the host app's QfilePinnedHeaderExpandableListView: an ExpandableListView that reports reaching its bottom.
package com.tencent.mobileqq.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class QfilePinnedHeaderExpandableListView extends ExpandableListView {
    private com.tencent.widget.AbsListView.OnScrollButtomListener bottomListener;
    private boolean imageTab;
    private int gridSize;
    private int reportedTotal = -1;

    public QfilePinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Reported once per list length, when its last row comes into view.
                if (bottomListener != null && total > 0 && first + visible >= total && total != reportedTotal) {
                    reportedTotal = total;
                    bottomListener.onScrollToButtom(first + visible - 1);
                }
            }
        });
    }

    public void setOnScrollToButtomListener(com.tencent.widget.AbsListView.OnScrollButtomListener listener) {
        this.bottomListener = listener;
        this.reportedTotal = -1;
    }

    public void setWhetherImageTab(boolean imageTab) {
        this.imageTab = imageTab;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }
}
