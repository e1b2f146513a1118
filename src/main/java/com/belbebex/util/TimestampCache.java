/*
 * Keeps a shared static concurrent map of string keys to long values, built from an empty
 * eight-slot HashMap.
 */
package com.belbebex.util;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TimestampCache {
    private static ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<String, Long>(new HashMap<String, Long>(8));

    public final static void record(String param, String time) {
    }
}
