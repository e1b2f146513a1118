// Stand-in for the host's status bar tinter: colours the status bar of the activity's window.
package com.tencent.widget.immersive;

import android.app.Activity;

public class SystemBarCompact {
    private final Activity mActivity;
    private final int mColor;

    public SystemBarCompact(Activity activity, boolean tint, int color) {
        mActivity = activity;
        mColor = color;
    }

    public void init() {
        mActivity.getWindow().setStatusBarColor(mColor);
    }
}
