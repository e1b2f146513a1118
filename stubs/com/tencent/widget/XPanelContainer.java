// Stand-in for the host's input panel container: switches between the soft keyboard (panel 1) and custom panels.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class XPanelContainer extends LinearLayout {
    /** Height of the panels in pixels. */
    public static int a;

    private PanelCallback mCallback;
    private View mInput;
    private int mCurrent;
    private final Map<Integer, View> mPanels = new HashMap<>();

    public XPanelContainer(Context context) {
        this(context, null);
    }

    public XPanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (a == 0) {
            a = (int) (196 * context.getResources().getDisplayMetrics().density);
        }
    }

    public void setOnPanelChangeListener(PanelCallback callback) {
        mCallback = callback;
    }

    /** The input view that the keyboard (panel 1) types into. */
    public void a(View input) {
        mInput = input;
    }

    public int getCurrentPanel() {
        return mCurrent;
    }

    /** Hides the keyboard and every panel. */
    public void a() {
        int old = mCurrent;
        show(0);
        if (mCallback != null) {
            mCallback.onHideAllPanel();
            if (old != 0) {
                mCallback.onPanelChanged(old, 0);
            }
        }
    }

    /** Shows panel id: 1 is the soft keyboard, others are made by PanelCallback.onCreatePanel. */
    public void a(int id) {
        int old = mCurrent;
        if (id > 1 && !mPanels.containsKey(id) && mCallback != null) {
            View panel = mCallback.onCreatePanel(id);
            if (panel != null) {
                mPanels.put(id, panel);
                addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a));
            }
        }
        show(id);
        if (mCallback != null && old != id) {
            mCallback.onPanelChanged(old, id);
        }
    }

    private void show(int id) {
        mCurrent = id;
        for (Map.Entry<Integer, View> e : mPanels.entrySet()) {
            e.getValue().setVisibility(e.getKey() == id ? VISIBLE : GONE);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mInput != null) {
            if (id == 1) {
                mInput.requestFocus();
                imm.showSoftInput(mInput, 0);
            } else {
                imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            }
        }
    }

    public interface PanelCallback {
        View onCreatePanel(int id);

        void onPanelChanged(int oldPanel, int newPanel);

        void onHideAllPanel();
    }
}
