// Stand-in for the host's immersive status bar helpers on Android's translucent status bar.
package com.tencent.widget.immersive;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveUtils {
    /** 1 when the status bar can be made translucent (Android 4.4 and later), else 0. */
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= 19 ? 1 : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setImmersiveWindow(Window window, boolean immersive) {
        if (immersive && isSupporImmersive() == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
