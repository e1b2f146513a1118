// Stand-in for the host's ListView: Android's ListView with the host's listeners and a pull-down header.
package com.tencent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ListView extends android.widget.ListView implements AbsListView {
    private View mPullHeader;
    private OverScrollViewListener mOverScrollListener;
    private int mPull;
    private boolean mPulling;
    private boolean mComplete;
    private float mLastY;
    private int mBasePaddingTop = -1;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollViewListener l) {
        mOverScrollListener = l;
    }

    /** The header shown above the first row while the list is pulled down at its top. */
    public void setOverscrollHeader(View header) {
        mPullHeader = header;
    }

    public void setNeedCheckSpringback(boolean need) {
    }

    public void springBackOverScrollHeaderView() {
        setPull(0);
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = mPullHeader.getLayoutParams();
        mPullHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = mPullHeader.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setPull(int pull) {
        if (mBasePaddingTop < 0) {
            mBasePaddingTop = getPaddingTop();
        }
        mPull = pull;
        setPadding(getPaddingLeft(), mBasePaddingTop + pull, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullHeader == null || !isPullEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (mPulling || (dy > 0 && atTop())) {
                    if (!mPulling) {
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    int h = headerHeight();
                    setPull(Math.max(0, Math.min(mPull + (int) (dy / 2), h * 3)));
                    if (mOverScrollListener != null) {
                        if (mPull >= h) {
                            mOverScrollListener.onViewCompleteVisable(0, mPullHeader, this);
                        } else {
                            mOverScrollListener.onNotCompleteVisable(0, mPullHeader, this);
                        }
                    }
                    mComplete = mPull >= h;
                    if (mPull == 0) {
                        mPulling = false;
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    boolean keep = false;
                    if (mComplete && mOverScrollListener != null) {
                        keep = mOverScrollListener.onViewCompleteVisableAndReleased(0, mPullHeader, this);
                    } else if (mOverScrollListener != null) {
                        mOverScrollListener.onViewNotCompleteVisableAndReleased(0, mPullHeader, this);
                    }
                    setPull(keep ? headerHeight() : 0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull > 0 && mPullHeader != null) {
            int h = headerHeight();
            mPullHeader.layout(0, 0, getWidth(), h);
            int top = mBasePaddingTop + mPull;
            canvas.save();
            canvas.clipRect(0, mBasePaddingTop, getWidth(), top);
            canvas.translate(0, top - h);
            mPullHeader.draw(canvas);
            canvas.restore();
        }
    }
}
