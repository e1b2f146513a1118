// Stand-in for the host app's ThreadManagerV2: runs jobs on a shared thread pool.
package com.tencent.mobileqq.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManagerV2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManagerV2");
        t.setDaemon(true);
        return t;
    });

    /** type and listener (job kind, progress listener) only steer the host's scheduling; here every job just runs. */
    public static void excute(Runnable job, int type, Object listener, boolean canAutoRetrieve) {
        POOL.execute(job);
    }
}
