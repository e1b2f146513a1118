/*
 * Keeps local favorite records and their custom groups in step with stored rows through the
 * EntityManager field em, fronted by two in-memory maps: one for favorite rows keyed by id and one
 * for groups keyed by custom group id. Favorite reads fill the row map, and writes go through
 * updateEntity and then replace the map entry. A single FavoriteTimeStamp row holds sync marks and
 * group counts; it is loaded lazily and guarded by its own lock. Group methods lock on the group
 * map, and getAllFavoriteGroupList must run before the group lookups that check mIsGetGroupList.
 * Pinned order comes from mTopSeq, which setTop and cancelSetTop maintain.
 */
package com.belbebex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.Util;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.LRULinkedHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.app.AppRuntime;

public class FavoriteList {
    private static final String TAG = "belbebex.FavoriteList";

    private AppRuntime mApp;
    private EntityManager em;
    /**
     * Stays null until initTimeStamp loads it. Every read and write of it happens while holding
     * mTimeStampLock.
     */
    private FavoriteTimeStamp mTimeStamp = null;
    /**
     * A zero-length array that serves only as a monitor, so timestamp getters can run without
     * taking the monitor on this.
     */
    private byte[] mTimeStampLock = new byte[0];
    private FavoriteGroupData mDefaultFavoriteGroupData = null;
    private FavoriteGroupData mAllFavoriteGroupData = null;
    /**
     * Maps row id to the instance that was last loaded or saved. Getters hand out clone() of that
     * instance rather than the instance itself.
     */
    private LRULinkedHashMap<Long, FavoriteData> mFavDataList = new LRULinkedHashMap(100);
    /**
     * Keyed by mCustomGroupId. getAllFavoriteGroupList also adds the default group under key 0L
     * and the all group under ALL_GROUP_ID. The group methods use this map as their lock.
     */
    private LRULinkedHashMap<Long, FavoriteGroupData> mGroupList = new LRULinkedHashMap(60);
    /**
     * Set to true only at the end of getAllFavoriteGroupList. getFavoriteGroupDataList and
     * delAllFavorite reset it, which makes the next group lookup rebuild the map.
     */
    private boolean mIsGetGroupList = false;
    /**
     * The value -1 means not loaded yet. setTop fills it from getMaxTopSeq on first use and then
     * increments it in memory.
     */
    private long mMaxTopSeq = -1;

    public FavoriteList(AppRuntime app, EntityManager entityManager) {
        this.mApp = app;
        this.em = entityManager;
    }

    /**
     * Selects rows with mStatus 3 and mReuploadFlag 0, newest mModifyTime first, and returns their
     * ids in that order. Rows whose mDraftStatu is not 0 are logged and left out. Each kept row is
     * cached on the way, so a later getFavoriteData for one of these ids is served from the map.
     * Returns null, not an empty list, when em.a gives null.
     */
    public synchronized List<Long> getLocalIdListWithoutAutoReupload() {
        String[] selectionArgs = {"3", "" + 0};
        List list = this.em.a(FavoriteData.class, true, "mStatus=? and mReuploadFlag=?", selectionArgs, null, null, "mModifyTime desc", null);
        if (list != null) {
            ArrayList local = new ArrayList(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                FavoriteData data = (FavoriteData) iterator.next();
                if (data.mDraftStatu != 0) {
                    QLog.i(TAG, 1, "getLocalIdListWithoutAutoReupload|draft, no need reupload. fav:" + data.toSimpleString());
                    continue;
                }
                this.mFavDataList.put(Long.valueOf(data.getId()), data);
                local.add(Long.valueOf(data.getId()));
            }
            return local;
        }
        return null;
    }


    public synchronized FavoriteData getLatestFavoriteData() {
        FavoriteData data = null;
        // The upper bound Long.MAX_VALUE admits every finite modify time, so the filter in effect
        // only excludes mStatus 2. The limit "1" keeps just the newest row.
        String[] selectionArgs = {"2", String.valueOf(Long.MAX_VALUE)};
        List list = this.em.a(FavoriteData.class, true, "mStatus<>? and mModifyTime<?", selectionArgs, null, null, "mModifyTime desc", "" + 1);
        if (list != null && list.size() > 0) {
            data = (FavoriteData) list.get(0);
            if (data != null) {
                this.mFavDataList.put(Long.valueOf(data.getId()), data);
            }
        }
        return data;
    }

    /**
     * Returns the newest row with mDraftStatu 1, or null when none exists. Unlike most getters,
     * this row is neither cached nor cloned.
     */
    public synchronized FavoriteData getNewAddDraftData() {
        FavoriteData data = null;
        String[] selectionArgs = {"" + 1};
        List list = this.em.a(FavoriteData.class, true, "mDraftStatu=?", selectionArgs, null, null, "mModifyTime desc", "" + 1);
        if (list != null) {
            if (list.size() == 0) {
                data = null;
            } else {
                data = (FavoriteData) list.get(0);
            }
        }
        return data;
    }

    /**
     * Same lookup as getNewAddDraftData, but for mDraftStatu 2.
     */
    public synchronized FavoriteData getEditDraftData() {
        FavoriteData data = null;
        String[] selectionArgs = {"" + 2};
        List list = this.em.a(FavoriteData.class, true, "mDraftStatu=?", selectionArgs, null, null, "mModifyTime desc", "" + 1);
        if (list != null) {
            if (list.size() == 0) {
                data = null;
            } else {
                data = (FavoriteData) list.get(0);
            }
        }
        return data;
    }

