/*
 * A ScrollView that, after each size change, asks the editor given through setActivity to scroll
 * back to its last position; touch interception is only logged, never changed.
 */
package com.belbebex.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.belbebex.util.Util;

import java.lang.ref.WeakReference;

/**
 * 收藏编辑页的滚动容器，尺寸变化时恢复到上次的滚动位置
 */
public class EditScrollView extends ScrollView {
    private static final String TAG = "belbebex.EditScrollView";

    /**
     * Weak so the view does not keep the activity alive; it stays null until setActivity is
     * called, and size changes before then do nothing.
     */
    private WeakReference<QfavEditActivity> mWeakRefActivity;

    public EditScrollView(Context context) {
        super(context);
    }

    public EditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 页面初始化时设置
     */
    public void setActivity(QfavEditActivity activity) {
        mWeakRefActivity = new WeakReference<QfavEditActivity>(activity);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first so the new size is in place before scrollToLastPos is asked to scroll.
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mWeakRefActivity) {
            QfavEditActivity activity = mWeakRefActivity.get();
            if (null != activity) {
                activity.scrollToLastPos();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        Util.devLog(TAG, "onInterceptTouchEvent|action=" + ev.getAction() + ", intercept=" + intercept);
        return intercept;
    }
}
