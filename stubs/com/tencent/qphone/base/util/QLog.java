// Stand-in for the host app's QLog: leveled logging (1 user, 2 color, 4 develop) through android.util.Log.
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog {
    public static final int USR = 1;
    public static final int CLR = 2;
    public static final int DEV = 4;

    public static boolean isColorLevel() {
        return true;
    }

    public static boolean isDevelopLevel() {
        return Log.isLoggable("QLog", Log.DEBUG);
    }

    public static void d(String tag, int level, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, int level, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void d(String tag, int level, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void i(String tag, int level, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, int level, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, int level, Object... msgs) {
        Log.i(tag, join(msgs));
    }

    public static void w(String tag, int level, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, int level, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, int level, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, int level, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, int level, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object m : msgs) {
                sb.append(m instanceof Throwable ? Log.getStackTraceString((Throwable) m) : String.valueOf(m));
            }
        }
        return sb.toString();
    }
}
