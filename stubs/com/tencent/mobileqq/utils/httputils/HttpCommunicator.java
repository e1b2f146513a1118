// Stand-in for the host app's HTTP engine: the worker threads that run requests, and the traffic count.
package com.tencent.mobileqq.utils.httputils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpCommunicator
{
    private final IHttpCommunicatorFlowCount mFlowCount;
    private final int mMaxThreads;
    private ThreadPoolExecutor mExecutor;

    /** maxThreads requests run at once; the rest wait in order of priority (a Comparable task). */
    public HttpCommunicator(IHttpCommunicatorFlowCount flowCount, int maxThreads)
    {
        mFlowCount = flowCount;
        mMaxThreads = maxThreads;
    }

    /** Starts the worker threads. */
    public synchronized void a()
    {
        if (mExecutor == null)
        {
            mExecutor = new ThreadPoolExecutor(mMaxThreads, mMaxThreads, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>());
            mExecutor.allowCoreThreadTimeOut(true);
        }
    }

    public synchronized void execute(Runnable task)
    {
        a();
        mExecutor.execute(task);
    }

    public void countFlow(long sent, long received)
    {
        if (mFlowCount == null)
            return;
        if (sent > 0)
            mFlowCount.countFlow(true, 0, 0, 0, sent);
        if (received > 0)
            mFlowCount.countFlow(false, 0, 0, 0, received);
    }
}
