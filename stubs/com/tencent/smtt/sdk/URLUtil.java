// Stand-in for the X5 URL helpers: Android's own URLUtil.
package com.tencent.smtt.sdk;

public class URLUtil {
    public static String guessUrl(String url) {
        return android.webkit.URLUtil.guessUrl(url);
    }
}
