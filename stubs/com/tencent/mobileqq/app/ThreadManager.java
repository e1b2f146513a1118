// Stand-in for the host app's ThreadManager: the main-thread handler, a file thread and a sub thread.
package com.tencent.mobileqq.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static Handler sUi, sFile, sSub;

    public static synchronized Handler getUIHandler() {
        if (sUi == null) {
            sUi = new Handler(Looper.getMainLooper());
        }
        return sUi;
    }

    public static synchronized Handler getFileThreadHandler() {
        if (sFile == null) {
            sFile = newThreadHandler("file");
        }
        return sFile;
    }

    public static void executeOnSubThread(Runnable r, boolean canAutoRetrieve) {
        synchronized (ThreadManager.class) {
            if (sSub == null) {
                sSub = newThreadHandler("sub");
            }
        }
        sSub.post(r);
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread t = new HandlerThread(name);
        t.start();
        return new Handler(t.getLooper());
    }
}
