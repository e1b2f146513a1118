// Stand-in for the host app's LongUtils: lenient string to long.
package com.tencent.qidian.utils;

public class LongUtils {
    public static long valueOf(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
