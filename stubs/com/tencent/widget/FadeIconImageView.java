// Stand-in for the host's fading hint icon: a plain ImageView.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FadeIconImageView extends ImageView {
    public FadeIconImageView(Context context) {
        super(context);
    }

    public FadeIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
