/*
 * Keeps per-search state for the process in a single shared instance, keyed by a millisecond
 * timestamp id. saveSearchInfo stamps and stores a search's Bundle and returns the id; the
 * callback for the same id is registered separately. Later steps use the id to fetch the Bundle or
 * callback, and to check whether the search is still current. Each map is guarded by its own lock,
 * so an id's info and callback are never changed together atomically.
 */
package com.belbebex.data;

import android.os.Bundle;

import com.belbebex.FavoriteService;

import java.util.HashMap;
import java.util.Map;

public class DataCenter {

    static class DataCenterHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization guarantees exactly one instance across threads.
         */
        static DataCenter sInstance = new DataCenter();
    }

    private DataCenter() {

    }

    public static DataCenter getInstance() {
        return DataCenterHolder.sInstance;
    }

    //////////搜索用//////////
    //搜索过程中需要的一些信息
    public static final String SEARCH_PARAMS_ID = "search_params_id";
    public static final String SEARCH_PARAMS_TOP_SEQ = "top_seq";
    public static final String SEARCH_PARAMS_CATEGORY = "search_params_category";
    public static final String SEARCH_PARAMS_CUSTOM_GROUP_ID = "search_params_custom_group_id";
    public static final String SEARCH_PARAMS_RESTART = "search_params_restart";
    public static final String SEARCH_PARAMS_KEY = "search_params_key";

    public static final String SEARCH_PARAMS_REQ_CNT = "search_params_req_cnt";
    public static final String SEARCH_PARAMS_RSP_CNT = "search_params_rsp_cnt";
    public static final String SEARCH_PARAMS_END = "search_params_end";

    public static final String SEARCH_PARAMS_REMOTE_END = "search_params_remote_end";
    public static final String SEARCH_PARAMS_LOCAL_END = "search_params_local_end";

    public static final String SEARCH_PARAMS_ITERATOR_STATUS = "search_params_iterator_status";
    public static final String SEARCH_PARAMS_ITERATOR_TIMESTAMP = "search_params_iterator_timestamp";
    public static final String SEARCH_PARAMS_ITERATOR_QUERYLOCALDB = "search_params_iterator_querylocaldb";

    public static final String SEARCH_PARAMS_CUSTOM_GROUP_LIST = "search_params_custom_group_list";
    public static final String SEARCH_PARAMS_CUSTOM_GROUP_CNT = "search_params_custom_group_cnt";
    public static final String SEARCH_PARAMS_CUSTOM_GROUP_LOCAL_ID = "search_params_custom_group_local_id";
    public static final String SEARCH_PARAMS_SWITCH_CATEGORY = "search_params_switch_category";
    public static final String SEARCH_PARAMS_IS_REFRESH_GROUP_LIST = "search_params_is_refresh_group_list";
    public static final String SEARCH_PARAMS_IS_SET_TOP_FIRST = "is_set_top_first";
    public static final String SEARCH_PARAMS_IS_GLOBAL_SEARCH = "is_global_search";

    public static final String SEARCH_PARAMS_REFRESH_SUC = "search_params_refresh_suc";

    //消息处理过程中需要简单的同步一下
    private Map<Long, Bundle> mSearchInfoMap = new HashMap<Long, Bundle>();
    //返回结果的时候会用到
    private Map<Long, FavoriteService.SearchCallback> mSearchCbMap = new HashMap<Long, FavoriteService.SearchCallback>();

    /**
     * The caller's Bundle must be non-null; it is modified to carry its own id under
     * SEARCH_PARAMS_ID. Two calls in the same millisecond get the same id, and the later Bundle
     * replaces the earlier one in the map.
     */
    public long saveSearchInfo(Bundle extra) {
        synchronized (mSearchInfoMap) {
            long timeStamp = System.currentTimeMillis();
            extra.putLong(SEARCH_PARAMS_ID, timeStamp);
            mSearchInfoMap.put(timeStamp, extra);
            return timeStamp;
        }
    }

    /**
     * Returns null for an id that was never saved or has been cleared.
     */
    public Bundle getSearchInfo(long timeStamp) {
        synchronized (mSearchInfoMap) {
            return mSearchInfoMap.get(timeStamp);
        }
    }

    /**
     * Checks only the info map, so a search counts as current whether or not a callback is
     * registered.
     */
    public boolean isCurrSearch(long timeStamp) {
        synchronized (mSearchInfoMap) {
            return mSearchInfoMap.containsKey(timeStamp);
        }
    }

    /**
     * Independent of the info map: a callback can be stored for an id with no saved info, and it
     * replaces any earlier callback for that id.
     */
    public void saveSearchCallback(long timeStamp, FavoriteService.SearchCallback cb) {
        synchronized (mSearchCbMap) {
            mSearchCbMap.put(timeStamp, cb);
        }
    }

    public FavoriteService.SearchCallback getSearchCallback(long timeStamp) {
        synchronized (mSearchCbMap) {
            return mSearchCbMap.get(timeStamp);
        }
    }

    /**
     * The two maps are emptied under separate locks, info first, so a reader between the blocks
     * can find info gone while callbacks remain.
     */
    public void clearSearchInfo() {
        synchronized (mSearchInfoMap) {
            mSearchInfoMap.clear();
        }
        synchronized (mSearchCbMap) {
            mSearchCbMap.clear();
        }
    }

    /**
     * Removes the id from both maps in turn; an id absent from either map is simply left alone.
     */
    public void clearSearchInfo(long timeStamp) {
        synchronized (mSearchInfoMap) {
            if (mSearchInfoMap.containsKey(timeStamp)) {
                mSearchInfoMap.remove(timeStamp);
            }
        }
        synchronized (mSearchCbMap) {
            if (mSearchCbMap.containsKey(timeStamp)) {
                mSearchCbMap.remove(timeStamp);
            }
        }
    }

}
