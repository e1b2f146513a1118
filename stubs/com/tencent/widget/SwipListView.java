// Stand-in for the host's SwipListView: a row swiped to the left shows its right menu (built by SwipRightMenuBuilder).
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipListView extends XListView {
    private SwipListListener mSwipListListener;
    private RightIconMenuListener mMenuListener;
    private boolean mDragEnable = true;
    private float mDownX, mDownY;
    private View mDragRow;
    private View mShownRow;
    private boolean mSwiping;
    private final int mSlop;

    public SwipListView(Context context) {
        this(context, null);
    }

    public SwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipListListener(SwipListListener l) {
        mSwipListListener = l;
    }

    public void setRightIconMenuListener(RightIconMenuListener l) {
        mMenuListener = l;
    }

    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
        if (!enable) {
            hideCurShowingRightView();
        }
    }

    @Override
    protected boolean isPullEnabled() {
        return mDragEnable;
    }

    void hideCurShowingRightView() {
        if (mShownRow != null) {
            hideRightView(mShownRow);
        }
    }

    /** Closes the row's right menu and reports the menu hidden (a menu click acts on that). */
    void hideRightView(View row) {
        SwipRightMenuBuilder.closeRow(row);
        if (row == mShownRow) {
            mShownRow = null;
            if (mSwipListListener != null) {
                mSwipListListener.updateCurShowRightView(null);
            }
        }
        if (mMenuListener != null) {
            mMenuListener.onRightIconMenuHide(SwipRightMenuBuilder.menus(row));
        }
    }

    private View rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        View row = pos < 0 ? null : getChildAt(pos - getFirstVisiblePosition());
        return row != null && SwipRightMenuBuilder.menuWidth(row) > 0 ? row : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragEnable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mDragRow = rowAt(ev.getX(), ev.getY());
                if (mShownRow != null && mShownRow != mDragRow) {
                    hideCurShowingRightView();
                    return true;
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragRow != null
                    && Math.abs(ev.getX() - mDownX) > mSlop && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                if (mSwipListListener != null) {
                    mSwipListListener.interceptTouchEvent(true);
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping || mDragRow == null) {
            return super.onTouchEvent(ev);
        }
        int max = SwipRightMenuBuilder.menuWidth(mDragRow);
        int start = mDragRow == mShownRow ? max : 0;
        int x = Math.max(0, Math.min(max, start + (int) (mDownX - ev.getX())));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                if (x > max / 2) {
                    mDragRow.scrollTo(max, 0);
                    mShownRow = mDragRow;
                    if (mMenuListener != null) {
                        mMenuListener.onRightIconMenuShow(SwipRightMenuBuilder.menus(mDragRow));
                    }
                    if (mSwipListListener != null) {
                        mSwipListListener.updateCurShowRightView(mDragRow);
                    }
                } else if (mDragRow == mShownRow) {
                    hideCurShowingRightView();
                } else {
                    SwipRightMenuBuilder.closeRow(mDragRow);
                }
                if (mSwipListListener != null) {
                    mSwipListListener.interceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    public interface SwipListListener {
        void hideMenuPop();

        void interceptTouchEvent(boolean intercept);

        void updateCurShowRightView(View view);
    }

    public interface RightIconMenuListener {
        void onRightIconMenuHide(View view);

        void onRightIconMenuShow(View view);
    }
}
