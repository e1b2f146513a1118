// Stand-in for the host app's VersionUtils: platform version checks.
package com.tencent.util;

import android.os.Build;

public class VersionUtils {
    /** Gingerbread (9) or later. */
    public static boolean c() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /** Honeycomb (11) or later. */
    public static boolean e() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isHoneycomb() {
        return e();
    }
}
