/*
 * A WebView for the favorites editor that strips three built-in JavaScript interfaces on creation
 * and turns off the base over-scroll handling. It also wraps its input connection so delete keys
 * go through a BaseInputConnection instead of the web view's own connection. The wrapper is
 * created once per view and retargeted to each new connection the base class returns.
 */
package com.belbebex.edit;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;

/**
 * 收藏编辑页使用的WebView
 */
public class EditWebView extends WebView {
    private static final String TAG = "belbebex.EditWebView";

    private EditInputConnectionWrapper mInputConnectionWrapper;

    /**
     * x5内核是否已经加载
     * @return true 内核已加载
     */
    public static boolean isX5Loaded(Context ctx) {
        // Builds a throwaway WebView on each call, so every check costs a view creation; the
        // result only reflects whether the X5 extension object exists.
        WebView wvTester = new WebView(ctx);
        return wvTester.getX5WebViewExtension() != null;
    }

    public EditWebView(Context context) {
        super(context);
        // Every constructor calls this, so no instance keeps the three interfaces.
        removeSearchBoxJavaBridge_();
    }

    public EditWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSearchBoxJavaBridge_();
    }

    public EditWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeSearchBoxJavaBridge_();
    }

    /**
     * 移除系统默认注入的JS接口，解决Android 3.0以上的安全问题
     */
    public void removeSearchBoxJavaBridge_() {
        // removeJavascriptInterface exists from API 11, so older devices skip the calls.
        if (Build.VERSION.SDK_INT >= 11) {
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 包装输入连接，删除键交给BaseInputConnection处理
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (QLog.isDevelopLevel()) {
            QLog.d(TAG, 4, "onCreateInputConnection");
        }
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // When the base class gives no connection, null is returned and the wrapper keeps pointing
        // at its last target.
        if (null == ic) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "onCreateInputConnection|input connection null");
            }
            return null;
        }
        // 复用同一个InputConnectionWrapper
        if (mInputConnectionWrapper == null) {
            EditInputConnectionWrapper wrapper = new EditInputConnectionWrapper(ic, true,
                    new BaseInputConnection(this, false));
            mInputConnectionWrapper = wrapper;
        } else {
            // setTarget swaps in the new connection, so keys go to the current connection while
            // the same BaseInputConnection is reused.
            mInputConnectionWrapper.setTarget(ic);
        }
        return mInputConnectionWrapper;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                int maxOverScrollY, boolean isTouchEvent) {
        // Returns false without calling the base method, so the base over-scroll handling never
        // runs for this view.
        return false;
    }

    /**
     * 删除键事件直接交给BaseInputConnection处理，其余按键照常转发
     */
    public class EditInputConnectionWrapper extends InputConnectionWrapper {

        BaseInputConnection mBaseInputConnection;

        public EditInputConnectionWrapper(InputConnection target,
                                          boolean mutable, BaseInputConnection baseInputConnection) {
            super(target, mutable);
            mBaseInputConnection = baseInputConnection;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            switch (event.getKeyCode()) {
            // Both backward and forward delete bypass the wrapped connection; every other key code
            // reaches it through super.
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL: {
                // 直接交给BaseInputConnection处理删除
                return mBaseInputConnection.sendKeyEvent(event);
            }
            default: {
                return super.sendKeyEvent(event);
            }
            }
        }
    }
}
