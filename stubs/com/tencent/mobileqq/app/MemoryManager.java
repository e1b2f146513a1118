// Stand-in for the host app's MemoryManager: the per-app heap size.
package com.tencent.mobileqq.app;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.qphone.base.util.BaseApplication;

public class MemoryManager {
    /** The app's memory class in bytes (the heap limit when unknown). */
    public static long getAvailClassSize() {
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int mb = am == null ? 0 : am.getMemoryClass();
        return mb > 0 ? mb * 1024L * 1024L : Runtime.getRuntime().maxMemory();
    }
}
