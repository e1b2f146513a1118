// Stand-in for the host's dialog with a text input between its message and its two buttons.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.widget.EditText;

public class QQCustomDialogWtihInput extends QQCustomDialog {
    /** The host's id of the input field, which callers look up by number. */
    public static final int INPUT_ID = 2131234755;
    private final EditText mInput;

    public QQCustomDialogWtihInput(Context context) {
        super(context);
        mInput = new EditText(context);
        mInput.setId(INPUT_ID);
        mInput.setSingleLine(true);
        mBody.addView(mInput);
    }

    public String getInputValue() {
        return mInput.getText().toString();
    }

    public EditText getEditText() {
        return mInput;
    }
}
