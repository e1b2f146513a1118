// Stand-in for the host app's CrowdLogCat: call tracing with hidden strings; this host keeps no trace and reads none of them.
package com.tencent.mobileqq.app.utils;

public class CrowdLogCat {
    private static final CrowdLogCat INSTANCE = new CrowdLogCat();

    public static CrowdLogCat getInstance() {
        return INSTANCE;
    }

    public void log(Object caller, String data, int level) {
    }
}
