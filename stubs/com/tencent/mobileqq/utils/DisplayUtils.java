// Stand-in for the host's display unit helpers.
package com.tencent.mobileqq.utils;

import android.content.Context;

public class DisplayUtils {
    /** dp to pixels. */
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return a(context, dp);
    }
}
