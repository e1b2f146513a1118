// Stand-in for the host app's ForwardBaseOption, which opens the host's forward (pick a chat) screen.
package com.tencent.mobileqq.forward;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qidian.forward.activity.ForwardRecentActivity;

public class ForwardBaseOption {
    /** Opens the given forward screen for a result. */
    public static void a(Activity activity, Intent intent, Class<?> forwardActivity, int requestCode) {
        intent.setClass(activity, forwardActivity);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the host's default forward screen, the recent chats. */
    public static void a(Activity activity, Intent intent, int requestCode) {
        a(activity, intent, ForwardRecentActivity.class, requestCode);
    }
}