    /**
     * Tries three sources in order: the cache by id, then em.a by id, then the mUuid column when
     * the first two found nothing and uuid is not empty. An id of -1 skips both id steps. For
     * example, getFavoriteData(-1, "u") goes straight to the uuid query. A row found in storage is
     * cached under its own id, which can differ from the id passed in. Callers always receive
     * clone(), never the cached instance.
     */
    public synchronized FavoriteData getFavoriteData(long id, String uuid) {
        FavoriteData tmpFavData = null;
        FavoriteData favData = null;
        if (-1 != id) {
            favData = this.mFavDataList.get(Long.valueOf(id));
            tmpFavData = favData;
            if (favData != null) {
                return favData.clone();
            }
            tmpFavData = (FavoriteData) this.em.a(FavoriteData.class, id);
        }
        if (tmpFavData == null && !TextUtils.isEmpty(uuid)) {
            String[] selectionArgs = {uuid};
            tmpFavData = (FavoriteData) this.em.a(FavoriteData.class, "mUuid=?", selectionArgs);
        }
        if (tmpFavData == null) {
            return null;
        }
        this.mFavDataList.put(Long.valueOf(tmpFavData.getId()), tmpFavData);
        return tmpFavData.clone();
    }

    /**
     * Returns null for null content or an unknown id. On success it returns content even if
     * updateEntity reports failure, because that result is not checked here.
     */
    public synchronized VelneliaCommonMessage.CollectionContent updateFavoriteContent(long id, VelneliaCommonMessage.CollectionContent content) {
        FavoriteData data = null;
        if (content == null) {
            return null;
        }
        data = getFavoriteData(id, null);
        if (data == null) {
            return null;
        }
        // The row being changed is the clone from getFavoriteData. Putting it back into the cache
        // below replaces the previously cached instance.
        data.setCollectionContent(content);
        updateEntity(data);
        this.mFavDataList.put(Long.valueOf(data.getId()), data);
        return content;
    }

    /**
     * Copies only the compatible content from fav onto the stored row and returns what
     * updateEntity reports. The cache is refreshed with the edited copy whatever that result is.
     */
    public synchronized boolean updateCompatibleContent(FavoriteData fav) {
        if (fav.getCompatibleContent() == null) {
            return false;
        }
        FavoriteData favData = getFavoriteData(fav.getId(), null);
        if (favData == null) {
            return false;
        }
        favData.setCompatibleContent(fav.getCompatibleContent());
        boolean updateResult = updateEntity(favData);
        this.mFavDataList.put(Long.valueOf(favData.getId()), favData);
        return updateResult;
    }

    /**
     * Follows the same pattern as updateFavoriteContent: null shareUrl or unknown id gives null.
     * Otherwise the edited copy is written and cached, and shareUrl is returned without checking
     * the write result.
     */
    public synchronized String updateFavoriteShare(long id, String shareUrl) {
        FavoriteData data = null;
        if (shareUrl == null) {
            return null;
        }
        data = getFavoriteData(id, null);
        if (data == null) {
            return null;
        }
        data.mShare_url = shareUrl;

        updateEntity(data);
        this.mFavDataList.put(Long.valueOf(data.getId()), data);
        return shareUrl;
    }

    /**
     * The existing row is looked up by both id and uuid, so a record that arrives with only a uuid
     * still matches a stored row. copyIdAndStatus is applied from that row before writing. The
     * cache receives fav.clone() only when updateEntity succeeds. The fav2 argument is not read.
     */
    public synchronized boolean saveFavoriteData(FavoriteData fav, FavoriteData fav2) {
        if (fav == null) {
            return false;
        }
        FavoriteData tmpFavoriteData = getFavoriteData(fav.getId(), fav.mUuid);
        if (tmpFavoriteData != null) {
            fav.copyIdAndStatus(tmpFavoriteData);
        }
        boolean tmpBool = updateEntity(fav);
        if (tmpBool) {
            this.mFavDataList.put(Long.valueOf(fav.getId()), fav.clone());
        }
        // Runs whatever the write result was, so the BizRelatedData entry is added even when
        // updateEntity returned false.
        if (fav.isFromOtherBiz()) {
            BizRelatedData.addBizRelatedData(this.mApp, this.em, fav.mBid, fav.getBizKey(), fav.mUuid);
        }
        return tmpBool;
    }

    /**
     * Drops the cached copy first, so the next getFavoriteData reloads the row. Then it sets
     * mStatus to 2 on the row whose _id matches id. The row stays stored; getLocalDeletedList
     * later picks such rows up by that status.
     */
    public boolean markDelFavorite(long id) {
        boolean marked = false;
        synchronized (this) {
            this.mFavDataList.remove(Long.valueOf(id));
            ContentValues cvs = new ContentValues();
            cvs.put("mStatus", Integer.valueOf(2));
            String selection = "_id=?";
            String[] selectionArgs = {String.valueOf(id)};
            marked = this.em.a(FavoriteData.class.getSimpleName(), cvs, selection, selectionArgs);
            return marked;
        }
    }

