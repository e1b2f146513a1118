// Stand-in for the support library's ViewCompat: the accessibility calls on the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    /**
     * Takes the platform View.AccessibilityDelegate, whereas the support library's ViewCompat
     * takes an AccessibilityDelegateCompat.
     */
    public static void setAccessibilityDelegate(View view, View.AccessibilityDelegate delegate) {
        view.setAccessibilityDelegate(delegate);
    }
}
