/*
 * Runs a background looper thread that, once ready, stores a Handler on the shared executors and
 * wakes threads waiting on their lock.
 */
package com.belbebex.execution;

import android.os.Handler;
import android.os.HandlerThread;

class FavHandlerThread extends HandlerThread
{
    final FavExecutors executors;

    public FavHandlerThread(FavExecutors executors)
    {
        super("FavHandlerThread");
        this.executors = executors;
    }

    @Override
    protected void onLooperPrepared()
    {
        // The handler is set before notifyAll, so waiters woken on the lock find it assigned.
        executors.handler = new Handler(this.getLooper());
        synchronized (executors.lock)
        {
            executors.lock.notifyAll();
        }
    }
}
