// Stand-in for the host app's BaseApplicationImpl: the plug-in process's application and its app runtime.
package com.tencent.common.app;

import android.app.Application;
import android.support.v4.util.MQLruCache;

import com.tencent.qphone.base.util.BaseApplication;

import mqq.app.AppRuntime;

public class BaseApplicationImpl extends BaseApplication {
    public static BaseApplicationImpl sApplication;
    /** Shared image cache; the runtime creates it on first start. */
    public static MQLruCache<String, Object> sImageCache;
    public static int sImageCacheSize;
    /** The host's startup director; there is none in this host. */
    public static Object sDirector;

    private AppRuntime runtime;

    public BaseApplicationImpl() {
        sApplication = this;
    }

    public static BaseApplicationImpl getApplication() {
        return sApplication;
    }

    public AppRuntime getRuntime() {
        return runtime;
    }

    /** Set by the program's start class once it has created its runtime, and by the host on an account switch. */
    public void setRuntime(AppRuntime runtime) {
        this.runtime = runtime;
    }

    /** The process's runtime, made by the program's application: at its start and again on each account switch. */
    public AppRuntime createRuntime(String processName) {
        return null;
    }

    public String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
