// Stand-in for the host app's QfileTimeUtils: the date group title of a time in milliseconds.
package com.tencent.mobileqq.filemanager.util;

import java.util.Calendar;

public class QfileTimeUtils {
    /** "今天", "昨天", "M月" within this year, else "yyyy年M月". */
    public static String getTimeGroupTitle(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(timeMillis);
        Calendar startOfToday = (Calendar) now.clone();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long dayStart = startOfToday.getTimeInMillis();
        if (timeMillis >= dayStart) {
            return "今天";
        }
        if (timeMillis >= dayStart - 24L * 3600 * 1000) {
            return "昨天";
        }
        int month = t.get(Calendar.MONTH) + 1;
        if (t.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return month + "月";
        }
        return t.get(Calendar.YEAR) + "年" + month + "月";
    }
}
