/*
 * Process-wide store that keeps search parameter bundles and result callbacks under a shared
 * numeric id. Each map is guarded by locking on itself. The id comes from putParams, and callers
 * use it to fetch, test, or remove entries and to attach a callback.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SearchParamsCache {
    private Map<Long, Bundle> paramsById;
    private Map<Long, SearchResultCallback> resultsById;

    /**
     * Package-private, so the one shared instance comes from SearchParamsCacheHolder.
     */
    SearchParamsCache() {
        this.paramsById = new HashMap<>();
        this.resultsById = new HashMap<>();
    }

    public static SearchParamsCache getInstance() {
        return SearchParamsCacheHolder.instance;
    }

    /**
     * The id is the current time in milliseconds and is also written into the bundle under
     * "search_params_id". Two puts within the same millisecond get the same id, and the second
     * bundle replaces the first.
     */
    public long putParams(Bundle params) {
        synchronized (paramsById) {
            long currentTime = System.currentTimeMillis();
            params.putLong("search_params_id", currentTime);
            paramsById.put(currentTime, params);
            return currentTime;
        }
    }

    public Bundle getParams(long paramsId) {
        synchronized (paramsById) {
            return paramsById.get(paramsId);
        }
    }

    public boolean containsParams(long paramsId) {
        synchronized (paramsById) {
            return paramsById.containsKey(paramsId);
        }
    }

    /**
     * Stores the callback even when no parameters exist under that id.
     */
    public void putCallback(long paramsId, SearchResultCallback callback) {
        synchronized (resultsById) {
            resultsById.put(paramsId, callback);
        }
    }

    public SearchResultCallback getCallback(long paramsId) {
        synchronized (resultsById) {
            return resultsById.get(paramsId);
        }
    }

    /**
     * The two maps are cleared one after the other, not under one lock, so another thread can
     * briefly see parameters gone while callbacks remain.
     */
    public void clear() {
        synchronized (paramsById) {
            paramsById.clear();
        }

        synchronized (resultsById) {
            resultsById.clear();
        }
    }

    public void remove(long paramsId) {
        synchronized (paramsById) {
            if (paramsById.containsKey(paramsId))
                paramsById.remove(paramsId);
        }

        synchronized (resultsById) {
            if (resultsById.containsKey(paramsId))
                resultsById.remove(paramsId);
        }
    }
}
