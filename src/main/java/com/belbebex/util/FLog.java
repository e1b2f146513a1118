/*
 * Wraps one lazily created Logger tagged FavLog, with its trace element offset set to 4. All level
 * methods and the time-cost pair share it. getLogger is synchronized, so concurrent first calls
 * create only one instance.
 */
package com.belbebex.util;

import com.tencent.open.util.Logger;

public final class FLog
{

    private static Logger sLogger = null;

    private static synchronized Logger getLogger()
    {
        if (sLogger == null)
        {
            sLogger = new Logger();
            sLogger.setTag("FavLog");
            sLogger.setTraceElementOffset(4);
        }
        return sLogger;
    }

    public static Logger d(String msg, int threadId, String threadName)
    {
        return getLogger().d(msg, threadId, threadName);
    }

    public static Logger i(String msg, int threadId, String threadName)
    {
        return getLogger().i(msg, threadId, threadName);
    }

    public static Logger w(String msg, int threadId, String threadName)
    {
        return getLogger().w(msg, threadId, threadName);
    }

    public static Logger e(String msg, int threadId, String threadName)
    {
        return getLogger().e(msg, threadId, threadName);
    }

    public static void endTimeCost()
    {
        getLogger().endTimeCost();
    }

    public static void beginTimeCost()
    {
        getLogger().beginTimeCost();
    }

}
