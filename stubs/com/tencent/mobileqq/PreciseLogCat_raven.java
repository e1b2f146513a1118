// Stand-in for the host app's PreciseLogCat_raven: call tracing with hidden strings; this host keeps no trace and reads none of them.
package com.tencent.mobileqq;

public class PreciseLogCat_raven {
    private static final PreciseLogCat_raven INSTANCE = new PreciseLogCat_raven();

    public static PreciseLogCat_raven getInstance() {
        return INSTANCE;
    }

    public void traceCall(Object caller, String data) {
    }

    public void traceMessage(String data) {
    }

    public void trace(Object caller, String data) {
    }

    public void log(Object caller, String data) {
    }
}
