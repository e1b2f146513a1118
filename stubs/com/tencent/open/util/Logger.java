// Stand-in for the host app's open-SDK Logger: tagged leveled logging through android.util.Log, with a simple time-cost mark.
package com.tencent.open.util;

import android.os.SystemClock;
import android.util.Log;

public class Logger {
    private String tag = "Logger";
    private int level = Log.VERBOSE;
    private long costStart;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Stack depth of the caller to name in messages; callers are not named here. */
    public void setTraceElementOffset(int offset) {
    }

    private Logger log(int priority, String a, String b) {
        if (priority >= level) {
            Log.println(priority, tag, (a == null ? "" : a + " ") + b);
        }
        return this;
    }

    public Logger d(String a, int n, String b) {
        return log(Log.DEBUG, a, b);
    }

    public Logger i(String a, int n, String b) {
        return log(Log.INFO, a, b);
    }

    public Logger w(String a, int n, String b) {
        return log(Log.WARN, a, b);
    }

    public Logger e(String a, int n, String b) {
        return log(Log.ERROR, a, b);
    }

    public Logger event(String type, int n, String msg) {
        return log(Log.INFO, type, msg);
    }

    public Logger error(String type, int n, String msg) {
        return log(Log.ERROR, type, msg);
    }

    public Logger debug(String type, int n, String msg) {
        return log(Log.DEBUG, type, msg);
    }

    public void beginTimeCost() {
        costStart = SystemClock.uptimeMillis();
    }

    public void endTimeCost() {
        Log.d(tag, "time cost " + (SystemClock.uptimeMillis() - costStart) + " ms");
    }
}
