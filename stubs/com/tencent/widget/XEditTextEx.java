// Stand-in for the host's extended edit box: a plain EditText.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditTextEx extends EditText {
    public XEditTextEx(Context context) {
        super(context);
    }

    public XEditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
