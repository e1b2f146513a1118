// Stand-in for the host's list auto-scroller: scrolls the list smoothly to a position.
package com.tencent.mobileqq.widget;

import android.widget.AbsListView;

public class ScrollerRunnable implements Runnable {
    private final AbsListView mList;
    private int mPosition;

    public ScrollerRunnable(AbsListView list) {
        mList = list;
    }

    public void start(int position) {
        mPosition = position;
        mList.post(this);
    }

    @Override
    public void run() {
        mList.smoothScrollToPosition(mPosition);
    }
}
