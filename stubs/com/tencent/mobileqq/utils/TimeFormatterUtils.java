// Stand-in for the host app's TimeFormatterUtils: a timestamp (ms) as a short local date or time.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeFormatterUtils {
    /** Today: the time of day; this year: month and day; earlier: the full date. withTime adds the time to dates. */
    public static CharSequence a(Context context, int style, long time, boolean withTime) {
        int flags;
        if (DateUtils.isToday(time)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE;
            java.util.Calendar then = java.util.Calendar.getInstance();
            then.setTimeInMillis(time);
            if (then.get(java.util.Calendar.YEAR) == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_NO_YEAR;
            } else {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            if (withTime) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
        }
        return DateUtils.formatDateTime(context, time, flags);
    }
}
