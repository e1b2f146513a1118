/*
 * Declares tag constants for favorites-search timing points and a static concurrent map from
 * string to long, created in the static block. track has an empty body, so calls to it have no
 * effect.
 */
package com.belbebex.util;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PerfTracker
{
    public static final String TAG = "belbebex|PerfTracker";
    public static final boolean TRACE = false;
    private static ConcurrentHashMap<String, Long> sLogs;
    public static final String FAVSEARCH_MEM_MATCH = "FAVSEARCH_MEM_MATCH";
    public static final String FAVSEARCH_CANCEL = "FAVSEARCH_CANCEL";
    public static final String FAVSEARCH_BEG_END = "FAVSEARCH_BEG_END";
    public static final String FAVSEARCH_DB_READ = "FAVSEARCH_DB_READ";

    static
    {
        sLogs = new ConcurrentHashMap<String, Long>(new HashMap<String, Long>(8));
    }

    public static final void track(String tag, String point)
    {
    }
}
