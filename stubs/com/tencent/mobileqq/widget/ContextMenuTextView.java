// Stand-in for the host's text view with a copy menu: a TextView whose text can be selected and copied.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ContextMenuTextView extends TextView {
    public ContextMenuTextView(Context context) {
        this(context, null);
    }

    public ContextMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(true);
    }
}
