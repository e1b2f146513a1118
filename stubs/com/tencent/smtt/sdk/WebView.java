// Stand-in for the X5 web view: Android's system WebView (the X5 engine is not present).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike X5's FrameLayout wrapper, this is the system WebView itself.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The X5 extension object; null since the system WebView is used. */
    public Object getX5WebViewExtension() {
        return null;
    }
}
