/*
 * Searches the favorite list outward from two anchor favorites, found by galleryInfo's currentId
 * and beforeId, for items that qualify as gallery entries. It then posts the filled-in galleryInfo
 * to the facade's handler. run pages through the list by collect time in two directions, `true`
 * for the current side and `false` for the before side. Each favorite is filtered with
 * matchesGallery, and matches go into the currentMatches and beforeMatches lists on galleryInfo.
 * The caller's galleryInfo object is mutated in place and then handed to the handler, so it is
 * shared across threads once posted.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavGalleryLoader implements Runnable {
    final FavDBFacade facade;

    FavoriteList favList;
    FavDBFacade.SearchGalleryFavListInfo galleryInfo = null;

    public FavGalleryLoader(FavDBFacade paramFavDBFacade, FavoriteList paramFavoriteList, FavDBFacade.SearchGalleryFavListInfo paramSearchGalleryFavListInfo) {
        facade = paramFavDBFacade;
        favList = paramFavoriteList;
        galleryInfo = paramSearchGalleryFavListInfo;
    }

    /**
     *
     * @param paramFavoriteData the favorite to check
     * @return true if the favorite should be listed in the gallery
     */
    private boolean matchesGallery(FavoriteData paramFavoriteData) {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVVKXF5WbLD/v4MzF3zYayQsCwzTgWhrTFzwlnNGl9+dR5JZPP7H8Fc1ar+Bm5vJCb/qVcRfGMcUMQ==", 0);
        // Type 2 always qualifies. Type 8 qualifies only when it is not from another business, has
        // a rich media summary, and either that summary's content_type is 3 or its brief text is
        // empty while the favorite carries a non-empty picture list.
        boolean matches = 2 == paramFavoriteData.mType;
        if (!matches && (8 == paramFavoriteData.mType) && !paramFavoriteData.isFromOtherBiz()) {
            VelneliaCommonMessage.CollectionSummary summary = paramFavoriteData.getCollectionSummary();
            if (summary != null) {
                if (summary.rich_media_summary.has()) {
                    VelneliaCommonMessage.RichMediaSummary richSummary =
                            (VelneliaCommonMessage.RichMediaSummary) summary.rich_media_summary.get();
                    if (3 == richSummary.content_type.get()) {
                        matches = true;
                    } else if (TextUtils.isEmpty(Util.getBriefText(richSummary))) {
                        // rich media without text counts when it carries pictures
                        List pageList = paramFavoriteData.getPicInfoList();
                        matches = pageList != null && !pageList.isEmpty();
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public void run() {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVVKXF5WbLD/v4MzF3zYayQsCwzTgWhrTFzwlnNGl9+dR1PwmKH8Fitd", 0);
        long beforeIdx;
        long currentIdx;

        beforeIdx = -1L;
        currentIdx = -1L;
        FavoriteData currentData;
        // A negative id means there is no anchor on that side, which leaves its cursor at -1 so
        // that direction is never searched.
        if (galleryInfo.currentId >= 0) {
            currentData = favList.getFavorite(galleryInfo.currentId, null);
        }
        else {
            currentData = null;
        }
        FavoriteData beforeWrapper;
        if (galleryInfo.beforeId >= 0) {
            beforeWrapper = favList.getFavorite(galleryInfo.beforeId, null);
        }
        else {
            beforeWrapper = null;
        }
        // A match list is created only when its anchor exists; adds happen only while its cursor
        // is not -1, which requires that anchor, so add never meets a null list.
        if (null != currentData) {
            currentIdx = currentData.mCollectTime;
            galleryInfo.currentMatches = new ArrayList<>();
        }
        if (null != beforeWrapper) {
            beforeIdx = beforeWrapper.mCollectTime;
            galleryInfo.beforeMatches = new ArrayList<>();
        }
        long beforeCount = 0;
        long currentCount = 0;
        List beforeList = null;
        List currentList = null;
        final int limit = 10;
        // page through both directions until each side has found a match or runs out
        while (true) {
            if (-1 == currentIdx && -1 == beforeIdx) {
                break;
            }
            // Clearing both pages keeps a side that has stopped from rescanning the page it
            // fetched on an earlier pass.
            currentList = null;
            beforeList = null;
            if (-1 != currentIdx) {
                currentList = favList.getSyncCandidates(currentIdx, limit, true);
            }
            if (-1 != beforeIdx) {
                beforeList = favList.getSyncCandidates(beforeIdx, limit, false);
            }
            if (currentList == null && beforeList == null) {
                break;
            }
            if (currentList != null) {
                Iterator<FavoriteData> localIterator = currentList.iterator();
                while (localIterator.hasNext()) {
                    FavoriteData currentData2 = localIterator.next();
                    // The cursor follows each scanned item, so after the loop it holds the last
                    // item's collect time and the next page starts from there.
                    currentIdx = currentData2.mCollectTime;
                    if (matchesGallery(currentData2)) {
                        galleryInfo.currentMatches.add(currentData2);
                        currentCount++;
                    }
                }
            }
            if (beforeList != null) {
                Iterator<FavoriteData> localIterator = beforeList.iterator();
                while (localIterator.hasNext()) {
                    FavoriteData beforeData = localIterator.next();
                    beforeIdx = beforeData.mCollectTime;
                    if (matchesGallery(beforeData)) {
                        galleryInfo.beforeMatches.add(beforeData);
                        beforeCount++;
                    }
                }
            }
            // A side stops after a short page, meaning it has reached the end, or once it has any
            // match. Because the whole page is scanned first, one page may add several matches.
            // Example: 10 items and no match keeps paging, 7 items stops, and 1 match stops.
            if (currentList == null || currentList.size() < limit || currentCount >= 1) {
                currentIdx = -1;
            }
            if (beforeList == null || beforeList.size() < limit || beforeCount >= 1) {
                beforeIdx = -1;
            }
            // If neither side breaks here, the loop still ends at the top once both cursors are
            // -1.
            if (currentCount >= 1 && beforeCount >= 1) {
                break;
            }
        }
        // The handler is notified even when nothing matched; a side without an anchor leaves its
        // match list unset, as given.
        notifyResult();
    }

    private void notifyResult() {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo50b0saI5Gpoat8cLAwpke+HV+PlrUMQKVVKXF5WbLD/v4MzF3zYayQsCwzTgWhrTFzwlnNGl9+dRw8iAQPUy0BtAmAeegC8/aI=", 0);
        // what 7 plus galleryInfo as obj is the only result channel, so the handler's consumer
        // runs on that handler's thread, not this one.
        Message localMessage = Message.obtain();
        localMessage.what = 7;
        localMessage.obj = this.galleryInfo;
        FavDBFacade.getHandler(facade).sendMessage(localMessage);
    }

}
