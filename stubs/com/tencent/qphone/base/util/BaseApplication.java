// Stand-in for the host app's BaseApplication: the process's android.app.Application, reachable statically.
package com.tencent.qphone.base.util;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication sContext;

    public BaseApplication() {
        sContext = this;
    }

    public static BaseApplication getContext() {
        return sContext;
    }
}
