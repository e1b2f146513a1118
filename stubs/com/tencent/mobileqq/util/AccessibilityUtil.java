// Stand-in for the host app's AccessibilityUtil: whether a view is read by accessibility services.
package com.tencent.mobileqq.util;

import android.view.View;

public class AccessibilityUtil {
    public static void a(View view, boolean important) {
        view.setImportantForAccessibility(important ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
