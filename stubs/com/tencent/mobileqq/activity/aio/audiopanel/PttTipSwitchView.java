// Stand-in for the host app's PttTipSwitchView: the hint row above the record button.
package com.tencent.mobileqq.activity.aio.audiopanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PttTipSwitchView extends LinearLayout {
    public PttTipSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
