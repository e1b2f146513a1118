// Stand-in for the host app's QavCameraUsage: whether a video call holds the camera.
package com.tencent.av.camera;

import android.content.Context;

public class QavCameraUsage {
    /** Video calls are not rebuilt, so the camera is never held by one. */
    public static boolean b(Context context) {
        return false;
    }
}
