// Stand-in for the host app's MoveDistIndicateView: the slide target icon whose level grows as the finger nears it.
package com.tencent.mobileqq.activity.aio.audiopanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MoveDistIndicateView extends ImageView {
    private Object presenter;
    private int type;
    private int level;

    public MoveDistIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresenter(Object presenter) {
        this.presenter = presenter;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Level 0..100; the icon grows up to a quarter larger at 100. */
    public void setLevel(int level) {
        this.level = level;
        float scale = 1f + level / 400f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
