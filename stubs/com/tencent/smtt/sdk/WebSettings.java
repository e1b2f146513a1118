// Stand-in for the X5 web settings constants, with Android's values (the views use Android's settings).
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public static final class LayoutAlgorithm {
        /**
         * Android's enum value here, not X5's own.
         */
        public static final android.webkit.WebSettings.LayoutAlgorithm SINGLE_COLUMN =
                android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
    }
}
