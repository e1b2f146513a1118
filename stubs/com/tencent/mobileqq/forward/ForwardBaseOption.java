// Stand-in for the host app's ForwardBaseOption, which opens the host's forward (pick a chat) screen.
package com.tencent.mobileqq.forward;

import android.app.Activity;
import android.content.Intent;

public class ForwardBaseOption {
    /** Opens the given forward screen for a result. */
    public static void a(Activity activity, Intent intent, Class<?> forwardActivity, int requestCode) {
        intent.setClass(activity, forwardActivity);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the host's default forward screen; that screen is not part of this build, so nothing opens. */
    public static void a(Activity activity, Intent intent, int requestCode) {
    }
}
