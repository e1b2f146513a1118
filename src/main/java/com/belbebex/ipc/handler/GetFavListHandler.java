/*
 * Serves the favourite file list to the main process over IPC for remote command 2. A normal
 * request becomes a search bundle, which is stored with DataCenter and passed to
 * FavoriteService.search with this object as the callback. onSearchComplete converts each result
 * to a FavFileInfo and sends one page to getfavList. A refresh request instead asks the service to
 * refresh all groups, and the listener registered in the constructor forwards the
 * list-refresh-complete event to refreshFavList.
 */
package com.belbebex.ipc.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.DataCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.ipc.QfavRemoteProxyDispatcher;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.data.FavFileInfo;
import com.tencent.mobileqq.qipc.QIPCClientHelper;
import com.tencent.qphone.base.util.QLog;

import eipc.EIPCClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mqq.app.AppRuntime;

public class GetFavListHandler implements FavoriteService.EventListener, FavoriteService.SearchCallback,QfavRemoteProxyDispatcher.IRemoteCommandHandler {
    private QfavAppInterface appInterface = null;
    /**
     * Keyed by request timestamp, so a second request with the same timestamp replaces the earlier
     * bundle.
     */
    private Map<Long, Bundle> pendingRequests = new HashMap<>();
    /**
     * The listener is added only if the runtime is a QfavAppInterface when the handler is built.
     * Otherwise refresh-complete events never reach this handler.
     */
    public GetFavListHandler() {
        if (getAppInterface() != null) {
            this.appInterface.getFavoriteService().addListener(this);
        }

    }

    @Override
    public boolean handleRemoteCommand(int cmd, Bundle data) {
        if (cmd == 2) {
            // Without a bundle, the request asks for 20 items from timestamp 0, with localEnd and
            // refresh both false.
            long reqTimeStamp = 0L;
            boolean blocalEnd = false;
            boolean isRefresh = false;
            int count = 20;
            if (data != null) {
                count = data.getInt("fecth_count", 20);
                reqTimeStamp = data.getLong("reqTimestamp", 0L);
                blocalEnd = data.getBoolean("localEnd");
                isRefresh = data.getBoolean("bool_refresh_list");
            }
            long search_id;

            if (getAppInterface() != null) {
                QLog.d("GetFavListHandler", 2, "GetFavListHandler::handleRemoteCommand reqTimeStamp:" + reqTimeStamp + " blocalEnd: " + blocalEnd + " count:" + count + " isRefresh:" + isRefresh);

                if (!isRefresh) {
                    // Starts from the buildSearchParams defaults with category 2, then overrides
                    // the iterator timestamp and count. The caller's timestamp is also kept under
                    // req_search_params_iterator_timestamp so that onSearchComplete can echo it
                    // back. The local DB is queried until the caller reports localEnd: localEnd
                    // false gives querylocaldb true.
                    Bundle bundleSearch = buildSearchParams(2);
                    bundleSearch.putLong("req_search_params_iterator_timestamp", reqTimeStamp);
                    bundleSearch.putLong("search_params_iterator_timestamp", reqTimeStamp);
                    bundleSearch.putBoolean("search_params_iterator_querylocaldb", !blocalEnd);
                    bundleSearch.putInt("search_params_req_cnt", count);
                    bundleSearch.putInt("search_params_rsp_cnt", 0);
                    // DataCenter returns an id for the saved bundle and keeps this handler as the
                    // callback for that id.
                    search_id = DataCenter.getInstance().saveSearchInfo(bundleSearch);
                    this.pendingRequests.put(reqTimeStamp, bundleSearch);
                    DataCenter.getInstance().saveSearchCallback(search_id, this);
                    this.appInterface.getFavoriteService().search(bundleSearch, this);
                } else {
                    this.appInterface.getFavoriteService().refreshList(FavoriteGroupData.ALL_GROUP_ID);
                }
                // true means the command was accepted; results arrive later through the callbacks.
                return true;
            } else {
                QLog.e("GetFavListHandler", 1, "GetFavListHandler::handleRemoteCommand app=null err. reqTimeStamp:" + reqTimeStamp + " blocalEnd: " + blocalEnd + " count:" + count + " isRefresh:" + isRefresh);
            }

        }
        return false;
    }

    private QfavAppInterface getAppInterface() {
        if (appInterface == null) {
            AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
            if (runtime instanceof QfavAppInterface) {
                appInterface = (QfavAppInterface) runtime;
            }
        }
        return appInterface;
    }


