// Stand-in for the host app's ShareMsgHelper: sends a link as a structured share message through the given forward screen, or its own.
package com.tencent.mobileqq.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qidian.forward.activity.ForwardRecentActivity;

public class ShareMsgHelper {
    /** Packs the message's fields into the intent (none: the host's forward screen) and starts it for a result; the unused slots (s9..s17) are optional extras. */
    public static void a(Activity activity, int serviceId, int msgType, String templateName, String appName,
                         String title, String url, String summary, String brief, String imageUrl, String bizSrc,
                         String s9, String s10, String s11, String s12, String s13, String s14, String s15, String s16,
                         String s17, Intent intent, int requestCode) {
        Bundle b = new Bundle();
        b.putInt("forward_type", msgType);
        b.putInt("serviceID", serviceId);
        b.putString("template_name", templateName);
        b.putString("app_name", appName);
        b.putString("title", title);
        b.putString("detail_url", url);
        b.putString("desc", summary);
        b.putString("brief_key", brief);
        b.putString("image_url", imageUrl);
        b.putString("biz_src", bizSrc);
        if (intent == null) {
            intent = new Intent(activity, ForwardRecentActivity.class);
        }
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
    }
}
