// Stand-in for the host app's AccessibilityUtils: spoken announcements for accessibility services.
package com.tencent.mobileqq.util;

import android.view.View;

public class AccessibilityUtils {
    public static void a(View view, String text) {
        if (view != null) {
            view.announceForAccessibility(text);
        }
    }
}
