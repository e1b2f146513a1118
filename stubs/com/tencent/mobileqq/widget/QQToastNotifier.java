// Stand-in for the host's reusable toast notifier: one Toast at a time.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class QQToastNotifier {
    private final Context mContext;
    private Toast mToast;

    public QQToastNotifier(Context context) {
        mContext = context;
    }

    /** Cancels the toast being shown. */
    public void a() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /** Shows the text below the given offset from the top; duration 1 is long. */
    public void a(int textResId, int yOffset, int duration, int type) {
        a();
        mToast = Toast.makeText(mContext, textResId, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToast.show();
    }
}