    /**
     * Returns true when no row exists, so deleting twice is treated as success. The BizRelatedData
     * link is removed before the row itself, whatever the outcome of the row call. The cache entry
     * is dropped even when em.e reports false.
     */
    public synchronized boolean delFavorite(long id) {
        FavoriteData favData = getFavoriteData(id, null);
        boolean deleted = false;
        if (favData == null) {
            return true;
        }
        if (favData.isFromOtherBiz()) {
            BizRelatedData.delBizRelatedData(this.mApp, this.em, favData.mBid, favData.getBizKey());
        }

        deleted = this.em.e(favData);
        this.mFavDataList.remove(Long.valueOf(id));
        if (!deleted) {
            deleted = this.em.e(favData);
            if (!deleted) {
                QLog.i("belbebex", 1, "removeFavorite failed,id=" + id);

            }
        }
        if (deleted) {
            // Picture resume rows are removed only for rows whose mStatus was 3, and only after
            // the favorite row itself was removed. Each pic deletion result is logged but does not
            // change the returned value.
            if (3 == favData.mStatus) {
                List<PicResumeUploadEntity> pics = this.getPicResumeUploadEntities(id);
                if (pics != null) {
                    Iterator iterator = pics.iterator();
                    for (; iterator.hasNext(); ) {
                        PicResumeUploadEntity entity = (PicResumeUploadEntity) iterator.next();
                        boolean delSuc = this.delEntity(entity);
                        if (QLog.isDevelopLevel()) {
                            QLog.i(TAG, 4, "delFavorite|del picresume entity. suc=" + delSuc + ",favid="
                                            + entity.mFavLocalId + ",picIdx=" + entity.mPicIdx
                                            + ",svrPicId=" + entity.mPicSvrId);
                        }
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * The em.a().a() call comes before the four table calls and BizRelatedData.clearCache.
     * em.a().c() is reached only if none of them throws, and em.a().b() runs in finally on every
     * path. The method returns true only when the try block completes. An exception is printed and
     * gives false.
     */
    public synchronized boolean delAllFavorite()
    {
        boolean cleared = false;
        this.em.a().a();
        try
        {
            this.em.a(FavoriteData.class.getSimpleName());
            this.em.a(FavoriteTimeStamp.class.getSimpleName());
            this.em.a(PicResumeUploadEntity.class.getSimpleName());
            this.em.a(FavoriteGroupData.class.getSimpleName());
            BizRelatedData.clearCache(this.mApp, this.em);
            this.em.a().c();
            cleared = true;
            return cleared;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block runs on both the success return and the exception path. It empties
            // both maps, forces the group list to be rebuilt, and installs a fresh
            // FavoriteTimeStamp. Because that object is not null, initTimeStamp will not reload
            // the timestamp afterwards.
            this.em.a().b();
            this.mFavDataList.clear();
            this.mGroupList.clear();
            this.mIsGetGroupList = false;
            synchronized (this.mTimeStampLock)
            {
                this.mTimeStamp = new FavoriteTimeStamp();
            }
        }
        return cleared;
    }

    /**
     * The branch depends on the entity's status. With status 1000, em.b is called, and success
     * means the status reads 1001 afterwards. With status 1001 or 1002, the result of em.d is
     * returned. Any other status returns false without touching storage.
     */
    public synchronized boolean updateEntity(Entity entity) {
        boolean res = false;
        if (entity.getStatus() == 1000) {
            this.em.b(entity);
            if (entity.getStatus() == 1001) {
                res = true;
            }
        } else if (entity.getStatus() == 1001 || entity.getStatus() == 1002) {
            res = this.em.d(entity);
        }
        return res;
    }

    public synchronized boolean delEntity(Entity entity) {
        return this.em.e(entity);
    }

    /**
     * Counts rows whose mStatus is 3 or 0. If the query throws, the error is logged at color level
     * and 0 is returned. The cursor is closed in finally on every path.
     */
    public synchronized int total() {
        Cursor c = null;
        int fcount = 0;
        try {
            c = this.em.a(true, FavoriteData.class.getSimpleName(), new String[]{"count(*)"},
                    "mStatus in (?,?)", new String[]{"3", "" + 0}, null, null, null, null);
            if ((c != null) && (c.moveToFirst())) {
                fcount = (int) c.getLong(0);
            }
        } catch (Exception err) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, TAG + "|total|ext:" + err.getMessage());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, TAG + "|total|" + fcount);
        }
        return fcount;
    }

    /**
     * Goes through getFavoriteData, so a stored row not yet cached is loaded into the cache as a
     * side effect.
     */
    public synchronized String getUuid(long id) {
        FavoriteData data = getFavoriteData(id, null);
        if (data != null) {
            return data.mUuid;
        }
        return null;
    }

    /**
     * Callers must already hold mTimeStampLock. Loads the stored timestamp row once, falling back
     * to a new FavoriteTimeStamp when none exists. After that the in-memory object is the only
     * copy that is read.
     */
    private void initTimeStamp() {
        if (this.mTimeStamp == null) {
            this.mTimeStamp = (FavoriteTimeStamp) this.em.a(FavoriteTimeStamp.class, null, null);
            if (this.mTimeStamp == null) {
                this.mTimeStamp = new FavoriteTimeStamp();
            }
        }
    }

    /**
     * The top mark only moves forward, and the bottom mark only moves back, unless no bottom is
     * set yet (stored value 0 or less). For example, with top 100 and bottom 50 stored, a call
     * with 120 and 60 sets top to 120 and keeps bottom at 50. A later call with -1 and 40 sets
     * bottom to 40. A value of -1 skips that field. The row is written only when something
     * changed. If nothing changed, the result is false.
     */
    public synchronized boolean updateTimeStamp(long timeStamp, long bottomTimeStamp, boolean isBottomEnd, boolean updateBottomEnd) {
        synchronized (this.mTimeStampLock) {
            initTimeStamp();
            boolean changed = false;
            if ((timeStamp != -1L) && (timeStamp > this.mTimeStamp.mTimeStamp)) {
                this.mTimeStamp.mTimeStamp = timeStamp;
                changed = true;
            }
            // The check on a stored bottom of 0 or less lets the first real bottom mark be
            // accepted, even though any positive value is larger than 0.
            if ((bottomTimeStamp != -1L) && ((bottomTimeStamp < this.mTimeStamp.mBottomTimeStamp) || (this.mTimeStamp.mBottomTimeStamp <= 0L))) {
                changed = true;
                this.mTimeStamp.mBottomTimeStamp = bottomTimeStamp;
            }
            if (updateBottomEnd) {
                changed = true;
                this.mTimeStamp.mBottomEnd = isBottomEnd ? 1L : 0L;
            }
            boolean updated = changed;
            if (changed) {
                updated = updateEntity(this.mTimeStamp);
            }
            return updated;
        }
    }

    /**
     * Reports true only when mBottomEnd was stored as 1, which updateTimeStamp sets from
     * isBottomEnd.
     */
    public boolean isRemoteEnd() {
        synchronized (this.mTimeStampLock) {
            initTimeStamp();
            boolean remoteEnd = false;
            if (this.mTimeStamp.mBottomEnd == 1L) {
                remoteEnd = true;
            }
            return remoteEnd;
        }
    }

    public long getBottomTimeStamp() {
        synchronized (this.mTimeStampLock) {
            initTimeStamp();
            return this.mTimeStamp.mBottomTimeStamp;
        }
    }

    public long getTimeStamp() {
        synchronized (this.mTimeStampLock) {
            initTimeStamp();
            return this.mTimeStamp.mTimeStamp;
        }
    }

    /**
     * Takes only mTimeStampLock, so it can run while another thread holds the monitor on this.
     */
    public long getGroupIdModifyTimeStamp() {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            return this.mTimeStamp.mGroupIdModifyTime;
        }
    }

    /**
     * Overwrites the value without any ordering check, unlike updateTimeStamp. It returns the
     * updateEntity result.
     */
    public synchronized boolean updateGroupIdModifyTime(long newGroupIdModifyTime) {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            this.mTimeStamp.mGroupIdModifyTime = newGroupIdModifyTime;
            return this.updateEntity(this.mTimeStamp);
        }
    }

