// Stand-in for the host app's DisplayUtil: dp to pixels.
package com.tencent.mobileqq.util;

import android.content.Context;

public class DisplayUtil {
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return a(context, dp);
    }
}