    /**
     * Defaults for a first-page search: iterator at timestamp 0 with the local DB queried, 20
     * items, an empty key, both custom group ids at -1, is_set_top_first true and top_seq at
     * Long.MAX_VALUE.
     */
    public Bundle buildSearchParams(int category) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_params_iterator_status", 0);
        bundle.putLong("search_params_iterator_timestamp", 0L);
        bundle.putBoolean("search_params_iterator_querylocaldb", true);
        bundle.putBoolean("search_params_local_end", false);
        bundle.putInt("search_params_category", category);
        bundle.putInt("search_params_req_cnt", 20);
        bundle.putString("search_params_key", "");
        bundle.putLong("search_params_custom_group_local_id", -1L);
        bundle.putLong("search_params_custom_group_id", -1L);
        bundle.putBoolean("is_set_top_first", true);
        bundle.putLong("top_seq", Long.MAX_VALUE);
        return bundle;
    }



    @Override
    public void onSearchComplete(List<FavoriteData> favDataList, Bundle data) {
        long reqTimeStamp = data.getLong("req_search_params_iterator_timestamp");
        boolean b_RemoteEnd = data.getBoolean("search_params_remote_end");
        boolean b_LocalEnd = data.getBoolean("search_params_local_end");
        long n_Time = data.getLong("search_params_iterator_timestamp");
        boolean b_QueryLocalDb = data.getBoolean("search_params_iterator_querylocaldb");
        // These two reads discard their values.
        data.getLong("search_params_id");
        data.getBoolean("search_params_refresh_suc");
        boolean b_end = data.getBoolean("search_params_end");

        EIPCClient client = QIPCClientHelper.getInstance().getClient();
        ArrayList favFileInfos = new ArrayList();
        Iterator<FavoriteData> iterator = favDataList.iterator();
        while (iterator.hasNext()) {
            FavoriteData favoriteData = iterator.next();
            if (favoriteData != null) {
                FavFileInfo favFileInfo = null;
                // The context stays null when no app interface is available and is passed to
                // getFavFileInfo as null.
                Context app = null;
                if (this.getAppInterface() != null) {
                    app = this.appInterface.getApp().getBaseContext();
                }
                favFileInfo = FavoriteFileUtil.getFavFileInfo(app, favoriteData);
                // Entries that cannot be converted are logged and left out, so the page may hold
                // fewer items than favDataList. Null entries are skipped without a log.
                if (favFileInfo != null) {
                    favFileInfos.add(favFileInfo);
                    QLog.d("GetFavListHandler", 2, "GetFavListHandler::onSearchComplete FavoriteFileUtil.getFavFileInfo favFileInfo.favId:" + favoriteData.getId() + " strFileName:" + favFileInfo.fileName);
                } else {
                    QLog.e("GetFavListHandler", 2, "GetFavListHandler::onSearchComplete FavoriteFileUtil.getFavFileInfo null, favData.uuid:" + favoriteData.mUuid);
                }
            }
        }


        QLog.d("GetFavListHandler", 2, "GetFavListHandler::onSearchComplete reqTimeStamp:" + reqTimeStamp + "blocalEnd:" + b_LocalEnd + " remoteEnd:" + b_RemoteEnd);
        Bundle result = new Bundle();
        result.putLong("reqTimestamp", reqTimeStamp);
        result.putLong("resultTimestamp", n_Time);
        // The fetch counts as ended only once the search no longer queries the local DB and the
        // remote side reports its end. For example, querylocaldb false with remote_end true gives
        // fecth_end true, while querylocaldb true gives false whatever remote_end is.
        result.putBoolean("fecth_end", !b_QueryLocalDb && b_RemoteEnd);
        result.putBoolean("fecth_local_end", b_LocalEnd);
        result.putBoolean("fecth_operate_end", b_end);
        result.putParcelableArrayList("favfile_list", favFileInfos);
        client.callServer("QfavMainQIPCModule", "getfavList", result);
    }

    @Override
    public void onFavoriteEvent(int eventId, Message msg) {
        // Only event 4 (list refresh complete) is handled. If msg or its data is null, nothing is sent back.
        if (eventId == FavoriteService.EventListener.EVENT_ListRefreshComplete) {
            QLog.d("GetFavListHandler", 2, "GetFavListHandler::ListRefreshComplete");
            if (msg != null && msg.getData() != null) {
                EIPCClient client = QIPCClientHelper.getInstance().getClient();
                Bundle result = new Bundle();
                result.putBoolean("refresh_list_succ", msg.getData().getBoolean("is_suc"));
                ArrayList<String> deletedList = new ArrayList<>();
                // The deleted list is passed on as the string stored under delete_fav_list,
                // without parsing.
                result.putString("refresh_deleted_list", msg.getData().getString("delete_fav_list"));
                client.callServer("QfavMainQIPCModule", "refreshFavList", result);

            }

        }
    }

    /**
     * Events that carry arguments are ignored.
     */
    @Override
    public void onFavoriteEvent(int eventId, Object... args) {
    }


}
