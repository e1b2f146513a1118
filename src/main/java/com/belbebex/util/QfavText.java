package com.belbebex.util;

import android.content.Context;
import android.view.View;

import com.tencent.mobileqq.text.QQText;

public class QfavText extends QQText {

    public QfavText(CharSequence text, int type, int flags) {
        super(text, type, flags);
    }

    @Override
    public void onURLLinkClicked(View widget, String url) {
        // Null or empty links are ignored.
        if (url == null || url.isEmpty()) {
            return;
        }
        if(!url.contains("://")) {
            url = "http://" + url;
        }

        Context context = widget.getContext();
        if (context == null) {
            return;
        }
        Util.launchQQBrowser(context, url, true, 0L);
    }
}
