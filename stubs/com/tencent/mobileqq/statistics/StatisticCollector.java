// Stand-in for the host app's StatisticCollector: performance statistics, not rebuilt (nothing is collected).
package com.tencent.mobileqq.statistics;

import android.content.Context;

import java.util.HashMap;

public class StatisticCollector {
    private static final StatisticCollector INSTANCE = new StatisticCollector();

    public static StatisticCollector a(Context context) {
        return INSTANCE;
    }

    public void a(String uin, String tag, boolean success, long duration, long size, HashMap<String, String> params, String extra) {
    }
}
