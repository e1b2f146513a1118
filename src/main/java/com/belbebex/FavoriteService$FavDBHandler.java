/*
 * Runs on the given Looper and takes messages carrying database results, routing each by its what
 * code either to the FavoriteService or to a callback held in message.obj. The service is held
 * weakly, so messages that arrive after it has been collected are dropped. The type of message.obj
 * depends on the what code, so senders must post the matching object for each code.
 */
package com.belbebex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.data.FavDBFacade$SearchGalleryFavListInfo;
import com.belbebex.data.FavDBFacade$SearchInfo;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.PerfTracker;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class FavoriteService$FavDBHandler
extends Handler {
    /**
     * Weak so that queued messages do not keep the service alive.
     */
    private WeakReference serviceRef;

    FavoriteService$FavDBHandler(Looper looper, FavoriteService favoriteService) {
        super(looper);
        this.serviceRef = new WeakReference(favoriteService);
    }

    @Override
    public void handleMessage(Message message) {
        int n2;
        super.handleMessage(message);
        FavoriteService favoriteService = (FavoriteService)this.serviceRef.get();
        if (favoriteService == null) {
            return;
        }
        switch (message.what) {
            default: {
                // Codes other than 1, 3, 5, 6, 7, 8 and 9 are ignored.
                return;
            }
            case 7: {
                FavDBFacade$SearchGalleryFavListInfo searchGalleryFavListInfo = (FavDBFacade$SearchGalleryFavListInfo)message.obj;
                // Without a callback the search result is discarded.
                if (searchGalleryFavListInfo.callback == null) return;
                searchGalleryFavListInfo.callback.onSearchGalleryResult(searchGalleryFavListInfo.favList, searchGalleryFavListInfo.picList, searchGalleryFavListInfo.startIndex, searchGalleryFavListInfo.count);
                return;
            }
            case 5: {
                // Only arg1 == 0 yields true; for example arg1 = 1 passes false.
                boolean bl = message.arg1 == 0;
                favoriteService.notifyFavoriteChanged(bl, (FavoriteData)message.obj);
                return;
            }
            case 3: {
                // The first flag is always true here; arg1 is forwarded unchanged.
                favoriteService.notifyContentQueried(true, message.arg1, (VelneliaCommonMessage.CollectionContent)message.obj);
                return;
            }
            case 9: {
                Set set = (Set)message.obj;
                if (set == null) return;
                FavoriteService.dispatchDeleted(favoriteService, set);
                return;
            }
            case 8: {
                List list = (List)message.obj;
                if (list == null) return;
                favoriteService.netManager.purgeFavorites(list);
                return;
            }
            case 6: {
                FavoriteService.dispatchSummaryQueried(favoriteService, true, message.arg1, (VelneliaCommonMessage.Collection)message.obj);
                return;
            }
            // Code 1 leaves the switch and runs the search-result handling below; every other case
            // returns before reaching it.
            case 1: 
        }
        FavDBFacade$SearchInfo searchInfo = (FavDBFacade$SearchInfo)message.obj;
        // The count is 0 when results is null and is used only in the log line.
        n2 = searchInfo.results == null ? 0 : searchInfo.results.size();
        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "belbebex.FavoriteService|FavDBHandler|si.cb=" + searchInfo.callback + ",result=" + n2);
        }
        if (searchInfo.callback != null) {
            searchInfo.callback.onSearchResult(searchInfo);
        }
        // The performance mark is keyed by search type and keyword, and is recorded even when no
        // callback was set.
        PerfTracker.mark("FAVSEARCH_BEG_END_" + searchInfo.searchType + "_" + searchInfo.keyword, null);
    }
}
