/*
 * Declares a log tag, a disabled ENABLE_LOG switch and event names for search tracing; report has
 * an empty body, so calls to it record nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FavSearchTrace
{
    public static final String TAG = "belbebex|PerfTracker";

    public static final boolean ENABLE_LOG = false;

    public static final String EVENT_BEGIN_END = "FAVSEARCH_BEG_END";
    public static final String EVENT_DB_READ = "FAVSEARCH_DB_READ";
    public static final String EVENT_MEM_MATCH = "FAVSEARCH_MEM_MATCH";
    public static final String EVENT_CANCEL = "FAVSEARCH_CANCEL";

    /**
     * Concurrent map from string keys to lists of longs, created empty.
     */
    private static ConcurrentHashMap<String, ArrayList<Long>> sRecords = new ConcurrentHashMap<>(new HashMap<String, ArrayList<Long>>(8));

    public static final void report(String event, String keyword)
    {
    }
}
