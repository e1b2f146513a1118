/*
 * Keeps a local store of favorites, their custom groups, pending upload records and one sync
 * timestamp row, with in-memory caches in front of the database. Favorite reads go through
 * getFavoriteByIdOrUuid, which serves clones from favoriteCache and fills it from the database on
 * a miss, and most update methods fetch a row that way, change it, write it with saveByStatus and
 * put it back in the cache. Favorite and timestamp methods synchronize on the instance, the
 * timestamp getters only on timeStampLock, and the group methods on groupCache.
 * queryFavoritesByPage assembles list pages from pinned, local and synced rows in that order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.data.BizRelatedData;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteTimeStamp;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.protocal.VelneliaCommonMessage$Collection;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.LRULinkedHashMap;

import java.util.ArrayList;
import java.util.List;

import mqq.app.AppRuntime;

public class FavoriteListManager {
    private AppRuntime appRuntime;
    private EntityManager dbHelper;

    /**
     * Lazily loaded by ensureTimeStampLoaded, and read or written only while timeStampLock is
     * held; clearAllFavoriteData replaces it with a fresh unsaved object.
     */
    private FavoriteTimeStamp timeStamp;
    /**
     * Guards timeStamp on its own, so the timestamp getters can run without taking the instance
     * monitor. Synchronized setters take the instance monitor first and then this lock.
     */
    private byte[] timeStampLock = new byte[0];
    /**
     * Favorite rows keyed by database row id; lookups hand out clones, so callers can change what
     * they get without touching the cached instance.
     */
    private LRULinkedHashMap<Long, FavoriteData> favoriteCache;
    /**
     * Custom groups keyed by mCustomGroupId, plus the default and all pseudo-groups once
     * loadAllGroups has run. Every group method synchronizes on this map.
     */
    private LRULinkedHashMap<Long, FavoriteGroupData> groupCache;
    /**
     * True only after loadAllGroups has added the pseudo-groups; loadGroupListFromDb and
     * clearAllFavoriteData reset it so the next group lookup reloads everything.
     */
    private boolean groupCacheLoaded;
    private FavoriteGroupData defaultGroupCache;
    private FavoriteGroupData allGroupCache;
    /**
     * Highest pin sequence handed out so far; -1 means it has not been read from the database yet.
     */
    private long cachedMaxTopSeq;
    /**
     * Global last-update value captured at construction; lookups clear favoriteCache whenever the
     * current global value differs from it.
     */
    private long cacheVersion;

    /**
     * Only sets up empty caches and captures the update marker; nothing is read from the database
     * until a method asks for it.
     */
    public FavoriteListManager(AppRuntime runtime, EntityManager manager) {
        this.favoriteCache = new LRULinkedHashMap(100);
        this.groupCache = new LRULinkedHashMap(60);
        this.cachedMaxTopSeq = -1L;
        this.cacheVersion = UpdateTimestamp.getInstance().getLastUpdate();
        this.appRuntime = runtime;
        this.dbHelper = manager;
    }

    /**
     * Returns ids of rows with mStatus 3 and mReuploadFlag 0, newest modification first, caching
     * each row it returns. Gives null rather than an empty list when the query itself returns
     * null.
     */
    public synchronized List<Long> getIdsPendingReupload() {
        ArrayList<Long> result = null;
        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mStatus=? and mReuploadFlag=?",
                new String[]{"3", "0"}, null, null, "mModifyTime desc", null);
        if(list != null) {
            result = new ArrayList<>(list.size());
            for (FavoriteData fav : list) {
                // Rows whose draft status is anything but 0 are logged and left out of the result
                // and the cache.
                if(fav.mDraftStatu != 0) {
                    QLog.i("belbebex.FavoriteList", 1, "getLocalIdListWithoutAutoReupload|draft, no need reupload. fav:" + fav.toSimpleString());
                    continue;
                }

                this.favoriteCache.put(fav.getId(), fav);
                result.add(fav.getId());
            }
        }

        return result;
    }

    /**
     * Reads the single most recently modified row whose status is not 2, the status
     * markFavoriteDeleted writes, and caches it before returning the cached instance itself rather
     * than a clone.
     */
    public synchronized FavoriteData getLatestActiveFavorite() {
        FavoriteData fav = null;
        // The Long.MAX_VALUE bound excludes no real modification time; it only fills the second
        // placeholder of the query.
        String[] whereArgs = new String[]{String.valueOf(2), String.valueOf(Long.MAX_VALUE)};

        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mStatus<>? and mModifyTime<?", whereArgs, null, null, "mModifyTime desc", String.valueOf(1));
        if(list != null) {
            fav = ((FavoriteData)list.get(0));
            if(fav != null) {
                this.favoriteCache.put(fav.getId(), fav);
            }
        }

        return fav;
    }

    /**
     * Newest row with draft status 1, or null when none exists. The row is not put into
     * favoriteCache.
     */
    public synchronized FavoriteData getDraftFavorite() {
        FavoriteData fav = null;
        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mDraftStatu=?", new String[] {"1"}, null, null, "mModifyTime desc", "1");
        if(list != null && list.size() != 0) {
            fav = ((FavoriteData)list.get(0));
        }

        return fav;
    }

    /**
     * Same as getDraftFavorite but for draft status 2.
     */
    public synchronized FavoriteData getDraftFavoriteStatus2() {
        FavoriteData fav = null;
        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mDraftStatu=?",
                new String[] {"2" }, null, null, "mModifyTime desc", "1");
        if(list != null && list.size() != 0) {
            fav = ((FavoriteData)list.get(0));
        }

        return fav;
    }

    /**
     * Looks up by row id first, then by uuid; an id of -1 skips the id path, and a null or empty
     * uuid skips the uuid fallback. Any hit is cached and a clone is returned.
     */
    public synchronized FavoriteData getFavoriteByIdOrUuid(long id, String uuid) {
        FavoriteData fav;
        if(-1L != id) {
            // The cache is dropped whole when the global update marker has moved past the value
            // captured at construction, so entries from before that change are not served.
            if(this.cacheVersion != UpdateTimestamp.getInstance().getLastUpdate()) {
                this.clearFavoriteCache();
            }

            FavoriteData cached = this.favoriteCache.get(id);
            if(cached != null) {
                // A cache hit returns straight away, so the uuid argument is ignored whenever the
                // id is cached.
                return cached.clone();
            }

            fav = (FavoriteData) this.dbHelper.findById(FavoriteData.class, id);
        }
        else {
            fav = null;
        }

        // Reached when the id was -1 or no row has that id; the first row whose mUuid matches is
        // used.
        if(fav == null && !TextUtils.isEmpty(uuid)) {
            fav = (FavoriteData) this.dbHelper.findFirst(FavoriteData.class, "mUuid=?", new String[]{uuid});
        }

        if(fav == null) {
            return null;
        }

        // The freshly read instance goes into the cache and the caller receives a clone, keeping
        // the two separate.
        this.favoriteCache.put(fav.getId(), fav);
        return fav.clone();
    }

    /**
     * Finds a favorite by mRequestID; -1 returns null without touching the cache or database.
     */
    public synchronized FavoriteData getFavoriteByRequestId(long requestId) {
        FavoriteData fav;
        if(-1L != requestId) {
            if(this.cacheVersion != UpdateTimestamp.getInstance().getLastUpdate()) {
                this.clearFavoriteCache();
            }

            // No index exists on request id in the cache, so every cached value is scanned before
            // falling back to the database.
            for (FavoriteData cached : this.favoriteCache.values()) {
                if(cached.mRequestID == requestId) {
                    return cached.clone();
                }
            }

            String requestIdText = String.valueOf(requestId);
            fav = (FavoriteData) this.dbHelper.findFirst(FavoriteData.class, "mRequestID=?", new String[]{requestIdText});
        }
        else {
            fav = null;
        }

        if(fav == null) {
            return null;
        }

        this.favoriteCache.put(fav.getId(), fav);
        return fav.clone();
    }

    /**
     * Loads the favorite by id, replaces its collection content, writes it and refreshes the
     * cache. Returns the given content whatever the save result, and null only for null content or
     * an unknown id.
     */
    public synchronized VelneliaCommonMessage$CollectionContent updateCollectionContent(long foldId, VelneliaCommonMessage$CollectionContent content) {
        if(content == null)
        {
            return null;
        }

        FavoriteData fav = this.getFavoriteByIdOrUuid(foldId, null);
        if(fav == null) {
            return null;
        }

        fav.setCollectionContent(content);
        this.saveByStatus(((BaseEntity)fav));
        // The clone just changed replaces the cached instance, so later lookups see the new
        // content.
        this.favoriteCache.put(fav.getId(), fav);

        return content;
    }

    /**
     * Copies the compatible content of the given object onto the stored row for the same id and
     * saves it. Returns false when that content is null, the row is missing, or the save fails;
     * the cache is refreshed either way.
     */
    public synchronized boolean updateCompatibleContent(FavoriteData fav) {
        if(fav.getCompatibleContent() == null) {
            return false;
        }

        FavoriteData stored = this.getFavoriteByIdOrUuid(fav.getId(), null);
        if(stored == null) {
            return false;
        }

        stored.setCompatibleContent(fav.getCompatibleContent());
        boolean saved = this.saveByStatus(((BaseEntity)stored));
        this.favoriteCache.put(stored.getId(), stored);

        return saved;
    }

    /**
     * Stores a new share URL on the row for favId. Returns the URL even if the save fails, and
     * null for a null URL or unknown id.
     */
    public synchronized String setShareUrl(long favId, String shareUrl) {
        if(shareUrl == null) {
            return null;
        }

        FavoriteData fav = this.getFavoriteByIdOrUuid(favId, null);
        if(fav == null) {
            return null;
        }

        fav.mShare_url = shareUrl;
        this.saveByStatus(((BaseEntity)fav));
        this.favoriteCache.put(fav.getId(), fav);

        return shareUrl;
    }

    /**
     * Inserts or updates fav according to its entity status, caching a clone only when the write
     * succeeds; the second parameter is not read here.
     */
    public synchronized boolean saveFavorite(FavoriteData fav, FavoriteData other) {
        if (fav == null) {
            return false;
        }

        FavoriteData stored = this.getFavoriteByIdOrUuid(fav.getId(), fav.mUuid);
        if(stored != null) {
            // When a row already exists under the id or uuid, copyIdAndStatus is applied from it
            // before the write, so the stored row's data reaches fav before saveByStatus decides
            // between persist and update.
            fav.copyIdAndStatus(stored);
        }

        boolean saved = this.saveByStatus(((BaseEntity)fav));
        if(saved) {
            this.favoriteCache.put(fav.getId(), fav.clone());
        }

        // Favorites from another business also record a related-data entry; this runs even when
        // the save failed.
        if(fav.isFromOtherBiz()) {
            String bizKey = fav.getBizKey();
            BizRelatedData.addBizRelatedData(this.appRuntime, this.dbHelper, fav.mBid, bizKey, fav.mUuid);
        }

        return saved;
    }

    /**
     * Soft delete: writes mStatus 2 straight into the row by _id instead of removing it, so
     * getLocalDeletedList can still report it.
     */
    public boolean markFavoriteDeleted(long id) {
        synchronized(this) {
            // The cache entry is dropped first, since the direct column update would otherwise
            // leave a cached copy with the old status.
            this.favoriteCache.remove(Long.valueOf(id));
            ContentValues values = new ContentValues();
            values.put("mStatus", Integer.valueOf(2));
            return this.dbHelper.updateValues(FavoriteData.class.getSimpleName(), values, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    public synchronized boolean removeFavorite(long favId) {
        return this.removeFavoriteByIdOrUuid(favId, null);
    }

    /**
     * Returns true when no matching row exists, treating an absent favorite as already removed.
     */
    public synchronized boolean removeFavoriteByIdOrUuid(long favId, String uuid) {
        FavoriteData fav = this.getFavoriteByIdOrUuid(favId, uuid);
        if(fav == null) {
            return true;
        }

        // Any related-data entry is deleted before the favorite row itself is removed.
        if(fav.isFromOtherBiz()) {
            String bizKey = fav.getBizKey();
            BizRelatedData.delBizRelatedData(this.appRuntime, this.dbHelper, fav.mBid, bizKey);
        }

        // A failed remove is tried once more; a second failure is only logged and false is
        // returned.
        boolean removed = this.dbHelper.remove(((BaseEntity)fav));
        this.favoriteCache.remove(favId);
        if(!removed) {
            removed = this.dbHelper.remove(((BaseEntity)fav));
            if(!removed) {
                QLog.i("belbebex", 1, "removeFavorite failed,id=" + favId);
            }
        }

        // Only for rows removed while still in status 3, their picture resume-upload records are
        // deleted too; each delete result is only logged.
        if(removed && 3 == fav.mStatus) {
            List<PicResumeUploadEntity> entities = this.getPicResumeEntities(favId);
            if(entities != null) {
                for (PicResumeUploadEntity entity : entities) {
                    boolean deleted = this.deleteEntity(((BaseEntity)entity));
                    if(QLog.isDevelopLevel()) {
                        QLog.i("belbebex.FavoriteList", 4, "delFavorite|del picresume entity. suc=" + deleted + ",favid=" + entity.mFavLocalId + ",picIdx=" + entity.mPicIdx + ",svrPicId=" + entity.mPicSvrId);
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Drops the favorite, timestamp, picture resume and group tables in one transaction and clears
     * related-data cache. Returns false if any step throws, though the in-memory state is reset in
     * every case.
     */
    public synchronized boolean clearAllFavoriteData() {
        boolean success = true;
        this.dbHelper.getTransaction().begin();
        try {
            this.dbHelper.drop(FavoriteData.class.getSimpleName());
            this.dbHelper.drop(FavoriteTimeStamp.class.getSimpleName());
            this.dbHelper.drop(PicResumeUploadEntity.class.getSimpleName());
            this.dbHelper.drop(FavoriteGroupData.class.getSimpleName());
            BizRelatedData.clearCache(this.appRuntime, this.dbHelper);
            this.dbHelper.getTransaction().commit();
        }
        catch(Exception e) {
            e.printStackTrace();
            success = false;
        }
        finally {
            // Ending the transaction after a commit keeps the drops; ending without a commit,
            // after an exception, leaves them uncommitted.
            this.dbHelper.getTransaction().end();
            this.favoriteCache.clear();
            this.groupCache.clear();
            this.groupCacheLoaded = false;
            synchronized(this.timeStampLock) {
                // A new blank timestamp object is installed so ensureTimeStampLoaded does not read
                // again from the dropped table.
                this.timeStamp = new FavoriteTimeStamp();
            }
        }

        return success;
    }

    // 1000: not yet stored, 1001 / 1002: already stored
    public synchronized boolean saveByStatus(BaseEntity entity) {
        // A new entity is persisted, and success is judged by its status turning 1001 afterwards.
        if(entity.getStatus() == 1000) {
            this.dbHelper.persist(entity);
            return entity.getStatus() == 1001;
        }
        // Any status other than 1000, 1001 or 1002 writes nothing and reports failure.
        if(entity.getStatus() != 1001 && entity.getStatus() != 1002) {
            return false;
        }
        return this.dbHelper.update(entity);
    }

    public synchronized boolean deleteEntity(BaseEntity entity) {
        return this.dbHelper.remove(entity);
    }

    /**
     * Counts rows in status 3 or 0, leaving out soft-deleted status 2 rows. Any query error is
     * logged and yields 0.
     */
    public synchronized int getFavoriteCount() {
        int count = 0;

        Cursor cursor = null;
        try {
            cursor = this.dbHelper.queryCursor(true, FavoriteData.class.getSimpleName(), new String[] {"count(*)"}, "mStatus in (?,?)", new String[] {"3", "0"}, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                // count(*) is read as a long and narrowed to int.
                count = ((int)cursor.getLong(0));
            }
        }
        catch(Exception e) {
            if(QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "belbebex.FavoriteList|total|ext:" + e.getMessage());
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "belbebex.FavoriteList|total|" + count);
        }

        return count;
    }

    /**
     * Returns the uuid through the cached lookup, or null when no row has that id.
     */
    public synchronized String getFavoriteUuid(long favId) {
        FavoriteData fav = this.getFavoriteByIdOrUuid(favId, null);
        if(fav != null) {
            return fav.mUuid;
        }
        return null;
    }

    /**
     * Must be called with timeStampLock held. Loads the first stored timestamp row, or a new
     * default object when the table is empty, and keeps it for every later call.
     */
    private void ensureTimeStampLoaded() {
        if(this.timeStamp == null) {
            this.timeStamp = ((FavoriteTimeStamp)this.dbHelper.findFirst(FavoriteTimeStamp.class, null, null));
            if(this.timeStamp == null) {
                this.timeStamp = new FavoriteTimeStamp();
            }
        }
    }

    /**
     * Merges sync bounds into the timestamp row and saves it only when something changed; returns
     * false when nothing changed, without writing.
     */
    public synchronized boolean updateTimeStamps(long newTimeStamp, long newBottomTimeStamp, boolean bottomEnd, boolean updateBottomEnd) {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            boolean changed = false;
            // The top timestamp only moves forward: stored 100 with new 120 becomes 120, while new
            // 90 is ignored. -1 means no value was supplied.
            if(newTimeStamp != -1L && newTimeStamp > this.timeStamp.mTimeStamp) {
                this.timeStamp.mTimeStamp = newTimeStamp;
                changed = true;
            }

            // The bottom timestamp only moves backward, unless it was never set: stored 50 with
            // new 40 becomes 40, new 60 is ignored, and a stored 0 takes 60.
            if(newBottomTimeStamp != -1L && (newBottomTimeStamp < this.timeStamp.mBottomTimeStamp || this.timeStamp.mBottomTimeStamp <= 0L)) {
                this.timeStamp.mBottomTimeStamp = newBottomTimeStamp;
                changed = true;
            }

            // The bottom-end flag is written only when updateBottomEnd asks for it, stored as 1 or
            // 0, and that alone counts as a change.
            if(updateBottomEnd) {
                this.timeStamp.mBottomEnd = bottomEnd ? 1L : 0L;
                changed = true;
            }

            if(changed) {
                return this.saveByStatus(((BaseEntity)this.timeStamp));
            }
            return false;
        }
    }

    /**
     * Returns true only when the stored bottom-end flag is exactly 1.
     */
    public boolean isBottomEnd() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return (this.timeStamp.mBottomEnd) == 1 ? true : false;
        }
    }

    public long getBottomTimeStamp() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mBottomTimeStamp;
        }
    }

    /**
     * These getters lock only timeStampLock, so they can run while another thread holds the
     * instance monitor.
     */
    public long getTimeStamp() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mTimeStamp;
        }
    }

    public long getGroupIdModifyTime() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mGroupIdModifyTime;
        }
    }

    /**
     * Saves unconditionally, unlike updateTimeStamps, which writes only on a change.
     */
    public synchronized boolean setGroupIdModifyTime(long groupIdModifyTime) {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            this.timeStamp.mGroupIdModifyTime = groupIdModifyTime;
            return this.saveByStatus(((BaseEntity)this.timeStamp));
        }
    }

    public long getGroupModifyTime() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mGroupModifyTime;
        }
    }

    public synchronized boolean setGroupModifyTime(long groupModifyTime) {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            this.timeStamp.mGroupModifyTime = groupModifyTime;
            return this.saveByStatus(((BaseEntity)this.timeStamp));
        }
    }

    /**
     * Sets both counts together and saves once; loadAllGroups later uses the total to derive the
     * default group's count.
     */
    public synchronized boolean setTotalAndMaxGroupCount(long totalCount, long groupMaxCount) {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            this.timeStamp.mTotalCnt = totalCount;
            this.timeStamp.mGroupMaxCnt = groupMaxCount;
            return this.saveByStatus(((BaseEntity)this.timeStamp));
        }
    }

    public long getGroupMaxCount() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mGroupMaxCnt;
        }
    }

    public long getTotalCount() {
        synchronized(this.timeStampLock) {
            this.ensureTimeStampLoaded();
            return this.timeStamp.mTotalCnt;
        }
    }

    /**
     * Returns the row id of the first row with this uuid, or -1 when none exists; the cache is
     * neither read nor filled.
     */
    public synchronized long getIdByUuid(String uuid) {
        long id = -1L;
        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mUuid=?",
                new String[]{ uuid }, null, null, null, "1");
        if(list != null && list.size() > 0) {
            id = ((FavoriteData)list.get(0)).getId();
        }

        return id;
    }

    /**
     * Reads the collection content of the cached or stored favorite, or null when the id is
     * unknown.
     */
    public synchronized VelneliaCommonMessage$CollectionContent getCollectionContent(long collectionId) {
        VelneliaCommonMessage$CollectionContent result = null;
        FavoriteData fav = this.getFavoriteByIdOrUuid(collectionId, null);
        if(fav != null) {
            result = fav.getCollectionContent();
        }

        return result;
    }

    /**
     * Also called from the lookups whenever the global update marker has changed.
     */
    public synchronized void clearFavoriteCache() {
        this.favoriteCache.clear();
    }

    /**
     * Lists (row id, uuid) pairs for soft-deleted status 2 rows, skipping and logging any with an
     * empty uuid. Returns null when the query returns null.
     */
    public synchronized List<Pair<Long, String>> getLocalDeletedList() {
        List<FavoriteData> list = this.dbHelper.query(FavoriteData.class, true, "mStatus=?", new String[]{"2"}, null, null, null, null);
        if(list != null) {
            List<Pair<Long, String>> result = new ArrayList<>(list.size());
            for (FavoriteData fav : list) {
                if(TextUtils.isEmpty(fav.mUuid)) {
                    QLog.e("belbebex.FavoriteList", 1, "getLocalDeletedList: uuid empty. favid=" + fav.getId() + ",favType=" + fav.mType + ",favStatus=" + fav.mStatus);
                    continue;
                }

                result.add(Pair.create(Long.valueOf(fav.getId()), fav.mUuid));
            }

            return result;
        }

        return null;
    }

    /**
     * Builds one page of favorites: pinned rows below topSeq, then local status 3 rows, then
     * synced status 0 rows filling what is left of limit. category picks a type, category or
     * business filter, and groupId narrows to a custom group or, for the default group, excludes
     * all custom groups. topSeq -1 means no pinned section.
     */
    public synchronized List<FavoriteData> queryFavoritesByPage(int queryType, long timeStamp, int category, int limit, long groupId,
                                                                long topSeq) {
        List<FavoriteData> topList;
        List<FavoriteData> localList = null;
        ArrayList<FavoriteData> allList;
        // local, not yet uploaded favorites (status 3) are only read on the first page or for query type 3
        boolean includeLocal = true;
        if(0L != timeStamp && queryType != 3) {
            includeLocal = false;
        }
        // On the first page 0 means no upper bound, so it becomes Long.MAX_VALUE and every
        // modification time qualifies.
        if(includeLocal && 0L == timeStamp) {
            timeStamp = 9223372036854775807L;
        }

        String groupFilter = "";
        // The default group has no stored id on its rows, so it is expressed as "not in any custom
        // group": groups 5 and 7 give " and mCustomGroupId not in (5,7)". With no custom groups no
        // filter is added.
        if(groupId == FavoriteGroupData.DEFAULT_GROUP_ID) {
            // Loading the group list also refreshes groupCache and clears groupCacheLoaded as a
            // side effect.
            List<FavoriteGroupData> list = this.loadGroupListFromDb();
            if((list != null) && (!list.isEmpty())) {
                groupFilter = groupFilter + " and mCustomGroupId not in (";
                int i = 0;
                while(true) {
                    if(i >= list.size()) {
                        break;
                    }

                    groupFilter = groupFilter + ((FavoriteGroupData)list.get(i)).mCustomGroupId;
                    if(i != list.size() - 1) {
                        groupFilter = groupFilter + ",";
                    }

                    ++i;
                }

                groupFilter = groupFilter + ")";
            }
        }

        String selectSql;
        String topSelection = null;
        String[] topArgs = null;
        // Pinned rows have mTopSeq above 0; only those below topSeq are read, so a caller can page
        // through them by passing the smallest sequence it already holds.
        if(topSeq != -1) {
            if(groupId > 0) {
                topArgs = new String[] {"" + topSeq, "" + groupId};
                topSelection = "mTopSeq > 0 and mTopSeq < ? and mCustomGroupId=? ";
            }
            else {
                topSelection = "mTopSeq > 0 and mTopSeq < ? " + groupFilter;
                topArgs = new String[] {"" + topSeq};
            }
        }

        // Only positive ids select a single custom group; the default group id is handled by
        // groupFilter instead.
        boolean inGroup = groupId > 0;

        String[] whereArgs;
        String[] whereArgs1;
        // Each case builds one selection and two argument arrays that differ only in the first
        // value: status 3 for local rows and 0 for synced rows. The default case matches case 0.
        switch(category) {
            case 0: {
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "" + groupId};
                    whereArgs1 = new String[] {"0", "" + timeStamp, "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<?" + groupFilter;
                    whereArgs = new String[] {"3", "" + timeStamp};
                    whereArgs1 = new String[] {"0", "" + timeStamp};
                }
                break;
            }
            case 1:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mType in (?,?) and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "2", "8", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "2", "8", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mType in (?,?)" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "2", "8"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "2", "8"};
                }
                break;
            case 2:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mType=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "3", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "3", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mType=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "3"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "3"};
                }
                break;
            case 3:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mType in (?,?) and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "4", "9", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "4", "9", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mType in (?,?)" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "4", "9"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "4", "9"};
                }
                break;
            case 4:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mType=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "6", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "6", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mType=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "6"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "6"};
                }
                break;
            case 5:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mBid!=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "1", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "1", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mBid!=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "1"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "1"};
                }
                break;
            case 6:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "3", "1", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "3", "1", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "3", "1"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "3", "1"};
                }
                break;
            case 7:
                if(inGroup) {
                    // Here the type placeholder comes before the modification time, so the
                    // argument arrays put the timestamp third instead of second.
                    selectSql = "mStatus=? and mType<>? and mModifyTime<? and mCategory=? and mBid=? and " +
                            "mCustomGroupId=?";
                    whereArgs = new String[] {"3", "3", "" + timeStamp, "2", "1", "" + groupId};
                    whereArgs1 = new String[]{"0", "3", "" + timeStamp, "2", "1", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mType<>? and mModifyTime<? and mCategory=? and mBid=?" + groupFilter;
                    whereArgs = new String[]{"3", "3", "" + timeStamp, "2", "1"};
                    whereArgs1 = new String[]{"0", "3", "" + timeStamp, "2", "1"};
                }
                break;
            case 8:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "5", "1", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "5", "1", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mCategory=? and mBid=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "5", "1"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "5", "1"};
                }
                break;
            case 9:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mType=? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "5", "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "5", "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<? and mType=?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp, "5"};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "5"};
                }
                break;
            default:
                if(inGroup) {
                    selectSql = "mStatus=? and mModifyTime<? and mCustomGroupId=?";
                    whereArgs = new String[] {"3", "" + timeStamp, "" + groupId};
                    whereArgs1 = new String[]{"0", "" + timeStamp, "" + groupId};
                } else {
                    selectSql = "mStatus=? and mModifyTime<?" + groupFilter;
                    whereArgs = new String[]{"3", "" + timeStamp};
                    whereArgs1 = new String[]{"0", "" + timeStamp};
                }
                break;
        }

        // With a pinned section present, the normal queries keep only unpinned rows, so a pinned
        // favorite never appears twice in one page.
        if(topSeq != -1L) {
            selectSql += " and mTopSeq = 0";
        }

        if(topSeq != -1L) {
            topList = this.dbHelper.query(FavoriteData.class, true, topSelection, topArgs, null, null, "mTopSeq desc",
                    "" + limit);
        }
        else {
            topList = null;
        }

        int remaining;
        if(topList != null) {
            // Example: limit 20 with 3 pinned rows leaves 17 for the synced query when no local
            // query runs.
            remaining = limit - topList.size();
        }
        else {
            remaining = limit;
        }

        if(includeLocal) {
            localList = this.dbHelper.query(FavoriteData.class, true, selectSql, whereArgs, null, null, "mModifyTime desc",
                    "" + limit);
        }

        // When the local query ran, remaining is recomputed as limit minus the local rows alone:
        // limit 20 with 5 local rows gives 15.
        if(localList != null) {
            remaining = limit - localList.size();
        }

        List<FavoriteData> syncedList = null;
        // The synced query runs only when some room is left; with limit 20 and 20 local rows it is
        // skipped.
        if(remaining > 0) {
            syncedList = this.dbHelper.query(FavoriteData.class, true, selectSql, whereArgs1, null, null,
                    "mModifyTime desc", "" + remaining);
        }

        // Each row is cached and returned as a clone, in the order pinned, local, synced.
        allList = new ArrayList<>();
        if(topList != null) {
            for (FavoriteData fav : topList) {
                this.favoriteCache.put(fav.getId(), fav);
                allList.add(fav.clone());
            }
        }

        if(localList != null) {
            for (FavoriteData fav : localList) {
                this.favoriteCache.put(fav.getId(), fav);
                allList.add(fav.clone());
            }
        }

        if(syncedList != null) {
            for (FavoriteData fav : syncedList) {
                this.favoriteCache.put(fav.getId(), fav);
                allList.add(fav.clone());
            }
        }

        return allList;
    }

    /**
     * Rows in status 0 whose mType is still 0, the state updateSummaryFromCollection fills in.
     * They are returned without caching.
     */
    public synchronized List<FavoriteData> getUnsyncedNoTypeFavorites() {
        return this.dbHelper.query(FavoriteData.class, true, "mStatus=? and mType=?",
                new String[]{"0", "0"}, null, null, null, null);
    }

    /**
     * With aflayer set, reads rows of types 2 and 8 modified after timestamp in ascending time
     * order; otherwise delegates to queryFavoritesByPage with category 1.
     */
    public synchronized List<FavoriteData> queryFavoritesAfter(int queryType, long timestamp, int limit, boolean aflayer) {
        List<FavoriteData> result = null;
        String whereClause = null;

        if(aflayer) {
            // For query type 0 the local query takes every status 3 row, using 0 as its lower
            // bound; otherwise both queries use timestamp.
            String[] localArgs = new String[] {"3", "" + (queryType == 0 ? 0L : timestamp), "2", "8"};
            String[] syncedArgs = new String[] {"0", "" + timestamp, "2", "8"};
            List<FavoriteData> syncedList = null;
            // Synced rows are read only for query type 0 and take limit first; the local rows get
            // whatever remains.
            if(queryType == 0) {
                whereClause = "mStatus=? and mModifyTime>? and mType in (?,?)";
                syncedList = this.dbHelper.query(FavoriteData.class, true, whereClause, syncedArgs, null, null,
                        "mModifyTime asc", "" + limit);
            }

            if(syncedList != null) {
                limit -= syncedList.size();
            }

            List<FavoriteData> localList = null;
            // Example: limit 10 with 4 synced rows leaves 6 for local rows; with 10 synced rows
            // the local query is skipped.
            if(limit > 0) {
                whereClause = "mStatus=? and mModifyTime>? and mType in (?,?)";
                localList = this.dbHelper.query(FavoriteData.class, true, whereClause, localArgs, null, null,
                        "mModifyTime asc", "" + limit);
            }

            // Local rows are appended after synced ones. These rows go neither into the cache nor
            // through clone.
            if(syncedList != null) {
                if(localList != null) {
                    syncedList.addAll(localList);
                }

                result = syncedList;
            }
            else {
                result = localList;
            }
        }
        else {
            // No group and no pinned section are requested, both passed as -1.
            result = this.queryFavoritesByPage(queryType, timestamp, 1, limit, -1, -1);
        }

        return result;
    }

    /**
     * Fills in the type and summary of the row with this uuid, but only while its stored type is 0
     * and the server type maps to a non-zero local type. Returns false in every other case,
     * including a missing summary.
     */
    public synchronized boolean updateSummaryFromCollection(String uuid, VelneliaCommonMessage$Collection collection) {
        if(collection == null) {
            return false;
        }

        FavoriteData fav = this.getFavoriteByIdOrUuid(-1, uuid);
        if(fav == null) {
            return false;
        }

        if(!collection.summary.has()) {
            return false;
        }

        int type = FavoriteProtocol.fromServerType(collection.type.get());
        // Rows that already have a type are left unchanged, so later collections do not overwrite
        // the first summary saved.
        if(fav.mType == 0 && type != 0) {
            fav.mType = type;
            VelneliaCommonMessage$CollectionSummary summary = (VelneliaCommonMessage$CollectionSummary) collection.summary.get();
            fav.setCollectionSummary(summary);
            boolean saved = this.saveByStatus(((BaseEntity)fav));
            if(saved) {
                this.favoriteCache.put(fav.getId(), fav);
            }

            return saved;
        }

        return false;
    }

    /**
     * Copies a non-empty share URL from the collection onto the matching row, found by id or uuid,
     * and saves it. Returns false when the collection is null, the row is unknown, no URL is
     * present, or the save fails.
     */
    public synchronized boolean updateShareUrlFromCollection(long collectionId, String collectionUuid, VelneliaCommonMessage$Collection collection) {
        boolean saved = false;
        if(collection == null) {
            return saved;
        }
        else {
            FavoriteData fav = this.getFavoriteByIdOrUuid(collectionId, collectionUuid);
            if(fav != null) {
                if((collection.share_url.has()) && (!TextUtils.isEmpty(collection.share_url.get()))) {
                    fav.mShare_url = collection.share_url.get();
                    saved = this.saveByStatus(((BaseEntity)fav));
                    if(saved) {
                        this.favoriteCache.put(fav.getId(), fav);
                    }
                }
            }

            return saved;
        }
    }

    /**
     * Deletes every picture resume-upload record linked to this favorite row id with a raw
     * statement. Reflection failures are only printed and nothing is deleted.
     */
    public void deletePicResumeByFavId(long collectionId) {
        try {
            // A throwaway instance is created only to read the table name for the statement.
            PicResumeUploadEntity entity = (PicResumeUploadEntity.class.newInstance());
            this.dbHelper.execSQL("delete from " + entity.getTableName() + " where mFavLocalId=" + collectionId);
        }
        catch(InstantiationException e) {
            e.printStackTrace();
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deletePicResumeByFavId but for file resume-upload records.
     */
    public void deleteFileResumeByFavId(long collectionId) {
        try {
            FileResumeUploadEntity entity = ((FileResumeUploadEntity)FileResumeUploadEntity.class.newInstance());
            this.dbHelper.execSQL("delete from " + entity.getTableName() + " where mFavLocalId=" + collectionId);
            return;
        }
        catch(InstantiationException e) {
            e.printStackTrace();
            return;
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Picture resume-upload records linked to this favorite row id, as the database returns them.
     */
    public synchronized List<PicResumeUploadEntity> getPicResumeEntities(long collectionId) {
        return this.dbHelper.query(PicResumeUploadEntity.class, true, "mFavLocalId=?",
                new String[]{"" + collectionId}, null, null, null, null);
    }

    public synchronized List<FileResumeUploadEntity> getFileResumeEntities(long collectionId) {
        return this.dbHelper.query(FileResumeUploadEntity.class, true, "mFavLocalId=?",
                new String[]{"" + collectionId}, null, null, null, null);
    }

    /**
     * Removes any existing row with the same uuid, along with its related-data entry, then saves
     * fav in its place.
     */
    public synchronized void replaceFavorite(FavoriteData fav) {
        FavoriteData oldFav = this.getFavoriteByIdOrUuid(-1, fav.mUuid);
        if(oldFav != null) {
            FavoriteUtil.logInfoAlways("belbebex", "saveAndDelFavoriteData|oldFavoriteData:"
                    + oldFav.toSimpleString());

            // The old row goes first, so the following save cannot find it and copy its data onto
            // fav.
            this.removeFavorite(oldFav.getId());
        }

        this.saveFavorite(fav, null);
    }

    /**
     * Returns the cached group, loading all groups first if needed. A miss with a row id other
     * than -1 reads that row from the database but does not cache it.
     */
    public FavoriteGroupData getGroup(long groupId, long rowId) {
        synchronized(this.groupCache) {
            if(!this.groupCacheLoaded) {
                this.loadAllGroups();
            }

            FavoriteGroupData group = this.groupCache.get(groupId);
            if(group == null && -1 != rowId) {
                return (FavoriteGroupData) this.dbHelper.findById(FavoriteGroupData.class, rowId);
            }

            return group;
        }
    }

    /**
     * Drops the group from the cache and deletes its row by mCustomGroupId; favorites assigned to
     * it are not changed. Returns false when reflection fails.
     */
    public boolean deleteGroup(long groupId) {
        synchronized(this.groupCache) {
            if(this.groupCache.containsKey(groupId)) {
                this.groupCache.remove(groupId);
            }

            try {
                return this.dbHelper.execSQL("delete from " + FavoriteGroupData.class.newInstance().getTableName() + " where mCustomGroupId=" + groupId);
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Deletes each stored group one by one through deleteGroup; the result is false if any
     * deletion reports false.
     */
    public boolean deleteAllGroups() {
        boolean allDeleted = true;
        synchronized(this.groupCache) {
            List<FavoriteGroupData> groups = this.dbHelper.query(FavoriteGroupData.class, true, null, null, null, null, "mCreateTime asc", null);
            if(groups != null) {
                for (FavoriteGroupData group : groups) {
                    if(!this.deleteGroup(group.mCustomGroupId)) {
                        allDeleted = false;
                    }
                }
            }
        }

        return allDeleted;
    }

    /**
     * Reads all custom groups ordered by creation time, fills each local count, and rebuilds
     * groupCache from them. Returns an empty list rather than null.
     */
    public List<FavoriteGroupData> loadGroupListFromDb() {
        synchronized(this.groupCache) {
            List<FavoriteGroupData> result = this.dbHelper.query(FavoriteGroupData.class, true, null, null, null, null, "mCreateTime asc", null);
            if(result != null) {
                for (FavoriteGroupData entity : result) {
                    // The local count is the number of status 3 favorites assigned to that group.
                    entity.mLocalCount = this.countGroupFavorites(entity.mCustomGroupId, 3);
                }

                this.groupCache.clear();
                // The rebuilt cache has no pseudo-groups, so the flag is cleared and the next
                // cached lookup goes through loadAllGroups.
                this.groupCacheLoaded = false;
                for (FavoriteGroupData entity: result) {
                    this.groupCache.put(entity.mCustomGroupId, entity);
                }
            }

            if(result == null) {
                result = new ArrayList<>();
            }

            return result;
        }
    }

    /**
     * Returns the cached group's name; for an id not in the cache, the same string resource as the
     * default group's name is returned.
     */
    public String getGroupName(long groupId) {
        synchronized(this.groupCache) {
            if(!this.groupCacheLoaded) {
                this.loadAllGroups();
            }

            String name;
            if(this.groupCache.containsKey(groupId)) {
                name = (this.groupCache.get(groupId)).mName;
            }
            else {
                name = this.appRuntime.getApplication().getResources().getString(2131698108);
            }

            return name;
        }
    }

    /**
     * Copies total and local counts from the cached group with the same id onto the given object,
     * and leaves it unchanged when that id is not cached.
     */
    public void fillGroupCounts(FavoriteGroupData group) {
        synchronized(this.groupCache) {
            if(!this.groupCacheLoaded) {
                this.loadAllGroups();
            }

            if(this.groupCache.containsKey(group.mCustomGroupId)) {
                group.mTotalCount = (this.groupCache.get(group.mCustomGroupId)).mTotalCount;
                group.mLocalCount = (this.groupCache.get(group.mCustomGroupId)).mLocalCount;
            }
        }
    }

    /**
     * Writes the group through saveByStatus and caches it only on success. The write itself runs
     * under the instance monitor, not groupCache.
     */
    public boolean saveGroup(FavoriteGroupData group) {
        boolean saved;

        if(this.saveByStatus(((BaseEntity)group))) {
            saved = true;
            synchronized(this.groupCache) {
                this.groupCache.put(group.mCustomGroupId, group);
            }
        }
        else {
            saved = false;
        }

        return saved;
    }

    /**
     * Counts favorites with the given status in one group; a missing cursor or any error gives 0.
     */
    public int countGroupFavorites(long groupId, int favStatus) {
        int result = 0;

        synchronized (this.groupCache) {
            Cursor cursor = null;
            try {
                cursor = this.dbHelper.queryCursor(true, FavoriteData.class.getSimpleName(), new String[]{"count(*)"},
                        "mStatus =? and mCustomGroupId = ?",  new String[]{"" + favStatus, "" + groupId },
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = (int) cursor.getLong(0);
                }
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex.FavoriteList", 2, "queryGroupTotalCount|exp:" + e.getMessage());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "queryGroupTotalCount|" + result);
            }
            return result;
        }
    }

    /**
     * Built once and reused, so loadAllGroups updates the counts of the same object each time. The
     * name comes from an application string resource.
     */
    public FavoriteGroupData getDefaultGroup() {
        if(this.defaultGroupCache == null) {
            this.defaultGroupCache = new FavoriteGroupData();
            this.defaultGroupCache.mCustomGroupId = FavoriteGroupData.DEFAULT_GROUP_ID;
            this.defaultGroupCache.mName = this.appRuntime.getApplication().getResources().getString(2131698108);
            this.defaultGroupCache.mTotalCount = 0L;
        }

        return this.defaultGroupCache;
    }

    /**
     * Lazily built pseudo-group for the whole list, also reused across reloads.
     */
    public FavoriteGroupData getAllGroup() {
        if(this.allGroupCache == null) {
            this.allGroupCache = new FavoriteGroupData();
            this.allGroupCache.mCustomGroupId = FavoriteGroupData.ALL_GROUP_ID;
            this.allGroupCache.mName = this.appRuntime.getApplication().getResources().getString(2131698089);
        }

        return this.allGroupCache;
    }

    /**
     * Returns the all group, then the default group, then custom groups by creation time, and
     * marks the cache as loaded with both pseudo-groups in it.
     */
    public List<FavoriteGroupData> loadAllGroups() {
        List<FavoriteGroupData> result;
        synchronized(this.groupCache) {
            result = this.loadGroupListFromDb();
            if(result == null) {
                result = new ArrayList<>();
            }

            // The default group's total is the overall total minus every custom group's total: 50
            // with groups of 20 and 12 gives 18.
            long defaultTotalCount = this.getTotalCount();
            for (FavoriteGroupData group : result) {
                defaultTotalCount -= group.mTotalCount;
            }

            // Totals summing past the overall count, such as 60 against 50, are logged and clamped
            // to 0.
            if(defaultTotalCount < 0) {
                FavoriteUtil.logInfoAlways("belbebex.FavoriteList", "getAllFavoriteGroupList, defaultTotalCount < 0");

                defaultTotalCount = 0L;
            }

            FavoriteGroupData defaultGroup = this.getDefaultGroup();
            defaultGroup.mTotalCount = defaultTotalCount;
            // The default group's local count is the status 3 favorites whose mCustomGroupId is 0.
            defaultGroup.mLocalCount = this.countGroupFavorites(0L, 3);
            // Both pseudo-groups are inserted at index 0, so the all group ends up first and the
            // default group second.
            result.add(0, defaultGroup);
            this.groupCache.put(0L, defaultGroup);
            FavoriteGroupData allGroup = this.getAllGroup();
            allGroup.mTotalCount = this.getTotalCount();
            allGroup.mLocalCount = defaultGroup.mLocalCount;
            result.add(0, allGroup);
            this.groupCache.put(FavoriteGroupData.ALL_GROUP_ID, allGroup);
            this.groupCacheLoaded = true;
        }

        return result;
    }

    /**
     * Adds deltas to a cached group's counts, loading groups first if needed. An id not in the
     * cache falls back to key 0, where loadAllGroups stored the default group: group 99 with
     * localDelta 1 raises the default group's local count by 1.
     */
    public void updateGroupCounts(long groupId, long localDelta, long totalDelta) {
        synchronized(this.groupCache) {
            if(!this.groupCacheLoaded) {
                this.loadAllGroups();
            }

            long keyId = groupId;
            if(!this.groupCache.containsKey(groupId)) {
                keyId = 0L;
            }

            (this.groupCache.get(keyId)).mTotalCount += totalDelta;
            (this.groupCache.get(keyId)).mLocalCount += localDelta;
        }
    }

    /**
     * Pins a favorite by giving it a sequence one above the highest so far: with a maximum of 7,
     * the next two pins get 8 and 9. Returns the saved favorite, or null when the save fails.
     */
    public synchronized FavoriteData setTop(long favId) {
        // The maximum is read from the database once; later pins only increment the cached value.
        if(this.cachedMaxTopSeq == -1L) {
            this.cachedMaxTopSeq = this.getMaxTopSeq();
        }

        FavoriteData fav = this.getFavoriteByIdOrUuid(favId, null);
        // The counter is advanced before saving and is not rolled back when the save fails.
        fav.mTopSeq = ++this.cachedMaxTopSeq;
        if(this.saveFavorite(fav, fav)) {
            return fav;
        }

        FavoriteUtil.logInfoAlways("belbebex.FavoriteList", "setTop failed, return null");

        return null;
    }

    /**
     * Highest mTopSeq over all rows of any status, or 0 when the table is empty.
     */
    public synchronized long getMaxTopSeq() {
        long maxTopSeq = 0;

        List<FavoriteData> favList = this.dbHelper.query(FavoriteData.class, true, null, null, null,
                null, "mTopSeq desc", String.valueOf(1));
        if((favList != null) && (favList.size() > 0)) {
            FavoriteData fav = favList.get(0);
            maxTopSeq = fav.mTopSeq;
            FavoriteUtil.logColorInfo("belbebex.FavoriteList", "getMaxTopSeq =" + maxTopSeq);
        }

        return maxTopSeq;
    }

    /**
     * Unpins by setting the sequence to 0, which puts the favorite back among the unpinned rows
     * that queryFavoritesByPage filters with mTopSeq = 0.
     */
    public synchronized FavoriteData cancelSetTop(long favId) {
        FavoriteData fav = this.getFavoriteByIdOrUuid(favId, null);
        fav.mTopSeq = 0;
        if(this.saveFavorite(fav, fav)) {
            return fav;
        }

        FavoriteUtil.logInfoAlways("belbebex.FavoriteList", "cancelSetTop failed, return null");

        return null;
    }
}
