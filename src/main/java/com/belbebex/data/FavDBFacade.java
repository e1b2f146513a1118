/*
 * Runs favorites database work off the caller's thread and reports each result to the Handler
 * given at construction, as a Message whose what code tells the receiver which operation finished.
 * Writes, draft queries and group queries run on a five-thread pool, so they may overlap and
 * finish out of submission order. Keyword searches and gallery-neighbour lookups share one
 * single-thread executor, so they run one at a time in order. Some methods act on a FavoriteList
 * passed in, and others on the one captured in the constructor. SearchRunnable pages through
 * stored favorites, tests a lowercased key against several fields, and writes its cursor back into
 * the search Bundle obtained from DataCenter.
 */
package com.belbebex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.PerfTracker;
import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.utils.ChnToSpell;
import com.tencent.qidian.account.DeleteAccountManager;
import com.tencent.qidian.utils.LongUtils;
import com.tencent.qphone.base.util.QLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import mqq.app.AppRuntime;

/**
 * Has no lock of its own. Results cross to the handler's thread only through Message objects, and
 * FavoriteList methods may be called from several pool threads at once.
 */
public class FavDBFacade {
    private static final String TAG = "belbebex.FavDBFacade";
    private AppRuntime mAppRuntime;

    private FavoriteList mFavoriteList;
    private Handler mHandler;

    /**
     * Has a single worker, so tasks from asyncSearch and asyncSearchGalleryFavList run strictly
     * one after another, and a long search delays any gallery lookup queued behind it.
     */
    ScheduledThreadPoolExecutor mSearchExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Has a core size of five, so database tasks may run in parallel. Two calls made back to back,
     * such as setting and cancelling top on one id, have no guaranteed order of completion.
     */
    ScheduledThreadPoolExecutor mDBOptExecutor = new ScheduledThreadPoolExecutor(5);

    /**
     * The handler receives every result message. mFavoriteList is the list used by the methods
     * that take no FavoriteList argument.
     */
    public FavDBFacade(AppRuntime appRuntime, EntityManager em, Handler handler, FavoriteList favoriteList) {
        mHandler = handler;
        mFavoriteList = favoriteList;
        mAppRuntime = appRuntime;
    }

