// Stand-in for the host's sliding reveal layout of list rows: a plain RelativeLayout.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShaderAnimLayout extends RelativeLayout {
    public ShaderAnimLayout(Context context) {
        super(context);
    }

    public ShaderAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
