/*
 * Starts the process: after the base class's own setup, builds one QfavAppInterface for this
 * process, registers it as the runtime and only then runs its onCreate.
 */
package com.belbebex;

import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

/**
 * The program's start: the plug-in process's application. It creates the favourites runtime that
 * {@code BaseApplicationImpl.getApplication().getRuntime()} returns everywhere, and starts it; the host
 * has it make a new one for the new account on an account switch.
 */
public class QfavApplication extends BaseApplicationImpl {

    @Override
    public void onCreate() {
        super.onCreate();
        AppRuntime app = createRuntime(getCurrentProcessName());
        // Registered before app.onCreate runs, so the runtime is already in place while its own
        // start-up executes.
        setRuntime(app);
        app.onCreate(null);
    }

    /** One account's runtime; the host asks for a new one on each account switch. */
    @Override
    public AppRuntime createRuntime(String processName) {
        return new QfavAppInterface(this, processName);
    }
}
