// Stand-in for the host app's AppInterface: an app runtime that also reports its network traffic.
package com.tencent.common.app;

import mqq.app.AppRuntime;

public abstract class AppInterface extends AppRuntime {
    public AppInterface(BaseApplicationImpl application, String processName) {
        super(application, processName);
    }

    /** The current account number. */
    public String a() {
        return getAccount();
    }

    /** Traffic statistics are not rebuilt: nothing is recorded. */
    public void sendAppDataIncerment(String uin, boolean send, int type, int option, int netType, long bytes) {
    }
}
