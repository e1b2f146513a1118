// Stand-in for the host's persistence layer: the host's log of how long a transaction takes.
package com.tencent.mobileqq.app;

import android.os.SystemClock;
import android.util.Log;

public class SQLiteDatabase {
    private static final ThreadLocal<Long> sTransactionStart = new ThreadLocal<Long>();

    /** Notes the start of a transaction on this thread. */
    public static void beginTransactionLog() {
        sTransactionStart.set(SystemClock.uptimeMillis());
    }

    /** Logs how long the transaction begun on this thread took. */
    public static void endTransactionLog() {
        Long start = sTransactionStart.get();
        sTransactionStart.remove();
        if (start != null) {
            Log.d("SQLiteDatabase", "transaction took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
