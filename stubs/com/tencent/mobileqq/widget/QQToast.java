// Stand-in for the host's toast: wraps android.widget.Toast.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class QQToast {
    private final Toast mToast;

    private QQToast(Toast toast) {
        mToast = toast;
    }

    public static QQToast makeText(Context context, CharSequence text, int duration) {
        return new QQToast(Toast.makeText(context, text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public static QQToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static QQToast a(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public void show() {
        mToast.show();
    }

    /** Shows the toast below a title bar of the given height. */
    public void show(int yOffset) {
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }

    public void f(int yOffset) {
        show(yOffset);
    }
}
