// Stand-in for the host's dialog factory: builds QQCustomDialog / QQCustomDialogWtihInput.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.widget.Toast;

public class DialogUtil {
    /** An empty two-button dialog; type picks the host's style and is not used here. */
    public static QQCustomDialog a(Context context, int type) {
        return new QQCustomDialog(context);
    }

    /** The positive listener gets which = 1 (right button), the negative which = 0 (left button). */
    public static QQCustomDialog a(Context context, int type, String title, String message, String negative,
            String positive, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        QQCustomDialog dialog = new QQCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(negative, onNegative);
        dialog.setPositiveButton(positive, onPositive);
        return dialog;
    }

    public static QQCustomDialog a(Context context, int type, String title, String message, int negative,
            int positive, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return a(context, type, title, message, context.getString(negative), context.getString(positive), onPositive, onNegative);
    }

    /** With the default cancel / OK buttons. */
    public static QQCustomDialog a(Context context, int type, String title, String message,
            DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return a(context, type, title, message, android.R.string.cancel, android.R.string.ok, onPositive, onNegative);
    }

    public static QQCustomDialog createCustomDialog(Context context, int type, String title, String message, int negative,
            int positive, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return a(context, type, title, message, negative, positive, onPositive, onNegative);
    }

    /** Shows an input dialog with the given title, hint and initial text. */
    public static QQCustomDialogWtihInput a(Context context, int titleId, int hintId, String text, TextWatcher watcher,
            DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        QQCustomDialogWtihInput dialog = new QQCustomDialogWtihInput(context);
        dialog.setTitle(context.getString(titleId));
        dialog.getEditText().setHint(hintId);
        if (text != null) {
            dialog.getEditText().setText(text);
            dialog.getEditText().setSelection(text.length());
        }
        if (watcher != null) {
            dialog.getEditText().addTextChangedListener(watcher);
        }
        dialog.setNegativeButton(android.R.string.cancel, onNegative);
        dialog.setPositiveButton(android.R.string.ok, onPositive);
        dialog.show();
        return dialog;
    }

    /** Tells the user that a permission the action needs was refused. */
    public static void b(Context context, String[] permissions, int[] grantResults) {
        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
    }
}
