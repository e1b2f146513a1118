// Stand-in for the host's list that detects a row slid sideways (to show its delete area) and reaching the top.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.widget.AbsListView;
import com.tencent.widget.XListView;

public class SlideDetectListView extends XListView {
    private OnSlideListener mSlideListener;
    private View mSlideView;
    private int mSlidePosition = -1;
    private float mDownX, mDownY;
    private final int mSlop;

    public SlideDetectListView(Context context) {
        this(context, null);
    }

    public SlideDetectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollToTopListener(final OnScrollToTopListener l) {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {
                l.onScrollStateChanged(view, state);
                if (state == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
                    l.onScrollToTop();
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                l.onScroll(view, first, visible, total);
            }
        });
    }

    public void setOnSlideListener(OnSlideListener l) {
        mSlideListener = l;
    }

    public void setOverScrollHeader(View header) {
        setOverscrollHeader(header);
    }

    /** Closes the row that was slid open, if any. */
    public void c() {
        if (mSlideView != null) {
            View v = mSlideView;
            mSlideView = null;
            if (mSlideListener != null) {
                mSlideListener.onSlideClose(this, v, mSlidePosition);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mSlideListener != null) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mSlop * 2 && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
                int pos = pointToPosition((int) mDownX, (int) mDownY);
                View row = pos < 0 ? null : getChildAt(pos - getFirstVisiblePosition());
                if (dx < 0 && row != null && row != mSlideView) {
                    c();
                    mSlideView = row;
                    mSlidePosition = pos;
                    mSlideListener.onSlideOpen(this, row, pos);
                } else if (dx > 0) {
                    c();
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnScrollToTopListener extends AbsListView.OnScrollListener {
        default void onScrollToTop() {
        }
    }

    public interface OnSlideListener {
        void onSlideOpen(SlideDetectListView listView, View slideView, int position);

        void onSlideClose(SlideDetectListView listView, View slideView, int position);
    }
}
