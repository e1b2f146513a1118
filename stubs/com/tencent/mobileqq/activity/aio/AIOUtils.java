// Stand-in for the host's chat-screen utilities used by the plug-in.
package com.tencent.mobileqq.activity.aio;

import android.content.Intent;
import android.content.res.Resources;

public class AIOUtils {
    /** Set when the user starts preparing a voice recording. */
    public static boolean q;
    /** Set once the user has touched the voice panel. */
    public static boolean isUserOperated;

    public static int dp2px(float dp, Resources res) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int b(float dp, Resources res) {
        return dp2px(dp, res);
    }

    /** Devices whose earpiece routing the host cannot trust; none are known here. */
    public static boolean isRubbishSamsun() {
        return false;
    }

    /** Makes the intent open the chat screen on top of the existing one. */
    public static Intent setOpenAIOIntent(Intent intent, int[] extraFlags) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extraFlags != null) {
            for (int f : extraFlags) {
                intent.addFlags(f);
            }
        }
        intent.putExtra("open_chatfragment", true);
        return intent;
    }
}