    public long getGroupModifyTimeStamp() {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            return this.mTimeStamp.mGroupModifyTime;
        }
    }

    /**
     * Same as updateGroupIdModifyTime, but for the group modify time.
     */
    public synchronized boolean updateGroupModifyTime(long newGroupModifyTime) {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            this.mTimeStamp.mGroupModifyTime = newGroupModifyTime;
            return this.updateEntity(this.mTimeStamp);

        }
    }

    /**
     * The stored mTotalCnt becomes the base that getAllFavoriteGroupList splits between the named
     * groups and the default group.
     */
    public synchronized boolean updateMaxGroupCnt(long totalCnt, long groupMaxCnt) {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            this.mTimeStamp.mTotalCnt = totalCnt;
            this.mTimeStamp.mGroupMaxCnt = groupMaxCnt;
            return this.updateEntity(this.mTimeStamp);
        }
    }

    public long getMaxGroupCnt() {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            return this.mTimeStamp.mGroupMaxCnt;
        }
    }

    public long getTotalGroupCnt() {
        synchronized (this.mTimeStampLock) {
            this.initTimeStamp();
            return this.mTimeStamp.mTotalCnt;
        }
    }

    /**
     * Reads storage directly, bypassing and not filling the cache. Returns -1 when no row has this
     * uuid.
     */
    public synchronized long index(String uuid) {
        List list = this.em.a(FavoriteData.class, true, "mUuid=?", new String[]{uuid}, null, null, null, "" + 1);
        if ((list != null) && (list.size() > 0)) {
            return ((FavoriteData) list.get(0)).getId();
        }
        return -1L;
    }

    /**
     * Returns null for an unknown id. Otherwise it returns the content held by the cloned copy.
     */
    public synchronized VelneliaCommonMessage.CollectionContent getContent(long id) {
        FavoriteData favData = getFavoriteData(id, null);
        if (favData != null) {
            return favData.getCollectionContent();
        }
        return null;
    }

    /**
     * Only the favorite row cache is cleared. Group data and the timestamp are kept.
     */
    public synchronized void clearCacheList() {
        this.mFavDataList.clear();
    }

    /**
     * Collects rows with mStatus 2 as (id, uuid) pairs. Rows without a uuid are logged and
     * skipped, since a pair without one would carry no key. Returns null when em.a gives null.
     */
    public synchronized List<Pair<Long, String>> getLocalDeletedList() {

        List<Pair<Long, String>> localFavoriteListWithUuid = null;
        List list = this.em.a(FavoriteData.class, true, "mStatus=?", new String[]{"" + 2}, null, null, null, null);
        if (list != null) {
            localFavoriteListWithUuid = new ArrayList<Pair<Long, String>>(list.size());
            Iterator iterator = list.iterator();
            for (; iterator.hasNext(); ) {
                FavoriteData data = (FavoriteData) iterator.next();
                if (!TextUtils.isEmpty(data.mUuid)) {
                    localFavoriteListWithUuid.add(Pair.create(data.getId(), data.mUuid));
                    continue;
                }
                QLog.e(TAG, 1, "getLocalDeletedList: uuid empty. favid=" + data.getId() + ",favType=" + data.mType + ",favStatus=" + data.mStatus);
            }
        }
        return localFavoriteListWithUuid;
    }

    /**
     * Builds up to three queries. Pinned rows come first, ordered by mTopSeq desc, but only when
     * topSeq is not -1. Next come mStatus 3 rows, newest first. Last come mStatus 0 rows to fill
     * the remaining count. modflag selects the type, category or biz filter. A groupId above 0
     * narrows to that group, and the default group id excludes every named group. Each row is
     * cached and returned as clone().
     */
    public synchronized List<FavoriteData> getCategorySearchFavList(int loadType, long modifyTime, int modflag, int count, long groupId, long topSeq) {
        String sql = null;
        String[] selectionArgs = null;
        boolean isModifyTime = false;
        // A modifyTime of 0 means start from the newest row. Load type 3 also forces the status 3
        // query, even when a modifyTime is given.
        if (0L == modifyTime) {
            isModifyTime = true;
        } else {
            isModifyTime = false;
        }
        if (3 == loadType) {
            isModifyTime = true;
        }
        // Replacing 0 with Long.MAX_VALUE makes "mModifyTime<?" admit every row. This happens only
        // when isModifyTime is set.
        if (isModifyTime == true && 0L == modifyTime) {
            modifyTime = Long.MAX_VALUE;
        }

        String groupSql = "";
        // For the default group, every named group id is excluded by number. For example, stored
        // groups 5 and 7 give " and mCustomGroupId not in (5,7)". With no stored groups, groupSql
        // stays empty, and the default group then matches all groups.
        if (groupId == FavoriteGroupData.DEFAULT_GROUP_ID) //default group
        {
            List<FavoriteGroupData> list = getFavoriteGroupDataList();
            if (list != null && !list.isEmpty()) {
                groupSql += " and mCustomGroupId not in (";
                for (int i = 0; i < list.size(); i++) {
                    groupSql += list.get(i).mCustomGroupId;
                    if (i != list.size() - 1) {
                        groupSql += ",";
                    }
                }
                groupSql += ")";
            }
        }
        // Pinned rows are those with mTopSeq above 0 and below topSeq, so paging passes the last
        // seen sequence. sql and selectionArgs stay null when topSeq is -1. In that case the
        // pinned query below is not run.
        if (topSeq != -1) {
            if (groupId > 0) {
                sql = "mTopSeq > 0 and mTopSeq < ? and mCustomGroupId=? ";
                String seq = "" + topSeq;
                String gid = "" + groupId;
                selectionArgs = new String[]{seq, gid};
            } else {
                sql = "mTopSeq > 0 and mTopSeq < ? " + groupSql;
                selectionArgs = new String[]{"" + topSeq};
            }
        }

        // normalArgs select status 3, otherArgs the same filter with status 0
        String secondSql = "";
        String[] normalArgs;
        String[] otherArgs;
        // Every case pairs normalArgs with otherArgs. The two differ only in the first argument,
        // "3" versus "0", so the same secondSql text serves both status queries.
        switch (modflag) {
            case 0:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime};
                    otherArgs = new String[]{"0", "" + modifyTime};
                }

                break;
            case 1:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mType in (?,?) and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "2", "8", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "2", "8", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mType in (?,?)" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "2", "8"};
                    otherArgs = new String[]{"0", "" + modifyTime, "2", "8"};
                }

                break;
            case 2:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mType=? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "3", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "3", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mType=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "3"};
                    otherArgs = new String[]{"0", "" + modifyTime, "3"};
                }

                break;
            case 3:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mType in (?,?) and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "4", "9", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "4", "9", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mType in (?,?)" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "4", "9"};
                    otherArgs = new String[]{"0", "" + modifyTime, "4", "9"};
                }

                break;
            case 4:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mType=? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "6", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "6", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mType=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "6"};
                    otherArgs = new String[]{"0", "" + modifyTime, "6"};
                }

                break;
            case 5:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "3", "1", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "3", "1", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "3", "1"};
                    otherArgs = new String[]{"0", "" + modifyTime, "3", "1"};
                }

                break;
            case 6:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "2", "1", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "2", "1", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "2", "1"};
                    otherArgs = new String[]{"0", "" + modifyTime, "2", "1"};
                }

                break;
            case 8:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "5", "1", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "5", "1", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "5", "1"};
                    otherArgs = new String[]{"0", "" + modifyTime, "5", "1"};
                }

                break;
            // A modflag of -2 inverts the biz filter: it keeps rows whose mBid is not 1, where
            // cases 5, 6 and 8 require mBid 1.
            case -2:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mBid!=?" + " and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "1", "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "1", "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<? and mBid!=?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime, "1"};
                    otherArgs = new String[]{"0", "" + modifyTime, "1"};
                }

                break;
            default:
                if (groupId > 0) {
                    secondSql = "mStatus=? and mModifyTime<? and mCustomGroupId=?";
                    normalArgs = new String[]{"3", "" + modifyTime, "" + groupId};
                    otherArgs = new String[]{"0", "" + modifyTime, "" + groupId};
                } else {
                    secondSql = "mStatus=? and mModifyTime<?" + groupSql;
                    normalArgs = new String[]{"3", "" + modifyTime};
                    otherArgs = new String[]{"0", "" + modifyTime};
                }

                break;
        }
        //top first
        if (topSeq != -1) {
            // Once pinned rows are fetched separately, this keeps them out of the timeline
            // queries, so no row appears twice.
            secondSql = secondSql + " and mTopSeq = 0";
        }
        List<FavoriteData> result1 = null;
        int count1 = count;

        //mtopseq has value, get result
        if (topSeq != -1) {
            result1 = this.em.a(FavoriteData.class, true, sql, selectionArgs, null, null, "mTopSeq desc", "" + count);
        }
        if (result1 != null) {
            // count1 tracks how many rows the status 0 query may still return. For example, with
            // count 20 and 3 pinned rows, count1 becomes 17.
            count1 = count - result1.size();
        }
        List<FavoriteData> result2 = null;

        //all timeline get flag
        if (isModifyTime == true) {
            result2 = this.em.a(FavoriteData.class, true, secondSql, normalArgs, null, null, "mModifyTime desc", "" + count);
        }

        if (result2 != null) {
            // This assignment replaces the value set after the pinned query, using only result2's
            // size. With count 20 and 12 status 3 rows, count1 becomes 8, whatever result1 held.
            count1 = count - result2.size();
        }

        List<FavoriteData> result3 = null;
        if (count1 > 0) {
            result3 = this.em.a(FavoriteData.class, true, secondSql, otherArgs, null, null, "mModifyTime desc", "" + count1);
        }

        // The order of the result is pinned rows, then status 3 rows, then status 0 rows.
        List<FavoriteData> favoriteList = new ArrayList<FavoriteData>();
        if (result1 != null) {
            Iterator iterator1 = result1.iterator();
            for (; iterator1.hasNext(); ) {
                FavoriteData favData = (FavoriteData) iterator1.next();
                this.mFavDataList.put(favData.getId(), favData);
                favoriteList.add(favData.clone());
            }
        }
        if (result2 != null) {
            Iterator iterator2 = result2.iterator();
            for (; iterator2.hasNext(); ) {
                FavoriteData favData = (FavoriteData) iterator2.next();
                this.mFavDataList.put(favData.getId(), favData);
                favoriteList.add(favData.clone());
            }
        }

        if (result3 != null) {
            Iterator iterator3 = result3.iterator();
            for (; iterator3.hasNext(); ) {
                FavoriteData favData = (FavoriteData) iterator3.next();
                mFavDataList.put(favData.getId(), favData);
                favoriteList.add(favData.clone());
            }
        }
        return favoriteList;
    }


    /**
     * Selects rows where both mStatus and mType are 0. The list comes straight from em.a, without
     * caching or cloning.
     */
    public synchronized List<FavoriteData> getUnknownFavList() {
        List favoriteList = null;
        String[] selectionArgs = {"0", "0"};
        favoriteList = this.em.a(FavoriteData.class, true, "mStatus=? and mType=?", selectionArgs, null, null, null, null);
        return favoriteList;
    }

    /**
     * With galleryFlag set, two ascending queries are run for types 2 and 8. For loadType 0,
     * status 0 rows newer than modifyTime come first. After that, status 3 rows fill the remaining
     * count, with 0 as their lower bound when loadType is 0. For example, with count 20 and 5
     * status 0 rows, up to 15 status 3 rows are added. These rows are not cached. Without the
     * flag, the call becomes a category search with modflag 1 and no group or pin filter.
     */
    public synchronized List<FavoriteData> getGalleryFavList(int loadType, long modifyTime, int count, boolean galleryFlag) {
        if (galleryFlag == true) {
            String[] selectionArgs = {
                    "3", "" + (loadType == 0 ? 0 : modifyTime),
                    "2", "8"};


            String[] gallerySelection = {
                    "0", "" + modifyTime,
                    "2", "8"};
            List<FavoriteData> sortList = null;
            if (loadType == 0) {
                sortList = this.em.a(FavoriteData.class, true, "mStatus=? and mModifyTime>? and mType in (?,?)", gallerySelection, null, null, "mModifyTime asc", "" + count);
            }
            if (sortList != null) {
                count -= sortList.size();
            }

            List<FavoriteData> ascList = null;
            if (count > 0) {
                ascList = this.em.a(FavoriteData.class, true, "mStatus=? and mModifyTime>? and mType in (?,?)", selectionArgs, null, null, "mModifyTime asc", "" + count);
            }

            List favoriteList = null;
            if (sortList != null) {
                if (ascList != null) {
                    sortList.addAll(ascList);
                }
                favoriteList = sortList;
            } else {
                favoriteList = ascList;
            }
            return favoriteList;
        }

        List<FavoriteData> favoriteList = getCategorySearchFavList(loadType, modifyTime, 1, count, -1, -1);

        return favoriteList;
    }

    /**
     * Fills in only a row still stored with type 0, and only when the collection has a summary and
     * its type maps to a non-zero local type. Any other case returns false without writing. The
     * row is found by uuid alone, because the id is -1.
     */
    public synchronized boolean updateUnknownFav(String uuid, VelneliaCommonMessage.Collection collection) {
        if (collection == null) {
            return false;
        }
        FavoriteData favData = getFavoriteData(-1L, uuid);
        if (favData == null) {
            return false;
        }
        if (!collection.summary.has()) {
            return false;
        }
        int type = VelneliaMessageHelper.typeFromVelneliaType(collection.type.get());
        if ((favData.mType != 0) || (type == 0)) {
            return false;
        }
        favData.mType = type;
        favData.setCollectionSummary(collection.summary.get());
        boolean saved = this.updateEntity(favData);
        if (saved) {
            this.mFavDataList.put(Long.valueOf(favData.getId()), favData);
        }
        return saved;
    }


    /**
     * Needs a share_url field that is present and non-empty. The row can be matched by id or by
     * uuid. The cache is updated only when the write succeeds.
     */
    public synchronized boolean updateFavShareUrl(long id, String uuid, VelneliaCommonMessage.Collection collection) {
        if (collection == null) {
            return false;
        }
        FavoriteData favData = getFavoriteData(id, uuid);
        if (favData == null) {
            return false;
        }
        if (!collection.share_url.has()) {
            return false;
        }
        if (TextUtils.isEmpty(collection.share_url.get())) {
            return false;
        }
        favData.mShare_url = collection.share_url.get();
        boolean saved = this.updateEntity(favData);
        if (saved) {
            this.mFavDataList.put(Long.valueOf(favData.getId()), favData);
        }
        return saved;
    }


    /**
     * Selects the single resume row for one picture index of one favorite.
     */
    public synchronized PicResumeUploadEntity getPicResumeUploadEntity(long favLocalId, long picIdx) {
        String[] selectionArgs = {"" + favLocalId, Long.toString(picIdx)};
        return (PicResumeUploadEntity) this.em.a(PicResumeUploadEntity.class, "mFavLocalId=? and mPicIdx=?", selectionArgs);
    }

    /**
     * The table name comes from a new PicResumeUploadEntity instance, and the id is appended as a
     * number. A reflection failure is printed and nothing is run. This method does not take the
     * monitor on this.
     */
    public void deletePicResumeUploadEntities(long favLocalId) {
        String sql = "delete from ";
        try {
            sql = sql + PicResumeUploadEntity.class.newInstance().getTableName();
            sql = sql + " where mFavLocalId=" + favLocalId;
            this.em.b(sql);
        } catch (InstantiationException errInstantiation) {
            errInstantiation.printStackTrace();
        } catch (IllegalAccessException errAccess) {
            errAccess.printStackTrace();
        }
    }

    /**
     * Same as deletePicResumeUploadEntities, but for the FileResumeUploadEntity table.
     */
    public void deleteFileResumeUploadEntities(long favLocalId) {
        String sql = "delete from ";
        try {
            sql = sql + FileResumeUploadEntity.class.newInstance().getTableName();
            sql = sql + " where mFavLocalId=" + favLocalId;
            this.em.b(sql);
        } catch (InstantiationException errInstantiation) {
            errInstantiation.printStackTrace();
        } catch (IllegalAccessException errAccess) {
            errAccess.printStackTrace();
        }
    }

    public synchronized List<PicResumeUploadEntity> getPicResumeUploadEntities(long favLocalId) {
        String[] selectionArgs = {"" + favLocalId};
        return this.em.a(PicResumeUploadEntity.class, true, "mFavLocalId=?", selectionArgs, null, null, null, null);
    }

    public synchronized List<FileResumeUploadEntity> getFileResumeUploadEntities(long favLocalId) {
        String[] selectionArgs = {"" + favLocalId};
        return this.em.a(FileResumeUploadEntity.class, true, "mFavLocalId=?", selectionArgs, null, null, null, null);
    }

    /**
     * The old row is found by uuid alone and removed through delFavorite, along with its biz link
     * and, for status 3, its picture resume rows, before data is saved. A row marked deleted
     * meanwhile (status 2) keeps that status.
     */
    public synchronized void saveAndDelFavoriteData(FavoriteData data) {
        // The status check has to come first. When data's id and uuid name the same row,
        // delFavorite below removes that row, and its status 2 could no longer be read.
        FavoriteData current = getFavoriteData(data.getId(), null);
        if (current != null && current.mStatus == 2) {
            data.mStatus = 2;
        }
        FavoriteData oldData = getFavoriteData(-1, data.mUuid);
        if (oldData != null) {
            Util.usrLog("belbebex", "saveAndDelFavoriteData|oldFavoriteData:" + oldData.toSimpleString());
            delFavorite(oldData.getId());
        }
        saveFavoriteData(data, null);
    }

    /**
     * Ensures the group map is built, then looks up customGroupId. It falls back to em.a by
     * groupId only when that id is not -1. A row found this way is returned but not added to the
     * map.
     */
    public FavoriteGroupData getFavoriteGroupData(long customGroupId, long groupId) {
        synchronized (this.mGroupList) {
            if (!this.mIsGetGroupList) {
                getAllFavoriteGroupList();
            }

            FavoriteGroupData data = this.mGroupList.get(customGroupId);
            if (data == null && -1 != groupId) {
                data = (FavoriteGroupData) this.em.a(FavoriteGroupData.class, groupId);
            }
            return data;
        }
    }

    /**
     * The map entry is removed before the delete runs, so it is gone even if the delete fails.
     * Rows are matched on mCustomGroupId, not on the row id. The method returns false when
     * reflection on the entity class fails.
     */
    public boolean deleteDirData(long groupId) {
        synchronized (this.mGroupList) {
            if (this.mGroupList.containsKey(Long.valueOf(groupId))) {
                this.mGroupList.remove(Long.valueOf(groupId));
            }

            boolean deleted = false;
            String sql = "delete from ";
            try {
                sql += FavoriteGroupData.class.newInstance().getTableName();
                sql = sql + " where mCustomGroupId=" + groupId;
                return this.em.b(sql);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return deleted;
        }
    }

    /**
     * Deletes each stored group through deleteDirData, oldest mCreateTime first. Returns false if
     * any single deletion fails, and true when no groups are stored.
     */
    public boolean deleteAllGroupData() {
        synchronized (this.mGroupList) {
            List list = this.em.a(FavoriteGroupData.class, true, null, null, null, null, "mCreateTime asc", null);
            boolean allDeleted = true;
            boolean suc = true;
            Iterator iterator = null;
            if (list != null) {
                iterator = list.iterator();
                for (; iterator.hasNext(); ) {
                    FavoriteGroupData data = (FavoriteGroupData) iterator.next();
                    suc = deleteDirData(data.mCustomGroupId);
                    if (!suc) {
                        allDeleted = false;
                    }
                }
            }
            return allDeleted;
        }
    }

    /**
     * Each group's mLocalCount is set to its number of mStatus 3 rows. The map is then rebuilt
     * from named groups only, and the flag is reset. As a result, the default and all entries
     * disappear until getAllFavoriteGroupList runs again. Never returns null.
     */
    public List<FavoriteGroupData> getFavoriteGroupDataList() {
        synchronized (this.mGroupList) {
            List<FavoriteGroupData> dataList = this.em.a(FavoriteGroupData.class, true, null, null, null, null, "mCreateTime asc", null);
            if (dataList != null) {
                Iterator iterator1 = dataList.iterator();
                for (; iterator1.hasNext(); ) {
                    FavoriteGroupData data = (FavoriteGroupData) iterator1.next();
                    data.mLocalCount = queryGroupTotalCount(data.mCustomGroupId, 3);
                }
                this.mGroupList.clear();
                this.mIsGetGroupList = false;
                Iterator iterator2 = dataList.iterator();
                for (; iterator2.hasNext(); ) {
                    FavoriteGroupData data = (FavoriteGroupData) iterator2.next();
                    this.mGroupList.put(data.mCustomGroupId, data);
                }
            }
            if (dataList == null) {
                dataList = new ArrayList<FavoriteGroupData>();
            }
            return dataList;
        }
    }


    /**
     * Ids missing from the map, after the map has been built, get the same resource string that
     * the default group uses as its name.
     */
    public String getGroupNameById(long id) {
        synchronized (this.mGroupList) {
            String name = null;
            if (!this.mIsGetGroupList) {
                getAllFavoriteGroupList();
            }
            if (this.mGroupList.containsKey(id)) {
                name = this.mGroupList.get(id).mName;
            } else {
                name = LanguageUtils.getRString(2131697205);
            }
            return name;
        }
    }

    /**
     * Copies the cached counts into the caller's object when a cached group has the same id.
     * Otherwise the object is left unchanged.
     */
    public void updateGroupCnt(FavoriteGroupData data) {
        synchronized (this.mGroupList) {
            long id;
            if (!this.mIsGetGroupList) {
                getAllFavoriteGroupList();
            }

            id = data.mCustomGroupId;
            if (this.mGroupList.containsKey(id)) {
                data.mTotalCount = this.mGroupList.get(id).mTotalCount;
                data.mLocalCount = this.mGroupList.get(id).mLocalCount;
            }
            return;
        }
    }

    /**
     * updateEntity takes the monitor on this before the group map lock is taken. The map is
     * updated only when the write succeeds.
     */
    public boolean updateGroupData(FavoriteGroupData data) {
        boolean success = false;
        if (updateEntity(data)) {
            synchronized (this.mGroupList) {
                success = true;
                this.mGroupList.put(data.mCustomGroupId, data);
            }
        }
        return success;
    }

    /**
     * flag is compared with mStatus. For example, queryGroupTotalCount(5, 3) counts status 3 rows
     * in custom group 5. Errors are logged and give 0.
     */
    public int queryGroupTotalCount(long gid, int flag) {
        synchronized (this.mGroupList) {
            Cursor c = null;
            int count = 0;
            try {
                c = this.em.a(true, FavoriteData.class.getSimpleName(),
                        new String[]{"count(*)"}, "mStatus =? and mCustomGroupId = ?",
                        new String[]{"" + flag, "" + gid}, null, null, null, null);
                if ((c != null) && (c.moveToFirst())) {
                    count = (int) c.getLong(0);
                }
            } catch (Exception err) {
                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "queryGroupTotalCount|exp:" + err.getMessage());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "queryGroupTotalCount|" + count);
            }
            return count;
        }
    }


    /**
     * Created once per FavoriteList. mTotalCount starts at 0 only here; getAllFavoriteGroupList
     * overwrites it on every rebuild.
     */
    public FavoriteGroupData getDefaultFavoriteGroupData() {
        if (this.mDefaultFavoriteGroupData == null) {
            this.mDefaultFavoriteGroupData = new FavoriteGroupData();
            this.mDefaultFavoriteGroupData.mCustomGroupId = FavoriteGroupData.DEFAULT_GROUP_ID;
            mDefaultFavoriteGroupData.mName = LanguageUtils.getRString(2131697205);
            this.mDefaultFavoriteGroupData.mTotalCount = 0L;
        }
        return this.mDefaultFavoriteGroupData;
    }

    /**
     * Created once per FavoriteList. Its counts are set by getAllFavoriteGroupList, not here.
     */
    public FavoriteGroupData getAllFavoriteGroupData() {
        if (this.mAllFavoriteGroupData == null) {
            this.mAllFavoriteGroupData = new FavoriteGroupData();
            this.mAllFavoriteGroupData.mCustomGroupId = FavoriteGroupData.ALL_GROUP_ID;
            mAllFavoriteGroupData.mName = LanguageUtils.getRString(2131697186);
        }
        return this.mAllFavoriteGroupData;
    }

    /**
     * The list and map are built in a fixed order: all group, default group, then named groups by
     * mCreateTime asc. Both entries are inserted at index 0, so the all group, added last, ends up
     * first. The map receives the default group under 0L and the all group under ALL_GROUP_ID, and
     * the loaded flag is set last. This method takes mTimeStampLock while already holding the
     * group map lock.
     */
    public List<FavoriteGroupData> getAllFavoriteGroupList() {
        synchronized (this.mGroupList) {
            //group data
            List<FavoriteGroupData> groupDataList = getFavoriteGroupDataList();
            if (groupDataList == null) {
                groupDataList = new ArrayList<FavoriteGroupData>();
            }

            // The default group's total is what remains of the stored total after the named
            // groups' totals are subtracted. For example, a total of 30 with groups of 10 and 5
            // leaves 15. A negative remainder is logged and clamped to 0.
            long defaultTotalCount = getTotalGroupCnt();
            Iterator<FavoriteGroupData> iterator2 = groupDataList.iterator();
            for (; iterator2.hasNext(); ) {
                FavoriteGroupData data = iterator2.next();
                defaultTotalCount = defaultTotalCount - data.mTotalCount;
            }

            if (defaultTotalCount < 0) {
                Util.usrLog(TAG, "getAllFavoriteGroupList, defaultTotalCount < 0");
                defaultTotalCount = 0;
            }

            //noclassification
            FavoriteGroupData defaultGroup = getDefaultFavoriteGroupData();
            defaultGroup.mTotalCount = defaultTotalCount;
            // Rows with custom group id 0 count as the default group's local rows. The all group
            // then copies that same local count.
            defaultGroup.mLocalCount = queryGroupTotalCount(0L, 3);
            groupDataList.add(0, defaultGroup);
            this.mGroupList.put(0L, defaultGroup);

            //all favorite data
            FavoriteGroupData allFavGroup = getAllFavoriteGroupData();
            allFavGroup.mTotalCount = getTotalGroupCnt();
            allFavGroup.mLocalCount = defaultGroup.mLocalCount;
            groupDataList.add(0, allFavGroup);
            this.mGroupList.put(FavoriteGroupData.ALL_GROUP_ID, allFavGroup);

            this.mIsGetGroupList = true;
            return groupDataList;
        }
    }


    /**
     * Adds the deltas to a cached group's counts; negative deltas subtract. An id missing from the
     * map is charged to key 0L, the default group. For example, gid 9 not cached with deltas 1 and
     * 1 raises the default group's counts by 1 each.
     */
    public void computeGroupCount(long gid, long localCnt, long totalCnt) {
        synchronized (this.mGroupList) {
            if (!this.mIsGetGroupList) {
                getAllFavoriteGroupList();
            }
            long groupId = gid;
            if (!mGroupList.containsKey(gid)) {
                groupId = 0L;
            }
            FavoriteGroupData groupData = this.mGroupList.get(groupId);
            groupData.mTotalCount = (totalCnt + groupData.mTotalCount);
            groupData.mLocalCount = (localCnt + groupData.mLocalCount);
            return;
        }
    }


    /**
     * Gives the row a sequence one above the highest seen. For example, a stored maximum of 4
     * gives 5, and the next call gives 6 without querying again. The edited clone is saved through
     * saveFavoriteData and returned on success. On failure the method returns null.
     */
    public synchronized FavoriteData setTop(long id) {
        if (mMaxTopSeq == -1) {
            mMaxTopSeq = getMaxTopSeq();
        }

        FavoriteData tmpData = getFavoriteData(id, null);
        tmpData.mTopSeq = (++mMaxTopSeq);

        boolean success = saveFavoriteData(tmpData, tmpData);
        if (success) {
            return tmpData;
        } else {
            Util.usrLog(TAG, "setTop failed, return null");
            return null;
        }
    }


    /**
     * Reads the highest mTopSeq over all rows, whatever their status. Returns 0 when no rows are
     * stored.
     */
    public synchronized long getMaxTopSeq() {
        List<FavoriteData> tmpList = this.em.a(FavoriteData.class, true, null, null, null, null, "mTopSeq desc", String.valueOf(1));
        if (tmpList != null) {
            if (tmpList.size() > 0) {
                FavoriteData tmpData = tmpList.get(0);
                Util.clrLog(TAG, "getMaxTopSeq =" + tmpData.mTopSeq);
                return tmpData.mTopSeq;
            }
        }
        return 0;
    }

    /**
     * A value of 0 moves the row out of the pinned query and back into the timeline queries, which
     * require "mTopSeq = 0". mMaxTopSeq is not lowered, so later pins keep counting up.
     */
    public synchronized FavoriteData cancelSetTop(long id) {
        FavoriteData tmpData = getFavoriteData(id, null);
        tmpData.mTopSeq = 0;

        boolean success = saveFavoriteData(tmpData, tmpData);
        if (success) {
            return tmpData;
        } else {
            Util.usrLog(TAG, "cancelSetTop failed, return null");
            return null;
        }
    }
}
