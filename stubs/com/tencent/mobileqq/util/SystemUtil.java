// Stand-in for the host app's SystemUtil: free storage in KB.
package com.tencent.mobileqq.util;

import android.os.Environment;
import android.os.StatFs;

public class SystemUtil {
    /** Free KB on external storage. */
    public static long b() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1024L;
    }

    public static long getAvailableStorageKb() {
        return b();
    }
}