    /**
     * Exceptions from delAllFavorite are caught, so the pool thread keeps running. An exception
     * and a false return are both only logged at color level, and no message reaches the handler
     * either way.
     */
    public void asyncDelAllDBData(final FavoriteList fav) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                boolean result = false;
                try {
                    result = fav.delAllFavorite();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!result) {
                    if (QLog.isColorLevel()) {
                        QLog.e("belbebex", 2, TAG + "|AsyncDelAllDBData|fail");
                    }
                }
            }
        });
    }

    /**
     * Posts what 3 after the update whatever its outcome, since the return of
     * updateFavoriteContent is not read. arg1 carries the id cast to int and obj carries the new
     * content.
     */
    public void asyncUpdateFavContent(final FavoriteList fav, final long id, final VelneliaCommonMessage.CollectionContent newContent) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                fav.updateFavoriteContent(id, newContent);
                Message message = Message.obtain();
                message.what = 3;
                message.arg1 = (int) id;
                message.obj = newContent;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Reports with what 5. arg1 is 0 when updateCompatibleContent returned true and 3 when it
     * returned false, and the data itself is obj.
     */
    public void asyncUpdateCompatibleContent(final FavoriteList fav, final FavoriteData data) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                boolean result = fav.updateCompatibleContent(data);
                Message message = Message.obtain();
                message.what = 5;
                message.arg1 = result ? 0 : 3;
                message.obj = data;
                mHandler.sendMessage(message);
            }
        });
    }

    //删除收藏
    public void asyncDelFav(final long id, final FavoriteList fav) {
        // Reports with what 4, with arg1 set to 1 on success and 0 on failure. The id is not put
        // in the message, so the message alone does not tell which delete finished.
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                boolean result = fav.delFavorite(id);
                Message message = Message.obtain();
                message.what = 4;
                message.arg1 = result ? 1 : 0;
                mHandler.sendMessage(message);
            }
        });
    }

    //更新收藏分享信息
    public void asyncUpdateFavShareUrl(final FavoriteList fav, final long id, final VelneliaCommonMessage.Collection favoriteItem) {
        // Passes null as the second argument of updateFavShareUrl, then posts what 6 with the id
        // in arg1 and the collection as obj, whatever the update returned.
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                fav.updateFavShareUrl(id, null, favoriteItem);
                Message message = Message.obtain();
                message.what = 6;
                message.arg1 = (int) id;
                message.obj = favoriteItem;
                mHandler.sendMessage(message);
            }
        });
    }

    //设置置顶
    public void ayncSetTop(final FavoriteList fav, final long id) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                // 置顶方法
                FavoriteData result = fav.setTop(id);
                // Posts what 12 with the id in arg1 and the FavoriteData returned by setTop as
                // obj.
                Message message = Message.obtain();
                message.what = 12;
                message.arg1 = (int) id;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    //取消置顶
    public void ayncCancelSetTop(final FavoriteList fav, final long id) {
        // Works like ayncSetTop, but calls cancelSetTop and posts what 13.
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                FavoriteData result = fav.cancelSetTop(id);
                Message message = Message.obtain();
                message.what = 13;
                message.arg1 = (int) id;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    //更新云端的数据到本地
    public void asyncUpdateUnknownFav(final Map<String, VelneliaCommonMessage.Collection> data) {
        // A null map returns before anything is queued.
        if (data == null) return;
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                Set<String> uuidSet = data.keySet();
                if (uuidSet == null) return;
                // Only uuids for which updateUnknownFav returned true are collected, and nothing
                // is sent if none succeeded. Example: keys a, b and c with only b updated send
                // what 9 with the one-element set {b}.
                Set<String> uuidSetUpdated = new HashSet();
                for (String uuid : uuidSet) {
                    boolean result = mFavoriteList.updateUnknownFav(uuid, data.get(uuid));
                    if (result) {
                        uuidSetUpdated.add(uuid);
                    }
                }
                if (uuidSetUpdated.isEmpty()) return;
                Message message = Message.obtain();
                message.what = 9;
                message.obj = uuidSetUpdated;
                mHandler.sendMessage(message);
            }
        });
    }

    public void asyncGetUnknownFav() {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                // Multi-process mode is requested only above SDK 10; on older releases the file is
                // opened private.
                SharedPreferences sharePreference =
                        BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
                if (null == sharePreference) return;
                // The key includes the account, so the version marker is kept separately for each
                // account.
                String key = "favorites_t_unknown_upd_" + mAppRuntime.getAccount();
                String curVer = "3.8.8";
                String updVer = sharePreference.getString(key, "");
                // When the stored value equals the current version string, the scan is skipped.
                // This task only reads the marker and never writes it.
                if (curVer.equals(updVer)) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "asyncUpdateUnknownFav|once update, ver=" + updVer);
                    }
                    return;
                }
                List<FavoriteData> favUnknownList = mFavoriteList.getUnknownFavList();
                List<String> waitUpdateUuidList = null;
                if (favUnknownList != null && !favUnknownList.isEmpty()) {
                    waitUpdateUuidList = new ArrayList();
                    for (FavoriteData data : favUnknownList) {
                        // Null entries and entries with an empty uuid are skipped. The what 8 list
                        // therefore holds only non-empty uuids, and it is sent only when at least
                        // one remains.
                        if (data != null && !TextUtils.isEmpty(data.mUuid)) {
                            waitUpdateUuidList.add(data.mUuid);
                            if (QLog.isColorLevel()) {
                                QLog.i(TAG, 2, "asyncUpdateUnknownFav|uuid=" + data.mUuid);
                            }
                        }
                    }
                }
                if (waitUpdateUuidList != null && !waitUpdateUuidList.isEmpty()) {
                    Message message = Message.obtain();
                    message.what = 8;
                    message.obj = waitUpdateUuidList;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    public void asyncGetLastDraftData(final FavoriteService.LastDraftDataCallback cb) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                // A pending new-add draft wins: bAdd is set and the edit draft is not read.
                // Otherwise the edit draft's id is stored as lId unless it is -1. With neither
                // draft the bundle stays empty, yet what 10 is still posted with the callback as
                // obj.
                Bundle bundle = new Bundle();
                FavoriteData data = mFavoriteList.getNewAddDraftData();
                if (data != null) {
                    bundle.putBoolean("bAdd", true);
                } else {
                    data = mFavoriteList.getEditDraftData();
                    if (data != null) {
                        long id = data.getId();
                        if (id != -1L) {
                            bundle.putLong("lId", id);
                        }
                    }
                }
                Util.devLog(TAG, "asyncGetLastDraftData|" + bundle);
                Message message = Message.obtain();
                message.what = 10;
                message.obj = cb;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    //获取自定义组信息
    public boolean asyncQueryGroupList(final GroupQueryCallBack cb, final Bundle param) {
        // Always returns true right after queueing. The list arrives later on the handler as what
        // 11, with the callback as obj. The results are added to the caller's param Bundle, which
        // is written from the pool thread after this method returns.
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                List<FavoriteGroupData> list = mFavoriteList.getAllFavoriteGroupList();
                if (list == null) {
                    //缓存和数据库都没有数据
                    list = new ArrayList<FavoriteGroupData>();
                }
                Message message = Message.obtain();
                message.what = 11;
                // The list is copied into an ArrayList because putParcelableArrayList takes that
                // type. A null result was already replaced by an empty list, so the key is always
                // present.
                ArrayList<FavoriteGroupData> customList = new ArrayList<FavoriteGroupData>(list);
                param.putParcelableArrayList("search_params_custom_group_list", customList);
                message.obj = cb;
                message.setData(param);
                mHandler.sendMessage(message);
            }
        });
        return true;
    }

    //搜索收藏
    public boolean asyncSearch(final QfavAppInterface app, final FavoriteList fav, final long id) {
        // Queues the task on the single search thread. The true result only means the task was
        // queued; the matches arrive later as what 1 messages.
        SearchRunnable searchRunnable = new SearchRunnable(app, fav, id);
        mSearchExecutor.execute(searchRunnable);
        return true;
    }

    //加载相邻的图片消息
    public int asyncSearchGalleryFavList(FavoriteList favoriteList, long leftId, long rightId, FavoriteService.SearchGalleryCallback cb) {
        // A negative id leaves that side unsearched, since the runnable only loads anchors with id
        // >= 0. The return value is always 0, and the results arrive as what 7 carrying the info
        // object.
        SearchGalleryFavListInfo info = new SearchGalleryFavListInfo();
        info.leftFavId = leftId;
        info.rightFavId = rightId;
        info.cb = cb;
        SearchGalleryFavsRunnable runnable = new SearchGalleryFavsRunnable(favoriteList, info);
        mSearchExecutor.execute(runnable);
        return 0;
    }

    /**
     * Passes null as the second argument of saveFavoriteData. A false result is only logged, and
     * nothing is posted to the handler.
     */
    public void asyncSaveDraft(final FavoriteData favoriteData) {
        mDBOptExecutor.execute(new Runnable() {
            public void run() {
                boolean result = mFavoriteList.saveFavoriteData(favoriteData, null);
                if (!result) {
                    if (QLog.isColorLevel()) {
                        QLog.e("belbebex", 2, TAG + "|AsyncDelAllDBData|fail");
                    }
                }
            }
        });
    }

    /**
     * Holds the request and result of one gallery lookup and is handed back whole as the obj of
     * what 7. Each result list stays null unless its anchor favorite was found, so the receiver
     * must null-check both.
     */
    public class SearchGalleryFavListInfo {
        public long leftFavId;
        public long rightFavId;
        public List<FavoriteData> leftFavList;
        public List<FavoriteData> rightFavList;
        public FavoriteService.SearchGalleryCallback cb;

        public SearchGalleryFavListInfo() {
            leftFavId = -1;
            rightFavId = -1;
            leftFavList = null;
            rightFavList = null;
            cb = null;
        }
    }

    /**
     * Finds the nearest picture favorites on each side of one or two anchor favorites. It pages
     * outward from each anchor's collect time and status, then posts the filled
     * SearchGalleryFavListInfo.
     */
    class SearchGalleryFavsRunnable implements Runnable {
        FavoriteList mFavList;
        SearchGalleryFavListInfo mSearchInfo = null;

        public SearchGalleryFavsRunnable(FavoriteList favList, SearchGalleryFavListInfo info) {
            mFavList = favList;
            mSearchInfo = info;
        }

        /**
         * Type 2 always qualifies, and type 8 qualifies only when Util.isPictureCategory accepts
         * it. No other type qualifies.
         */
        private boolean match(FavoriteData fav) {
            boolean match = false;
            if (fav.mType == 2) {
                match = true;
            } else if (fav.mType == 8) {
                match = Util.isPictureCategory(fav);
            }
            return match;
        }

        public void run() {
            FavoriteData leftFavData = null;
            // Anchors are read by id with a null second argument. A missing anchor leaves its time
            // cursor at -1, so that side is never paged.
            if (mSearchInfo.leftFavId >= 0) {
                leftFavData = mFavList.getFavoriteData(mSearchInfo.leftFavId, null);
            }

            FavoriteData rightFavData = null;
            if (mSearchInfo.rightFavId >= 0) {
                rightFavData = mFavList.getFavoriteData(mSearchInfo.rightFavId, null);
            }

            // Status 3 and time -1 are the starting values for a side with no anchor. The loop
            // condition tests only the two times.
            long cTime = -1;
            int status = 3;
            List<FavoriteData> tmpList = null;
            // The result list is created only when the anchor exists, which is also the only case
            // in which items are added to it.
            if (leftFavData != null) {
                cTime = leftFavData.mCollectTime;
                status = leftFavData.mStatus;
                mSearchInfo.leftFavList = new ArrayList<FavoriteData>();
            }
            long rCTime = -1;
            int rStatus = 3;
            List<FavoriteData> tmpRList = null;
            if (rightFavData != null) {
                rCTime = rightFavData.mCollectTime;
                rStatus = rightFavData.mStatus;
                mSearchInfo.rightFavList = new ArrayList<FavoriteData>();
            }

            long leftMatchNum = 0;
            long rightMatchNum = 0;
            // Each side reads 10 favorites per round. The boolean passed to getGalleryFavList is
            // true for the left side and false for the right.
            int pageSize = 10;
            while (-1 != cTime || -1 != rCTime) {
                // a side that has finished must not re-process its last page
                if (-1 != cTime) {
                    tmpList = mFavList.getGalleryFavList(status, cTime, pageSize, true);
                } else {
                    tmpList = null;
                }
                if (-1 != rCTime) {
                    tmpRList = mFavList.getGalleryFavList(rStatus, rCTime, pageSize, false);
                } else {
                    tmpRList = null;
                }

                if (tmpList == null && tmpRList == null) {
                    break;
                }
                if (tmpList != null) {
                    for (FavoriteData fav : tmpList) {
                        // The cursor moves to every item read, not only to matches, so the next
                        // page for this side starts from the last item of this one.
                        cTime = fav.mCollectTime;
                        status = fav.mStatus;
                        if (match(fav)) {
                            mSearchInfo.leftFavList.add(fav);
                            leftMatchNum++;
                        }
                    }
                }
                if (tmpRList != null) {
                    for (FavoriteData fav : tmpRList) {
                        rCTime = fav.mCollectTime;
                        rStatus = fav.mStatus;
                        if (match(fav)) {
                            mSearchInfo.rightFavList.add(fav);
                            rightMatchNum++;
                        }
                    }
                }
                // A side stops after a null page, a short page, or once it has any match. Example:
                // a full left page of 10 with no picture items leaves the left cursor on its tenth
                // item and continues, while a right page of 4 stops the right side even with no
                // match. One page may add several matches.
                if (tmpList == null || tmpList.size() < pageSize || leftMatchNum >= 1) {
                    cTime = -1;
                }
                if (tmpRList == null || tmpRList.size() < pageSize || rightMatchNum >= 1) {
                    rCTime = -1;
                }
                // The loop ends at once when both sides have a match; otherwise it runs until both
                // cursors are -1.
                if (leftMatchNum >= 1 && rightMatchNum >= 1) {
                    break;
                }
            }
            // The message is sent even when nothing was found or no anchor existed.
            notifyUI();
        }

        private void notifyUI() {
            Message message = Message.obtain();
            message.what = 7;
            message.obj = mSearchInfo;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Runs one search request identified by mSearchId. Its parameters, cursor and callback come
     * from DataCenter, and run writes the advanced cursor back so a later request can continue.
     */
    class SearchRunnable implements Runnable {
        Context mContext;
        QfavAppInterface mAppInterface;
        FavoriteList mFavList;
        long mSearchId = -1;

        public SearchRunnable(QfavAppInterface app, FavoriteList fav, long searchId) {
            mAppInterface = app;
            mFavList = fav;
            mSearchId = searchId;
            // The base context is kept for the resource string lookups in the match methods.
            mContext = app.getApplication().getBaseContext();
        }

        /**
         * Tests the key against summary fields chosen by type, each lowercased first, so the key
         * must already be lowercase. Type 2 never matches, and a missing summary or an absent
         * sub-summary yields false.
         */
        private boolean matchSummary(String key, FavoriteData item) {
            if (2 == item.mType) return false;
            VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
            if (null == summary) return false;
            boolean match = false;
            switch (item.mType) {
                case 4:
                case 9: {
                    if (summary.audio_summary.has()) {
                        VelneliaCommonMessage.AudioSummary audio = summary.audio_summary.get();
                        // For types 4 and 9, a key that is a substring of this resource string
                        // matches every such item that has an audio summary, whatever its note
                        // says.
                        String voiceKey = mContext.getString(2131692019).toLowerCase();
                        if (voiceKey.contains(key)) {
                            match = true;
                            break;
                        }
                        if (audio.note.get().toLowerCase().contains(key)) {
                            match = true;
                            break;
                        }
                    }
                }
                break;
                case 7: {
                    if (summary.location_summary.has()) {
                        VelneliaCommonMessage.LocationSummary location = summary.location_summary.get();
                        // The first matching field ends the switch through break. Address, note
                        // and name are tried in that order.
                        if (location.address.get().toLowerCase().contains(key)) {
                            match = true;
                            break;
                        }
                        if (location.note.get().toLowerCase().contains(key)) {
                            match = true;
                            break;
                        }
                        if (location.name.get().toLowerCase().contains(key)) {
                            match = true;
                            break;
                        }
                    }
                }
                break;
                case 3: {
                    if (summary.file_summary.has()) {
                        VelneliaCommonMessage.FileSummary file = summary.file_summary.get();
                        String fileName = file.src_file_info.name.get().toLowerCase();
                        if (fileName.contains(key)) {
                            match = true;
                            break;
                        }
                        // The source path is looked up only when the file name does not match. An
                        // empty path skips the FileManagerUtil.a check.
                        String srcPath = FavoriteFileUtil.findFileSrcPath(item);
                        if (!srcPath.isEmpty()) {
                            String path = FileManagerUtil.a(srcPath);
                            if (path.toLowerCase().contains(key)) {
                                match = true;
                            }
                        }
                    }
                }
                break;

                case 1: {
                    if (summary.text_summary.has()) {
                        VelneliaCommonMessage.TextSummary text = summary.text_summary.get();
                        String src = text.brief.get();
                        String matchSrc = src.toLowerCase();
                        if (matchSrc.contains(key)) {
                            match = true;
                        }
                    }
                }
                break;
                case 5: {
                    // Type 5 matches when the key contains this resource string, the opposite
                    // direction from the audio test above.
                    final String picKey = mContext.getString(2131697272);
                    if (key.contains(picKey)) {
                        match = true;
                        break;
                    }
                }
                break;
                case 6: {
                    if (summary.link_summary.has()) {
                        VelneliaCommonMessage.LinkSummary link = summary.link_summary.get();
                        // An unset title or brief counts as empty; set values are trimmed before
                        // the test.
                        String title = link.title.has() ? com.belbebex.util.TextUtils.trim(link.title.get()) : "";
                        String brief = link.brief.has() ? com.belbebex.util.TextUtils.trim(link.brief.get()) : "";
                        if (title.toLowerCase().contains(key) || brief.toLowerCase().contains(key)) {
                            match = true;
                        }
                    }
                }
                break;
                case 8: {
                    if (summary.rich_media_summary.has()) {
                        VelneliaCommonMessage.RichMediaSummary richMedia = summary.rich_media_summary.get();

                        // Items from another biz are tested on the title alone, falling back to
                        // the brief only when the title is empty. Other items try title, sub_title
                        // and brief in turn.
                        if (item.isFromOtherBiz()) {
                            String title = richMedia.title.get();
                            if (!TextUtils.isEmpty(title)) {
                                if (title.toLowerCase().contains(key)) {
                                    match = true;
                                }
                            } else {
                                String source = richMedia.brief.get();
                                if (!TextUtils.isEmpty(source) && source.toLowerCase().contains(key)) {
                                    match = true;
                                }
                            }
                        } else {
                            if (richMedia.title.get().toLowerCase().contains(key)) {
                                match = true;
                                break;
                            }
                            if (richMedia.sub_title.get().toLowerCase().contains(key)) {
                                match = true;
                                break;
                            }
                            if (richMedia.brief.get().toLowerCase().contains(key)) {
                                match = true;
                                break;
                            }
                        }
                    }
                }
                break;
                default: {
                    if (QLog.isDevelopLevel()) {
                        // Any type not listed logs at develop level and returns false.
                        QLog.i("belbebex", 4, TAG + "|GetFavIdx|Unknown FavType localId=" + item.getId() + " type=" + item.mType);
                    }
                }
                break;
            }
            return match;
        }

        private boolean matchNickname(String key, FavoriteData item) {
            // For another-biz items with a non-empty author string id, that id is the name.
            // Otherwise Util.getAuthorDisplayName builds the name from the author fields.
            String name = ((item.isFromOtherBiz() && !TextUtils.isEmpty(item.mAuthorStrId)) ? item.mAuthorStrId :
                    Util.getAuthorDisplayName(mAppInterface, item.mAuthorType, item.mAuthorNumId,
                            item.mAuthorStrId, item.mAuthorGroupId, item.mAuthorGroupName));
            // Items whose author number id is accepted by isFakeUin never match on nickname,
            // whatever the name is.
            if (DeleteAccountManager.isFakeUin(item.mAuthorNumId)) {
                return false;
            }
            name = name.toLowerCase();
            // Besides the lowercased name, the key is tested against ChnToSpell.b of the name with
            // arguments 1 and 2, each lowercased.
            boolean search = name.contains(key)
                    || ChnToSpell.b(name, 1).toLowerCase().contains(key)
                    || ChnToSpell.b(name, 2).toLowerCase().contains(key);
            return search;
        }

        private boolean matchSrcName(String key, FavoriteData item) {
            // First tries the source display name built from the author type and group. Only when
            // that is empty or lacks the key are the fallbacks by type below used.
            String src = Util.getSrcDisplayName(mAppInterface, item.mAuthorType, item.mAuthorGroupId, item.mAuthorGroupName);
            boolean match = false;
            if (!TextUtils.isEmpty(src)) {
                String matchSrc = src.toLowerCase();
                if (matchSrc.contains(key)) {
                    match = true;
                    return match;
                }
            }

            src = null;
            switch (item.mType) {
                case 7: {
                    // Type 7 uses a fixed resource string as its source.
                    src = mContext.getString(2131692470);
                }
                break;
                case 6: {
                    VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
                    if (summary != null && summary.link_summary.has()) {
                        VelneliaCommonMessage.LinkSummary link = summary.link_summary.get();
                        src = com.belbebex.util.TextUtils.trim(link.publisher.get());
                        if (TextUtils.isEmpty(src)) {
                            try {
                                src = new URI(link.uri.get().contains("://") ? link.uri.get() : "http://" + link.uri.get()).getHost();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
                case 8: {
                    if (item.isFromOtherBiz()) {
                        // Another-biz type 8 items use a resource string; other type 8 items use
                        // the trimmed publisher.
                        src = mContext.getString(2131698548);
                    } else {
                        VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
                        if (summary.rich_media_summary.has()) {
                            VelneliaCommonMessage.RichMediaSummary richMedia = summary.rich_media_summary.get();
                            src = richMedia.publisher.get();
                            src = com.belbebex.util.TextUtils.trim(src);
                            if (TextUtils.isEmpty(src)) {
                                try {
                                    src = new URI(src.contains("://") ? src : "http://" + src).getHost();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(src))
                return false;
            if (src.toLowerCase().contains(key))
                match = true;
            return match;
        }

        private boolean matchContent(String key, FavoriteData item) {
            // Types 4, 2, 6, 7, 3 and 9 have no searchable body and return false before any
            // content is read.
            if (4 == item.mType
                    || 2 == item.mType
                    || 6 == item.mType
                    || 7 == item.mType
                    || 3 == item.mType
                    || 9 == item.mType) {
                return false;
            }
            VelneliaCommonMessage.CollectionContent content = item.getCollectionContent();
            boolean match = false;
            switch (item.mType) {
                case 1: {
                    if (content != null && content.text_content.has()) {
                        VelneliaCommonMessage.TextContent text = content.text_content.get();
                        if (text.data.get().toLowerCase().contains(key)) {
                            match = true;
                        }
                    }
                }
                break;
                case 8: {
                    if (content != null && content.rich_media_content.has()) {
                        // Walks every section's items and compares only paragraph text. A hit
                        // stops scanning the current section's items, and match becomes true once
                        // the sections are done.
                        VelneliaCommonMessage.RichMedia richMedia = content.rich_media_content.rich_media.get();
                        List<VelneliaCommonMessage.Section> sections = richMedia.sections.get();
                        boolean findInMedia = false;
                        for (int j = 0; j < sections.size(); j++) {
                            VelneliaCommonMessage.Section section = sections.get(j);
                            List<VelneliaCommonMessage.Item> list = section.items.get();
                            for (VelneliaCommonMessage.Item mediaItem : list) {
                                int itemType = mediaItem.item_type.get();
                                // item type 1 is a text paragraph
                                if (itemType == 1) {
                                    String paragraph_content = mediaItem.parag.content.get();
                                    if (paragraph_content.toLowerCase().contains(key)) {
                                        findInMedia = true;
                                        break;
                                    }
                                }
                                if (findInMedia) {
                                    break;
                                }
                            }
                        }
                        if (findInMedia) {
                            match = true;
                            break;
                        }
                    }
                    // Reached when the rich media body is absent or has no hit. The compatible
                    // HTML, with tags removed by Util.delHTMLTag, is searched as a second source.
                    VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp compatibleContent = item.getCompatibleContent();
                    if (compatibleContent != null && compatibleContent.html_content.has()) {
                        String htmlContent = Util.delHTMLTag(compatibleContent.html_content.get());
                        if (htmlContent.toLowerCase().contains(key)) {
                            match = true;
                            break;
                        }
                    }
                }
                break;
                default: {
                    if (QLog.isDevelopLevel()) {
                        QLog.i("belbebex", 4, TAG + "|GetFavIdx|Unknown FavType localId=" + item.getId() + " type=" + item.mType);
                    }
                }
                break;
            }
            return match;
        }

        private <T> void notifyUI(Bundle mCurrSearchInfo, List<T> matchList, boolean bFinish, boolean bLocalNotEnd) {
            // The handler receives a fresh copy as obj, not the list run built.
            // search_params_rsp_cnt is the number of matches sent, and arg1 gives bFinish as 1 or
            // 0.
            List<T> copyMatchList = new ArrayList<T>();
            copyMatchList.addAll(matchList);
            mCurrSearchInfo.putBoolean("search_params_end", bFinish);
            mCurrSearchInfo.putInt("search_params_rsp_cnt", matchList.size());

            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = bFinish ? 1 : 0;
            message.obj = copyMatchList;
            message.setData(mCurrSearchInfo);
            mHandler.sendMessage(message);
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, TAG + "|SearchRunnable|notifyUI matchCnt=" + copyMatchList.size() + ", end=" + bFinish);
            }
        }

        public void run() {
            Bundle mCurrSearchInfo = DataCenter.getInstance().getSearchInfo(mSearchId);
            // If DataCenter has no Bundle for this id, the task ends without sending any message.
            if (mCurrSearchInfo == null) return;

            long start = System.currentTimeMillis();
            long searchId = mCurrSearchInfo.getLong("search_params_id");
            int category = mCurrSearchInfo.getInt("search_params_category");
            int iteratorStatus = mCurrSearchInfo.getInt("search_params_iterator_status");
            // requestCount caps how many matches one run returns. The iterator status and
            // timestamp are the resume cursor left by the previous run.
            int requestCount = mCurrSearchInfo.getInt("search_params_req_cnt");
            long iteratorTimestamp = mCurrSearchInfo.getLong("search_params_iterator_timestamp");
            long tagID = mCurrSearchInfo.getLong("search_params_custom_group_local_id", -1);
            long groupID = mCurrSearchInfo.getLong("search_params_custom_group_id", -1);
            long topSeq = mCurrSearchInfo.getLong("top_seq", -1);

            String searchKey = mCurrSearchInfo.getString("search_params_key");
            String key = searchKey.toLowerCase();
            int readDbTotalNum = 0;
            int readDbPageSize = 100;

            List<FavoriteData> favList = null;
            List<FavoriteData> matchList = new ArrayList<FavoriteData>();
            List<GlobalSearcher.MatchInfo> matchInfoList = new ArrayList<GlobalSearcher.MatchInfo>();
            int pageMatchTotalNum = 0;

            boolean isGlobalSearch = mCurrSearchInfo.getBoolean("is_global_search");
            // The callback is fetched before the loop because it is only used when the search is
            // no longer current.
            FavoriteService.SearchCallback cb = DataCenter.getInstance().getSearchCallback(searchId);

            while (true) {
                PerfTracker.track(null, "FAVSEARCH_DB_READ_" + searchKey);

                //当前方式方式是根据分页，每次分页从数据库读取100条收藏
                favList = mFavList.getCategorySearchFavList(iteratorStatus, iteratorTimestamp,
                        category, readDbPageSize, groupID, topSeq);
                PerfTracker.track("FAVSEARCH_DB_READ_" + searchKey, null);
                if (favList == null) {
                    if (QLog.isColorLevel()) {
                        QLog.e("belbebex", 2, TAG + "|SearchRunnable|loop break read db null");
                    }
                    break;
                }

                PerfTracker.track(null, "FAVSEARCH_MEM_MATCH_" + searchKey);
                for (FavoriteData favoriteData : favList) {
                    // Each item's author number id is replaced in place by passing the getFakeUin
                    // result, with the create time in seconds, and the original id to
                    // LongUtils.valueOf. This happens before matching, so matchNickname's
                    // isFakeUin test sees the replaced id.
                    favoriteData.mAuthorNumId = LongUtils.valueOf(mAppInterface.getFakeUin(String.valueOf(favoriteData.mAuthorNumId), favoriteData.mCreateTime / 1000), favoriteData.mAuthorNumId);
                    // The cursor advances to every item read, matched or not, so it always points
                    // at the last item examined.
                    iteratorStatus = favoriteData.mStatus;
                    iteratorTimestamp = favoriteData.mModifyTime;

                    boolean match = false;
                    boolean bCategoryMatch = false;
                    try {
                        bCategoryMatch = Util.matchCategory(mAppInterface, category, favoriteData);

                        // Items outside the requested category are skipped, but the cursor has
                        // already moved past them.
                        if (!bCategoryMatch)
                            continue;

                        if (isGlobalSearch) {
                            // A superseded global search leaves only the inner loop. The outer
                            // loop then stops at its own check of the current search.
                            if (!DataCenter.getInstance().isCurrSearch(searchId)) {
                                break;
                            }

                            GlobalSearcher.MatchInfo matchInfo = GlobalSearcher.match(searchKey, favoriteData, true);
                            // The timestamp is written into the Bundle for each item, so a global
                            // search that is cut off still records how far it got.
                            mCurrSearchInfo.putLong("search_params_iterator_timestamp", iteratorTimestamp);

                            if (matchInfo != null) {
                                pageMatchTotalNum++;
                                // Matches beyond requestCount are counted but not kept. Reaching
                                // the count breaks out with the cursor on the last kept match.
                                // Example: with requestCount 20 and the 20th match at the 57th of
                                // 100 items, the run stops there and the cursor stays on item 57.
                                if (pageMatchTotalNum <= requestCount) {
                                    matchInfoList.add(matchInfo);
                                }
                                if (pageMatchTotalNum >= requestCount) {
                                    break;
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(key)) {
                                //进行搜索
                                if (matchNickname(key, favoriteData)) {
                                    match = true;
                                } else if (matchSrcName(key, favoriteData)) {
                                    match = true;
                                } else if (matchSummary(key, favoriteData)) {
                                    match = true;
                                } else if (matchContent(key, favoriteData)) {
                                    match = true;
                                }
                                if (match) {
                                    pageMatchTotalNum++;
                                    if (pageMatchTotalNum <= requestCount) {
                                        matchList.add(favoriteData);
                                    }
                                    if (pageMatchTotalNum >= requestCount) {
                                        break;
                                    }
                                }

                            } else {
                                // An empty key matches every item of the category, so the run
                                // simply returns the next requestCount items.
                                pageMatchTotalNum++;
                                if (pageMatchTotalNum <= requestCount) {
                                    matchList.add(favoriteData);
                                }
                                if (pageMatchTotalNum >= requestCount) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while matching one item is logged, and that item is
                        // skipped.
                        if (QLog.isColorLevel()) {
                            QLog.e("belbebex", 2, TAG + "|SearchRunnable|exp:" + e.getMessage());
                        }
                    }
                }
                PerfTracker.track("FAVSEARCH_MEM_MATCH_" + searchKey, null);
                // readCnt is the size of the page returned, not how many items were examined, so a
                // run that broke early still counts the whole page.
                int readCnt = favList.size();
                readDbTotalNum += readCnt;
                if (QLog.isDevelopLevel()) {
                    QLog.i("belbebex", 4, TAG + "|SearchRunnable|page=" + readCnt + ",matchcnt=" + pageMatchTotalNum + ",readCnt=" + readDbTotalNum);
                }
                // A page shorter than 100 ends the loop. A full page of 100 continues only while
                // matches are short and the search is still current.
                if (readDbPageSize != readCnt) {
                    break;
                }
                if (pageMatchTotalNum >= requestCount) {
                    break;
                }
                if (!DataCenter.getInstance().isCurrSearch(searchId)) {
                    break;
                }
            }

            // Only a search that is still current writes its final cursor and posts what 1.
            if (DataCenter.getInstance().isCurrSearch(searchId)) {
                if (QLog.isDevelopLevel()) {
                    QLog.i("belbebex", 4, TAG + "|SearchRunnable|normal end");
                }

                boolean bLocalEnd = false;
                // Reads one row past the saved cursor, with topSeq -1 instead of the run's value,
                // only to learn whether any local favorites remain.
                List<FavoriteData> checkLocalTail = mFavList.getCategorySearchFavList(iteratorStatus, iteratorTimestamp, category, 1, groupID, -1);
                if (checkLocalTail == null || checkLocalTail.size() == 0) {
                    bLocalEnd = true;
                }

                // 返回当前组中的条目数
                FavoriteGroupData groupData = mFavList.getFavoriteGroupData(groupID, tagID);
                if (groupData != null) {
                    // The group count sent back is the sum of the group's total and local counts.
                    mCurrSearchInfo.putLong("search_params_custom_group_cnt", groupData.mTotalCount + groupData.mLocalCount);
                }

                mCurrSearchInfo.putInt("search_params_iterator_status", iteratorStatus);
                mCurrSearchInfo.putLong("search_params_iterator_timestamp", iteratorTimestamp);
                mCurrSearchInfo.putBoolean("search_params_local_end", bLocalEnd);
                // The remote-end flag is read from FavoriteList at this moment.
                mCurrSearchInfo.putBoolean("search_params_remote_end", mFavList.isRemoteEnd());
                // bFinish is always true here; whether local data is exhausted is sent in the
                // Bundle as search_params_local_end.
                if (isGlobalSearch) {
                    notifyUI(mCurrSearchInfo, matchInfoList, true, !bLocalEnd);
                } else {
                    notifyUI(mCurrSearchInfo, matchList, true, !bLocalEnd);
                }
            } else {
                // A superseded plain search sends nothing. A superseded global search hands its
                // partial matches straight to the stored callback, which must implement
                // GlobalSearcher.IGlobalSearchCb or the cast throws.
                if (isGlobalSearch) {
                    GlobalSearcher.IGlobalSearchCb globalCb = (GlobalSearcher.IGlobalSearchCb) cb;
                    globalCb.onGlobleSearchResults(matchInfoList, mCurrSearchInfo);
                }
            }
        }
    }
}
