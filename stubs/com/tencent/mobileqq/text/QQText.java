// Stand-in for the host's rich text: a Spannable whose web links call onURLLinkClicked when tapped.
package com.tencent.mobileqq.text;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

public class QQText extends SpannableString {
    public static final Spannable.Factory SPANNABLE_FACTORY = Spannable.Factory.getInstance();

    public QQText(CharSequence text, int type, int size) {
        super(text == null ? "" : text);
        Matcher m = Patterns.WEB_URL.matcher(this);
        while (m.find()) {
            final String url = m.group();
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onURLLinkClicked(widget, url);
                }
            }, m.start(), m.end(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void onURLLinkClicked(View widget, String url) {
    }

    /** Opens a link of the text with whatever app handles it; web links get http:// when they lack a scheme. */
    public static void openLink(Context context, String url, boolean isWeb) {
        if (isWeb && !url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
