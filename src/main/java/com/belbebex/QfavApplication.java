package com.belbebex;

import com.tencent.common.app.BaseApplicationImpl;

/**
 * The program's start: the plug-in process's application. It creates the favourites runtime that
 * {@code BaseApplicationImpl.getApplication().getRuntime()} returns everywhere, and starts it.
 */
public class QfavApplication extends BaseApplicationImpl {

    @Override
    public void onCreate() {
        super.onCreate();
        QfavAppInterface app = new QfavAppInterface(this, getCurrentProcessName());
        setRuntime(app);
        app.onCreate(null);
    }
}
