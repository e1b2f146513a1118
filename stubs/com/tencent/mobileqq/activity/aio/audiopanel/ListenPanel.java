// Stand-in for the host app's ListenPanel: the panel that plays back a recording before sending.
package com.tencent.mobileqq.activity.aio.audiopanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ListenPanel extends RelativeLayout {
    public static final int JUMP_SOURCE_QFAV = 2;

    protected int jumpSource;

    public ListenPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJumpSource(int source) {
        this.jumpSource = source;
    }
}
