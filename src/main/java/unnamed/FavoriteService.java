/*
 * Coordinates favorite items between local storage, the network request proxy and UI listeners.
 * Reads go to a lazily created list manager and DB facade; network work goes through the proxy;
 * results come back through the on* and deal* methods, which update per-id bookkeeping such as
 * action state, edit times, the reupload queue and pending downloads. Those methods then fan out
 * integer-coded events to every registered listener. An upload starts in addNewFavorite, which
 * saves the item with status 3. addNewFavoriteInternal then stamps an edit time and either starts
 * a file or picture step or saves directly, and each result handler drops stale results, chains to
 * the next step and finishes in dealItemChanged. Picture download state is guarded by
 * synchronized(this), and the listener map by its own lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.QfavAppInterface;
import com.belbebex.communication.ModelCenter;
import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.data.QfavCustomData;
import com.belbebex.execution.FavExecutors;
import com.belbebex.execution.FavItemUploadTask;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mqq.manager.Manager;

public class FavoriteService implements Manager {
    private FavDBFacade dbFacade;
    private Handler dbHandler;
    public QfavAppInterface appInterface;
    private Handler mainHandler;
    /**
     * Favorite id paired with a picture download URL, one entry per batch-forwarded picture that
     * has no local file yet. onBatchForward fills the list and onPicDownloadComplete drains it by
     * matching URL.
     */
    ArrayList<Pair<Long, String>> pendingPicPairs = new ArrayList();
    /**
     * Batch-forwarded videos whose local file was missing. onApplyDownloadFile and
     * onPicDownloadComplete remove an entry when they see its id.
     */
    ArrayList<FavoriteData> pendingVideoData = new ArrayList();
    /**
     * Forward result per favorite id from the latest batch-forward message. Value 0 means the item
     * still needs its media prepared, and the download handlers overwrite it with 1 when that
     * media could not be obtained. Null until onBatchForward first runs.
     */
    HashMap<Long, Integer> forwardResultMap = null;
    /**
     * Private copy of the latest batch-forward message, sent again as the payload of event 23 once
     * pending pictures and videos resolve. copyFrom is used because a Message handed to a Handler
     * is recycled after dispatch.
     */
    Message lastMessage = null;
    /**
     * Maps each listener to a Handler on the looper of the thread that registered it. Adding,
     * removing and taking a snapshot also synchronize on this map, so the check-then-put in
     * addListener is atomic.
     */
    private Map<FavoriteEventListener, Handler> listeners = new ConcurrentHashMap();
    /**
     * Created on first use by getFavStorage, together with entityManager. Several remote calls
     * below pass this field directly instead of calling getFavStorage.
     */
    FavoriteListManager favStorage = null;
    public FavoriteRequestProxy remoteTask = null;
    SkeyProvider config = null;
    EntityManager entityManager = null;
    /**
     * Incremented by every searchFavorites call; isSearching reports true while it is above zero.
     */
    int activeSearchCount = 0;
    /**
     * Storage timestamp captured when refreshList starts. Zero selects a first full sync, and
     * dealRefreshResult compares it with the timestamp afterwards to fill the "changed" flag.
     */
    long lastRefreshTime = 0;
    /**
     * 1 for a first sync, when no timestamp is stored, and 0 for an incremental sync. Sent to the
     * server as sync_policy.
     */
    int syncPolicy = 0;
    /**
     * Blocks overlapping list refreshes. Set in refreshList and cleared in dealRefreshResult only
     * for non-search results.
     */
    boolean refreshing = false;
    /**
     * Blocks overlapping group-list refreshes. Set in refreshGroupList and cleared in
     * dealGroupChangeResult.
     */
    boolean refreshingGroups = false;
    /**
     * redeleteFavorites refuses to start while this is nonempty. dealDeleteFavorites removes ids
     * as their delete results return.
     */
    List<Long> pendingDeleteIds = new ArrayList();
    /**
     * Ids waiting for automatic reupload. reuploadAll refuses a second batch while it is nonempty,
     * and dealItemChanged removes finished ids and starts the next ones.
     */
    List<Long> reuploadQueue = new ArrayList();
    /**
     * Ids from reuploadQueue that are currently uploading. dealItemChanged keeps their count at or
     * below getConcurrencyLimit.
     */
    Set<Long> reuploadingIds = new HashSet();
    /**
     * notifyItemChanged consults and trims this list when its caller did not already set the third
     * event argument.
     */
    List<String> silentIds = new ArrayList();
    /**
     * In-flight action per favorite id. Value 1 is set once an upload or save starts, and 3 once a
     * remote delete is sent. getFavState reads this map first, and result handlers remove the
     * entry when the action ends.
     */
    public Map<Long, Integer> favActionState = new HashMap();
    /**
     * Marks with value 2 the ids whose full content getCollectionContent has requested.
     * onContentQueried removes the entry when the answer arrives.
     */
    Map<Long, Integer> contentQueryState = new HashMap();
    /**
     * URLs that download callbacks reported as in progress (result code 1). getPicFilePath starts
     * no new download for a URL in this set. Guarded by synchronized(this).
     */
    Set<String> downloadingUrls = new HashSet();
    /**
     * Local target path mapped to favorite id mapped to the download URLs waiting for that file.
     * The first request for a path starts the download and later ones only register here.
     * onDownloadFileResult reports to every registered pair, then drops the path.
     */
    Map<String, HashMap<Long, HashSet<String>>> pendingDownloads = new HashMap();
    /**
     * Ids whose compatible content was requested by getFavorite; onCompatibleContentReady removes
     * them.
     */
    Set<Long> pendingCompatIds = new HashSet();
    /**
     * Ids with a summary request in flight. requestCollectionSummary uses it to suppress
     * duplicates, and onSummaryFetched clears it.
     */
    Set<Long> pendingSummaryIds = new HashSet();
    /**
     * Latest submission time in milliseconds per favorite, stamped by addNewFavoriteInternal.
     * Upload result handlers ignore results carrying a different editTime, so a reply to an older
     * submission cannot overwrite a newer one.
     */
    Map<Long, Long> editTimes = new HashMap();
    private boolean initialized = true;
    /**
     * Registered for item event 1001 by subscribeItemUpdates and removed by
     * unsubscribeItemUpdates.
     */
    private ItemStateListener itemListener = new FavoriteServiceCallback(this);

    /**
     * Static accessor that exposes the private main-looper handler of the given service instance.
     */
    public static Handler getMainHandler(FavoriteService favoriteService) {
        return favoriteService.mainHandler;
    }

    /**
     * initServices creates both handlers, the request proxy and the skey provider right away.
     * Storage and the DB facade wait until first use.
     */
    public FavoriteService(QfavAppInterface qfavAppInterface) {
        this.appInterface = qfavAppInterface;
        initServices();
    }

    public String getAccount() {
        // The value comes from SkeyProvider.fetchSkey, not from appInterface.getAccount as used
        // elsewhere in this class.
        return this.config.fetchSkey();
    }

    public boolean isConfigReady() {
        return this.config.hasSkey();
    }

    /**
     * Null returns false. A listener that is already registered keeps its first Handler, and the
     * call still returns true.
     */
    public boolean addListener(FavoriteEventListener favoriteEventListener) {
        if (favoriteEventListener == null) {
            return false;
        }
        synchronized (this.listeners) {
            if (!this.listeners.containsKey(favoriteEventListener)) {
                this.listeners.put(favoriteEventListener, new Handler(Looper.myLooper()));
            }
        }
        return true;
    }

    public void removeListener(FavoriteEventListener favoriteEventListener) {
        synchronized (this.listeners) {
            this.listeners.remove(favoriteEventListener);
        }
    }

    /**
     * Looks up the favorite by id. When z is true and the item is missing collection or compatible
     * content, it also starts a server fetch. The stored copy is returned right away, and fetched
     * data arrives later through the query callbacks.
     */
    public final FavoriteData getFavorite(long j, boolean z) {
        FavoriteData favoriteByIdOrUuid = getFavStorage().getFavoriteByIdOrUuid(j, null);
        // A file item with source 0, or a type 8 item with files still to upload, is replaced by
        // the data held in the FavoriteItemContext for this id.
        if (favoriteByIdOrUuid != null && favoriteByIdOrUuid.mType == 3 && favoriteByIdOrUuid.getCollectionSummary().file_summary.src_file_info.src.get() == 0) {
            favoriteByIdOrUuid = FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(j)).getFavoriteData();
        }
        if (favoriteByIdOrUuid != null && favoriteByIdOrUuid.mType == 8 && favoriteByIdOrUuid.needUploadFiles()) {
            favoriteByIdOrUuid = FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(j)).getFavoriteData();
        }
        // Returns at once when nothing was found or the item is local-only (status 3). It also
        // returns when z asks for no fetch, or when collection and compatible content are both
        // present.
        if (favoriteByIdOrUuid == null || favoriteByIdOrUuid.mStatus == 3 || !z || favoriteByIdOrUuid != null && favoriteByIdOrUuid.getCollectionContent() != null && favoriteByIdOrUuid.getCompatibleContent() != null) {
            return favoriteByIdOrUuid;
        }
        // Re-reads the row from storage. The FavoriteItemContext replacement from above plays no
        // part in the fetch decision that follows.
        String favoriteUuid = getFavStorage().getFavoriteUuid(j);
        FavoriteData favoriteByIdOrUuid2 = getFavStorage().getFavoriteByIdOrUuid(j, null);
        if (favoriteByIdOrUuid2 != null && !favoriteByIdOrUuid2.isFromOtherBiz() && favoriteByIdOrUuid2.mCategory == 3) {
            VelneliaCommonMessage.CollectionSummary collectionSummary = favoriteByIdOrUuid2.getCollectionSummary();
            if (collectionSummary.rich_media_summary.has()) {
                VelneliaCommonMessage.RichMediaSummary richMediaSummary = (VelneliaCommonMessage.RichMediaSummary) collectionSummary.rich_media_summary.get();
                if (richMediaSummary.content_type.has()) {
                    int i = richMediaSummary.content_type.get();
                    // Rich media content types 1 and 2 fetch only compatible content, and only
                    // when it is missing. The id waits in pendingCompatIds until
                    // onCompatibleContentReady. The full-content request further down is skipped
                    // for them.
                    if (i == 1 || i == 2) {
                        if (favoriteByIdOrUuid2.getCompatibleContent() == null) {
                            this.pendingCompatIds.add(Long.valueOf(j));
                            this.remoteTask.notifyItem(favoriteUuid, i, favoriteByIdOrUuid2);
                        }
                        return favoriteByIdOrUuid2;
                    }
                }
            }
        }
        // Any other item with no stored collection content and a known uuid starts a full-content
        // fetch by uuid.
        if (favoriteByIdOrUuid2 != null && favoriteByIdOrUuid2.getCollectionContent() == null && !TextUtils.isEmpty(favoriteUuid)) {
            this.remoteTask.notifyKey(favoriteUuid);
        }
        return favoriteByIdOrUuid2;
    }

    public void requestCollection(String str) {
        // Does nothing while the proxy is unset; initServices sets it in the constructor.
        FavoriteRequestProxy favoriteRequestProxy = this.remoteTask;
        if (favoriteRequestProxy != null) {
            favoriteRequestProxy.notifyKey(str);
        }
    }

    /**
     * Null input is ignored. When z is true, drafts are restored into the object before it is
     * handed to asyncDelFavData.
     */
    public void saveFavorite(FavoriteData favoriteData, boolean z) {
        if (favoriteData == null) {
            return;
        }
        if (z) {
            FavoriteEditHelper.restoreFromDrafts(favoriteData);
        }
        getDbFacade().asyncDelFavData(favoriteData);
    }

    public FavoriteData getLatestFavorite() {
        return getFavStorage().getDraftFavorite();
    }

    public void addDbListener(BundleCallback bundleCallback) {
        getDbFacade().asyncGetLastDraftData(bundleCallback);
    }

    /**
     * Returns the in-memory action state when there is one. Otherwise returns 1 if the item
     * context reports STATE_ACTIVE, else 0. For example, an id with a delete in flight returns 3,
     * and an untracked id whose context is active returns 1.
     */
    public int getFavState(long j) {
        if (this.favActionState.containsKey(Long.valueOf(j))) {
            return this.favActionState.get(Long.valueOf(j)).intValue();
        }
        if (FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(j)).getStatus() == FavStateConstants.STATE_ACTIVE) {
            return 1;
        }
        return 0;
    }

    /**
     * Deletes a favorite and returns whether the deletion was accepted. Group count, group event
     * and item status event all follow once the local step succeeds.
     */
    public boolean removeFavorite(long j) {
        FavoriteData favoriteByIdOrUuid = getFavStorage().getFavoriteByIdOrUuid(j, null);
        if (favoriteByIdOrUuid == null) {
            return false;
        }
        // An item that never reached the server (status 3, no action, no uuid) is removed from
        // storage outright, and no request is sent.
        if (favoriteByIdOrUuid.mStatus == 3 && getFavState(j) == 0 && TextUtils.isEmpty(favoriteByIdOrUuid.mUuid)) {
            QLog.i("belbebex.FavoriteService", 1, "removeFavorite: local(id=" + j + ")");
            if (!getFavStorage().removeFavorite(j)) {
                return false;
            }
            getFavStorage().updateGroupCounts(favoriteByIdOrUuid.mCustomGroupId, -1, 0);
            notifyGroupChanged(favoriteByIdOrUuid.mCustomGroupId);
            notifyItemStatus(true, favoriteByIdOrUuid.getId());
            return true;
        } else if (!getFavStorage().markFavoriteDeleted(j)) {
            return false;
        } else {
            getFavStorage().updateGroupCounts(favoriteByIdOrUuid.mCustomGroupId, -1, 0);
            notifyGroupChanged(favoriteByIdOrUuid.mCustomGroupId);
            notifyItemStatus(true, favoriteByIdOrUuid.getId());
            // Offline still returns true, because the local mark already succeeded. No remote
            // request is made.
            if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
                if (QLog.isColorLevel()) {
                    QLog.i("belbebex.FavoriteService", 2, "removeFavorite: network down");
                }
                return true;
            } else if (getFavState(j) != 0) {
                QLog.i("belbebex.FavoriteService", 1, "removeFavorite: in progress(id=" + j + ")");
                return true;
            } else if (TextUtils.isEmpty(favoriteByIdOrUuid.mUuid)) {
                QLog.i("belbebex.FavoriteService", 1, "removeAt|uuid empty." + favoriteByIdOrUuid.toSimpleString());
                return false;
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(Long.valueOf(j));
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite_id_list", arrayList);
                if (!this.remoteTask.updateBundle(bundle)) {
                    return false;
                }
                QLog.i("belbebex.FavoriteService", 1, "removeFavorite: id=" + j + ", uuid=" + favoriteByIdOrUuid.mUuid + ")");
                // State 3 keeps getFavState non-zero until dealDeleteFavorites clears the entry,
                // so a repeated remove does not send a second request.
                this.favActionState.put(Long.valueOf(j), 3);
                notifyItemStatus(true, favoriteByIdOrUuid.getId());
                return true;
            }
        }
    }

    /**
     * Decrements the group count and sends a group event for each listed id still present locally.
     * The bundle then goes to the proxy even when the id list is missing.
     */
    public void deleteFavoritesFromBundle(Bundle bundle) {
        ArrayList arrayList = (ArrayList) bundle.getSerializable("favorite_id_list");
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                FavoriteData favoriteByIdOrUuid = getFavStorage().getFavoriteByIdOrUuid(((Long) it.next()).longValue(), null);
                if (favoriteByIdOrUuid != null) {
                    getFavStorage().updateGroupCounts(favoriteByIdOrUuid.mCustomGroupId, -1, 0);
                    notifyGroupChanged(favoriteByIdOrUuid.mCustomGroupId);
                }
            }
        }
        this.remoteTask.updateBundle(bundle);
    }

    /**
     * Returns false offline. Otherwise the proxy result is returned, and the answer later arrives
     * in onBatchForward.
     */
    public boolean batchForward(Bundle bundle) {
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, "batchForwardFavorite: network down");
            }
            return false;
        }
        return this.remoteTask.submitRequest(bundle);
    }

    /**
     * Prepares media for a batch forward. Each favorite whose forward result is 0 gets its needed
     * picture or video queued when no local file exists, and the downloads start as a side effect.
     * Event 23 fires here only when no picture is pending; otherwise onPicDownloadComplete sends
     * it with lastMessage once the lists drain.
     */
    public void onBatchForward(Message message) {
        // Only the picture list is reset here; pendingVideoData keeps any entries left from an
        // earlier batch.
        this.pendingPicPairs.clear();
        Bundle data = message.getData();
        ArrayList arrayList = (ArrayList) data.getSerializable("favorite_list");
        this.forwardResultMap = (HashMap) data.getSerializable("forward_result_map");
        if (this.lastMessage == null) {
            this.lastMessage = Message.obtain();
        }
        this.lastMessage.copyFrom(message);
        // An empty or missing list returns after the result map and message copy are stored, and
        // does not send event 23.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            FavoriteData favoriteData = (FavoriteData) arrayList.get(i);
            // Only items whose forward result is 0 need their media prepared.
            if (favoriteData != null && this.forwardResultMap.get(Long.valueOf(favoriteData.getId())).intValue() == 0) {
                if (favoriteData.mType == 2) {
                    if (favoriteData.getCollectionSummary().gallery_summary.pic_list.has() && favoriteData.getCollectionSummary().gallery_summary.pic_list.size() > 0) {
                        VelneliaCommonMessage.PicInfo picInfo = (VelneliaCommonMessage.PicInfo) favoriteData.getCollectionSummary().gallery_summary.pic_list.get(0);
                        String str = picInfo.uri.get();
                        // This overload runs with acceptCache false and download true. An empty
                        // path therefore means no local file exists, and a download was just
                        // requested or is already registered.
                        if (TextUtils.isEmpty(getPicFilePath(favoriteData, picInfo, 0, false, true))) {
                            // The key is the download URL getPicFilePath uses for size 0: the bare
                            // URI for picture type 2, otherwise the URI plus "0".
                            this.pendingPicPairs.add(new Pair(Long.valueOf(favoriteData.getId()), picInfo.type.get() == 2 ? str : str + 0));
                        }
                    }
                } else if (favoriteData.mType == 8) {
                    // Rich media items qualify only when they hold a single picture; that first
                    // picture is prepared the same way.
                    if (FavoriteUtil.isSinglePicture(favoriteData)) {
                        VelneliaCommonMessage.PicInfo picInfo2 = (VelneliaCommonMessage.PicInfo) favoriteData.getCollectionSummary().rich_media_summary.pic_list.get(0);
                        String str2 = picInfo2.uri.get();
                        if (TextUtils.isEmpty(getPicFilePath(favoriteData, picInfo2, 0, false, true))) {
                            this.pendingPicPairs.add(new Pair(Long.valueOf(favoriteData.getId()), picInfo2.type.get() == 2 ? str2 : str2 + 0));
                        }
                    }
                } else if (favoriteData.mType == 5) {
                    VelneliaCommonMessage.VideoSummary videoSummary = (VelneliaCommonMessage.VideoSummary) favoriteData.getCollectionSummary().video_summary.get();
                    VelneliaCommonMessage.PicInfo picInfo3 = (VelneliaCommonMessage.PicInfo) videoSummary.preview_pic_info.get();
                    String str3 = picInfo3.uri.get();
                    if (TextUtils.isEmpty(getPicFilePath(favoriteData, picInfo3, 0, false, true))) {
                        this.pendingPicPairs.add(new Pair(Long.valueOf(favoriteData.getId()), picInfo3.type.get() == 2 ? str3 : str3 + 0));
                    }
                    // The video path is derived from the MD5 of the stored file. A missing path or
                    // file queues the favorite and asks for a file transfer through the app
                    // interface's service.
                    String shortVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(((VelneliaCommonMessage.FileInfo) videoSummary.store_file_info.get()).md5.get().toByteArray()));
                    if (TextUtils.isEmpty(shortVideoPath) || !new File(shortVideoPath).exists()) {
                        this.pendingVideoData.add(favoriteData);
                        this.appInterface.getFavoriteService().requestFileUpload(favoriteData, false, null);
                    }
                }
            }
        }
        if (this.pendingPicPairs.isEmpty()) {
            notifyListeners(23, message);
        }
    }

    /**
     * Resubmits a stored favorite and returns true when a new upload was started. z marks an
     * automatic attempt, which is subject to the retry limits below.
     */
    public boolean reuploadFavorite(long j, boolean z) {
        boolean suc = false;
        // Offline sets the per-account reupload flag in preferences and fails.
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            FavoriteUtil.logInfo("belbebex.FavoriteService", "reupload|network unavailable");
            setReuploadFlag(true);
            return false;
        }
        FavoriteData favoriteByIdOrUuid = getFavStorage().getFavoriteByIdOrUuid(j, null);
        if (favoriteByIdOrUuid == null) {
            return false;
        }
        // Local-source file items are uploaded by a FavItemUploadTask on FavExecutors. The method
        // returns true without touching retry counts or action state.
        if (favoriteByIdOrUuid.mType == 3 && favoriteByIdOrUuid.getCollectionSummary().file_summary.src_file_info.src.get() == 0) {
            FavItemUploadTask favItemUploadTask = new FavItemUploadTask(FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(favoriteByIdOrUuid.getId())));
            FavExecutors.getInstance().execute(favItemUploadTask);
            return true;
        }
        // An automatic attempt on a type 8 item with pending files proceeds only if at least one
        // waiting file has upload strategy 0. For example, two files with strategies 1 and 2
        // return false.
        if (z && favoriteByIdOrUuid.mType == 8 && favoriteByIdOrUuid.needUploadFiles()) {
            List<FileExData> waitUploadFileList = favoriteByIdOrUuid.getWaitUploadFileList();
            // at least one waiting file must allow automatic upload
            boolean hasUploadable = false;
            if (waitUploadFileList != null && waitUploadFileList.size() > 0) {
                Iterator<FileExData> it = waitUploadFileList.iterator();
                while (it.hasNext()) {
                    if (FileExDataHelper.getUploadStrategy(it.next()) == 0) {
                        hasUploadable = true;
                        break;
                    }
                }
            }
            if (!hasUploadable) {
                return false;
            }
        }
        QfavCustomData.CustomData customData = favoriteByIdOrUuid.getCustomData();
        // A stored reupload strategy of type 1 blocks every reupload. Any other nonzero type
        // blocks only while the id is already in the reupload queue.
        if (customData != null && customData.reupload_strategy.has()) {
            int i = customData.reupload_strategy.type.get();
            if (1 == i) {
                return false;
            }
            if (this.reuploadQueue.contains(Long.valueOf(j)) && i != 0) {
                return false;
            }
        }
        int favState = getFavState(j);
        // Only local-only items (status 3) with no action in flight are resubmitted.
        if (favoriteByIdOrUuid.mStatus == 3 && favState == 0) {
            // Automatic attempts bump mRetryTimes. The count is persisted while it is at most 4,
            // but the upload starts only while it is at most 3. For example, an item at 3 retries
            // goes to 4, is saved, and is not resubmitted. Manual attempts never change the count.
            if (z) {
                favoriteByIdOrUuid.mRetryTimes++;
                if (favoriteByIdOrUuid.mRetryTimes <= 4) {
                    getDbFacade().asyncDelFavData(favoriteByIdOrUuid);
                }
            }
            if (!z || favoriteByIdOrUuid.mRetryTimes <= 3) {
                // Action type 4 is passed on. On success, a result message with code 3 (is_suc
                // false) and force_batch set goes through dealItemChanged, so listeners see it as
                // a batch item without a prompt.
                suc = addNewFavoriteInternal(favoriteByIdOrUuid, 4);
                if (suc) {
                    Message buildResultMessage = buildResultMessage(favoriteByIdOrUuid, 3, 0);
                    buildResultMessage.getData().putBoolean("force_batch", true);
                    buildResultMessage.getData().putBoolean("do_not_prompt", true);
                    dealItemChanged(buildResultMessage);
                }
            }
        }
        FavoriteUtil.logInfoAlways("belbebex.FavoriteService", "reupload|bAuto=" + z + ",suc=" + suc + ",favId=" + j + ",act=" + favState + ",status=" + favoriteByIdOrUuid.mStatus + ",retryTimes=" + favoriteByIdOrUuid.mRetryTimes);
        return suc;
    }

    /**
     * Writes the flag under the current account id followed by "QfavNeedReupload", in a
     * preferences file of the same name. Mode 4 (MODE_MULTI_PROCESS) is used above SDK 10, and 0
     * (MODE_PRIVATE) otherwise. commit() writes synchronously and returns whether it succeeded.
     */
    private void setReuploadFlag(boolean z) {
        SharedPreferences sp = BaseApplicationImpl.getApplication().getSharedPreferences("QfavNeedReupload", Build.VERSION.SDK_INT > 10 ? 4 : 0);
        if (sp != null) {
            boolean isSuc = sp.edit().putBoolean(this.appInterface.getAccount() + "QfavNeedReupload", z).commit();
            if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "setReuploadFlag:" + z + ",suc:" + isSuc);
            }
        }
    }

    /**
     * Starts an automatic reupload batch by loading ids in LoadFavoriteIdsTask. Returns false when
     * the network check fails or a batch is still queued.
     */
    public boolean reuploadAll() {
        if (!FavoriteUtil.isNetworkUsable(this.appInterface)) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, "reuploadAll: auto reupload not available");
            }
            return false;
        } else if (this.reuploadQueue.size() > 0) {
            QLog.i("belbebex.FavoriteService", 1, "reuploadAll: in progress");
            return false;
        } else {
            // The flag is cleared before the batch starts; a failing upload in the batch sets it
            // again through the result handlers.
            setReuploadFlag(false);
            QLog.i("belbebex.FavoriteService", 1, "reuploadAll: netType=" + FavoriteUtil.getNetType(this.appInterface));
            new LoadFavoriteIdsTask(this).execute(new Void[0]);
            return true;
        }
    }

    /**
     * Starts a reload of favorites pending deletion in LoadFavoritePairsTask. Returns false
     * offline or while earlier delete ids remain unanswered.
     */
    public boolean redeleteFavorites() {
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, "reDeleteFavorites: auto delete not available");
            }
            return false;
        } else if (this.pendingDeleteIds.size() > 0) {
            QLog.i("belbebex.FavoriteService", 1, "reDeleteFavorites: in progress");
            return false;
        } else {
            new LoadFavoritePairsTask(this).execute(new Void[0]);
            return true;
        }
    }

    /**
     * Starts a server list refresh for custom group j, and the answer arrives in
     * dealRefreshResult. Returns true during an ongoing refresh without sending anything.
     */
    public boolean refreshList(long j) {
        int i;
        int i3;
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, "refreshList: network down");
            }
            return false;
        } else if (this.refreshing) {
            QLog.i("belbebex.FavoriteService", 1, "refreshList: in progress");
            return true;
        } else {
            // Set before the request goes out, so a second call made before dealRefreshResult
            // returns early.
            this.refreshing = true;
            this.lastRefreshTime = getFavStorage().getTimeStamp();
            // No stored timestamp means a first sync: policy 1, order type 2, starting from the
            // bottom timestamp. Otherwise policy 0 and order 0 start from the stored timestamp.
            // For example, timestamp 0 sends first_request true and sync_policy 1.
            if (this.lastRefreshTime == 0) {
                i = 1;
            } else {
                i = 0;
            }
            this.syncPolicy = i;
            QLog.i("belbebex.FavoriteService", 1, "refreshList: timestamp=" + this.lastRefreshTime + ", policy=" + this.syncPolicy);
            // Net type 2 requests pages of 20 items, and every other type requests 50.
            if (FavoriteUtil.getNetType(this.appInterface) == 2) {
                i3 = 20;
            } else {
                i3 = 50;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("first_request", this.lastRefreshTime == 0);
            bundle.putInt("sync_policy", this.syncPolicy);
            bundle.putInt("page_size", i3);
            bundle.putInt("order_type", this.lastRefreshTime == 0 ? 2 : 0);
            bundle.putLong("start_time", this.lastRefreshTime == 0 ? getFavStorage().getBottomTimeStamp() : this.lastRefreshTime);
            bundle.putLong("custom_group_id", j);
            return this.remoteTask.dispatchBundle(bundle, getFavStorage());
        }
    }

    /**
     * Requests the group list, and the answer arrives in dealGroupChangeResult. Returns true
     * during an ongoing group refresh without sending anything.
     */
    public boolean refreshGroupList() {
        if (failIfOffline("refreshList: network down")) {
            return false;
        }
        if (this.refreshingGroups) {
            QLog.i("belbebex.FavoriteService", 1, "refreshList: in progress");
            return true;
        }
        this.refreshingGroups = true;
        return this.remoteTask.queryRequest(this.favStorage);
    }

    /**
     * Returns stored content at once. When none is stored, z is true, no action is in flight and a
     * uuid exists, it starts a fetch and still returns null. The fetched content is handled by
     * onContentQueried.
     */
    public final VelneliaCommonMessage.CollectionContent getCollectionContent(long j, boolean z) {
        VelneliaCommonMessage.CollectionContent collectionContent = getFavStorage().getCollectionContent(j);
        if (collectionContent == null && z && getFavState(j) == 0) {
            String favoriteUuid = getFavStorage().getFavoriteUuid(j);
            if (!TextUtils.isEmpty(favoriteUuid)) {
                this.contentQueryState.put(Long.valueOf(j), 2);
                QLog.i("belbebex.FavoriteService", 1, "queryContent: start request (id=" + j + ", uuid=" + favoriteUuid + ")");
                this.remoteTask.notifyKey(favoriteUuid);
            }
        }
        return collectionContent;
    }

    /**
     * Returns a file path for the item's audio, or "" when there is no stored audio or the file
     * cannot be written. Reads stored content only (z false), so it never triggers a fetch.
     */
    public final String getAudioPath(long j) {
        VelneliaCommonMessage.CollectionContent collectionContent = getCollectionContent(j, false);
        if (collectionContent == null || !collectionContent.audio_content.has()) {
            return "";
        }
        byte[] byteArray = collectionContent.audio_content.data.get().toByteArray();
        // The file name is the MD5 of the audio bytes with an ".amr" extension. Identical audio
        // therefore shares one file, which is written only when it is missing.
        String md5Of = FavoriteFileUtil.md5Of(byteArray);
        String audioPath = FavoriteFileUtil.getAudioPath(md5Of, ".amr");
        if (!new File(audioPath).exists()) {
            if (!FavoriteFileUtil.saveBytesIfMissing(byteArray, audioPath)) {
                return "";
            }
        }
        return audioPath;
    }

    /**
     * Only items with status 0 may request a share link; any other status, or a missing item, logs
     * an error and returns false.
     */
    public final boolean requestShareLink(Long l) {
        FavoriteData favoriteData = getFavorite(l.longValue(), false);
        if (favoriteData != null && favoriteData.mStatus == 0) {
            return this.remoteTask.requestShareLink(l.longValue());
        }
        QLog.e("belbebex.FavoriteService", 1, "invalid fav get velnelia share link");
        return false;
    }

    /**
     * A repeat call for the same id before onSummaryFetched clears it returns true without sending
     * another request.
     */
    public boolean requestCollectionSummary(Long l, String str) {
        if (this.pendingSummaryIds.contains(l)) {
            return true;
        }
        this.pendingSummaryIds.add(l);
        List<String> list = new ArrayList<>(1);
        list.add(str);
        return this.remoteTask.requestSummaries(list);
    }

    /**
     * Default lookup: a real file check, cached copies accepted, and a download started when the
     * file is missing.
     */
    public final String getPicFilePath(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int i) {
        return getPicFilePath(favoriteData, picInfo, i, false, true, true);
    }

    /**
     * The last two arguments are acceptCache and download, in that order; queryOnly is always
     * false here.
     */
    public final String getPicFilePath(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int i, boolean z, boolean z2) {
        return getPicFilePath(favoriteData, picInfo, i, false, z, z2);
    }

    /**
     * Query-only: returns the computed local path whether or not the file exists, and never
     * downloads or falls back to a cache.
     */
    public final String getLocalPicFilePath(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int i) {
        return getPicFilePath(favoriteData, picInfo, i, true, false, false);
    }

    /**
     * Returns the local path for picture size i. When that file is missing, it may register or
     * start a download and then try cached copies. It returns "" when nothing usable exists or any
     * exception occurs.
     */
    public final String getPicFilePath(final FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int i, boolean queryOnly, boolean acceptCache, boolean download) {
        try {
            ByteStringMicro byteStringMicro = picInfo.md5.get();
            String name = picInfo.name.get();
            String uri = picInfo.uri.get();
            // With no URI there is nothing to download from, whatever the caller asked.
            if (TextUtils.isEmpty(uri)) {
                download = false;
            }
            final String downloadUrl;
            // Picture types other than 2 get the size appended to the URI. For example, uri
            // "p/abc" with size 140 gives "p/abc140". Type 2 uses the URI unchanged.
            // onBatchForward builds its pending keys in this form for size 0.
            if (picInfo.type.get() == 2) {
                downloadUrl = uri;
            } else {
                downloadUrl = uri + i;
            }
            final String localFilePath;
            // The file name key is the stored MD5. Without one, it is the MD5 of the URI, or of
            // pic_id when the URI is empty, so repeated calls map the same picture to the same
            // path.
            if (picInfo.md5.has()) {
                localFilePath = FavoriteFileUtil.getPicPath(byteStringMicro, FileNameUtil.getFileExtension(name), i);
            } else {
                byte[] md5 = MD5.toMD5Byte(!TextUtils.isEmpty(uri) ? uri : picInfo.pic_id.get());
                if (md5 != null) {
                    byteStringMicro = ByteStringMicro.copyFrom(md5);
                }
                localFilePath = FavoriteFileUtil.getPicPath(byteStringMicro, FileNameUtil.getFileExtension(name), i);
            }
            FavoriteUtil.logDebug("belbebex.FavoriteService", "queryPicFilePath|localFilePath=" + localFilePath + ", md5=" + byteStringMicro + ",downloadUrl=" + downloadUrl + ",size" + i + ",queryOnly=" + queryOnly + ",acceptCache=" + acceptCache + ",download=" + download + "fav:" + favoriteData.toSimpleString());
            if (queryOnly) {
                return localFilePath;
            }
            // An existing file is returned before any download bookkeeping is touched.
            if (new File(localFilePath).exists()) {
                FavoriteUtil.logDebug("belbebex.FavoriteService", "queryPicFilePath|file exist. localFilePath=" + localFilePath);
                return localFilePath;
            }
            // Uses the same lock as the download result handlers, so registering a waiter and
            // completing a path cannot interleave.
            synchronized (this) {
                // Local-only items (status 3) never download, and URLs reported as in progress are
                // not requested again.
                if (download && 3 != favoriteData.mStatus && !TextUtils.isEmpty(uri) && !this.downloadingUrls.contains(downloadUrl)) {
                    // A download for this local path is already registered, so only this id and
                    // URL are added. onDownloadFileResult will report to them as well.
                    if (this.pendingDownloads.containsKey(localFilePath)) {
                        HashMap<Long, HashSet<String>> hashMap = this.pendingDownloads.get(localFilePath);
                        if (hashMap.containsKey(favoriteData.getId())) {
                            hashMap.get(favoriteData.getId()).add(downloadUrl);
                        } else {
                            HashSet<String> hashSet = new HashSet<>();
                            hashSet.add(downloadUrl);
                            hashMap.put(favoriteData.getId(), hashSet);
                        }
                        if (QLog.isDevelopLevel()) {
                            QLog.i("belbebex.FavoriteService", 4, "queryPicFilePath repeat favid=" + favoriteData.getId() + ",dlurl=" + downloadUrl + ",localpath=" + localFilePath);
                        }
                    } else {
                        HashMap<Long, HashSet<String>> hashMap = new HashMap<>();
                        HashSet<String> hashSet = new HashSet<>();
                        hashSet.add(downloadUrl);
                        hashMap.put(favoriteData.getId(), hashSet);
                        this.pendingDownloads.put(localFilePath, hashMap);
                        if (QLog.isDevelopLevel()) {
                            QLog.i("belbebex.FavoriteService", 4, "queryPicFilePath download favid=" + favoriteData.getId() + ",dlurl=" + downloadUrl + ",localpath=" + localFilePath);
                        }
                        // downloadPic always runs on the main thread, with the URL's hashCode as
                        // its id. From a worker thread the call is posted there and runs after
                        // this lock is released.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    remoteTask.downloadPic(favoriteData, downloadUrl.hashCode(), downloadUrl, localFilePath);
                                }
                            });
                        } else {
                            this.remoteTask.downloadPic(favoriteData, downloadUrl.hashCode(), downloadUrl, localFilePath);
                        }
                    }
                }
            }
            // Even when this returns "", a download may have been started above.
            if (!acceptCache || byteStringMicro == null) {
                return "";
            }
            String cachedPicPath = FavoriteFileUtil.getCachedPicPath(byteStringMicro, FileNameUtil.getFileExtension(name), i);
            if (new File(cachedPicPath).exists()) {
                return cachedPicPath;
            }
            // Falls back to the other size: size 0 tries the 140 file, and any other size tries
            // the size-0 file. For example, a missing 640 file returns the size-0 file if it
            // exists.
            String thumbPath = FavoriteFileUtil.getPicPath(byteStringMicro, FileNameUtil.getFileExtension(name), i == 0 ? 140 : 0);
            if (new File(thumbPath).exists()) {
                return thumbPath;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Clears database rows asynchronously and the picture cache directly.
     */
    public void clearAllCacheData() {
        QLog.i("belbebex.FavoriteService", 1, "clearAllCacheData");
        getDbFacade().asyncClearAll(getFavStorage());
        FavoriteFileUtil.clearCache();
    }

    /**
     * Returns true when offline and logs the message only at color level. Callers use true as
     * their cue to return false.
     */
    private boolean failIfOffline(String str) {
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, str);
            }
            return true;
        }
        return false;
    }

    /**
     * Handles a full-content answer for uuid str. Successful content is saved asynchronously and
     * triggers no event here. A failure, missing content or an unknown uuid sends event 5 with
     * false.
     */
    void onContentQueried(boolean z, String str, VelneliaCommonMessage.CollectionContent collectionContent) {
        long idByUuid = getFavStorage().getIdByUuid(str);
        QLog.i("belbebex.FavoriteService", 1, "queryContent return: succeeded=" + z + ", id=" + idByUuid + ", uuid=" + str);
        // An unknown uuid yields id -1, which is reported as is; contentQueryState is left
        // untouched because there is no id to clear.
        if (idByUuid == -1) {
            notifyContentLoaded(false, idByUuid, collectionContent);
            return;
        }
        this.contentQueryState.remove(Long.valueOf(idByUuid));
        if (!z || collectionContent == null) {
            notifyContentLoaded(false, idByUuid, collectionContent);
        } else {
            getDbFacade().asyncSaveContent(getFavStorage(), idByUuid, collectionContent);
        }
    }

    /**
     * Handles a summary answer. An unknown uuid is dropped silently. Otherwise the id leaves
     * pendingSummaryIds, and success saves the summary while failure sends event 9 with false.
     */
    public void onSummaryFetched(boolean z, String str, VelneliaCommonMessage.Collection collection) {
        long idByUuid = getFavStorage().getIdByUuid(str);
        QLog.i("belbebex.FavoriteService", 1, "GetCollectionSummary return: succeeded=" + z + ", id=" + idByUuid + ", uuid=" + str);
        if (idByUuid != -1) {
            this.pendingSummaryIds.remove(Long.valueOf(idByUuid));
            if (z && collection != null) {
                getDbFacade().asyncSaveCollection(getFavStorage(), idByUuid, collection);
            } else {
                notifySummaryLoaded(false, idByUuid, collection);
            }
        }
    }

    /**
     * Clears the pending mark first, so a failed fetch can be retried by the next getFavorite
     * call. Success saves the item, and failure sends event 7.
     */
    void onCompatibleContentReady(boolean z, FavoriteData favoriteData) {
        this.pendingCompatIds.remove(Long.valueOf(favoriteData.getId()));
        if (!z || favoriteData.getCompatibleContent() == null) {
            notifyItemFailed(false, favoriteData);
        } else {
            getDbFacade().asyncSaveFav(getFavStorage(), favoriteData);
        }
    }

    /**
     * Ends delete actions for each id in the reply, so getFavState falls back to the item context
     * and redeleteFavorites can run again.
     */
    void dealDeleteFavorites(Message message) {
        List<Long> list = (List) message.getData().getSerializable("favorite_id_list");
        if (list == null) {
            return;
        }
        for (Long l : list) {
            this.favActionState.remove(Long.valueOf(l.longValue()));
            this.pendingDeleteIds.remove(Long.valueOf(l.longValue()));
        }
    }

    /**
     * Handles a list-refresh page, or a page requested by refreshSearch when search_id is nonzero.
     */
    void dealRefreshResult(Message message) {
        boolean z2 = message.arg1 == 0;
        boolean z3 = message.getData().getBoolean("end");
        List list = (List) message.obj;
        long j = message.getData().getLong("search_id");
        FavoriteUtil.logInfo("belbebex.FavoriteService", "dealItems|message.extras:" + message.getData().toString());
        // Search pages only record whether the local DB should also be queried: when the page is
        // empty or failed. They then rerun the local search and leave the refreshing flag alone.
        if (j != 0) {
            Bundle params = SearchParamsCache.getInstance().getParams(j);
            if (params != null) {
                params.putBoolean("search_params_iterator_querylocaldb", list == null || list.isEmpty() || !z2);
                getDbFacade().searchFavs(this.appInterface, getFavStorage(), j);
            }
            return;
        }
        this.refreshing = false;
        QLog.i("belbebex.FavoriteService", 1, new StringBuilder().append("refreshList return: suc=").append(z2).append(", end=").append(z3).append(", list=").append(list == null ? "null" : (Object) Integer.valueOf(list.size())).append(", errorCode").append(message.arg1).toString());
        // "changed" is true when the stored timestamp moved during the refresh, for example from
        // 1000 at the start to 1500 now.
        boolean z4 = this.lastRefreshTime != getFavStorage().getTimeStamp();
        message.getData().putBoolean("changed", z4);
        notifyListeners(4, message);
        if (NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            getDbFacade().asyncUpdateUnknownFav();
        }
        // delete_fav_list holds comma-separated ids, and each gets a status event. A non-numeric
        // entry ends the loop through the caught exception, so later ids in the list get no event.
        String string = message.getData().getString("delete_fav_list");
        if (!TextUtils.isEmpty(string)) {
            try {
                for (String str : string.split(",")) {
                    if (!TextUtils.isEmpty(str)) {
                        notifyItemStatus(true, Long.valueOf(str).longValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every finished list refresh is followed by a group-list refresh.
        refreshGroupList();
    }

    /**
     * Listeners get event 17 before the in-progress flag clears. The group index is fetched only
     * on success and when group ids changed.
     */
    public void dealGroupChangeResult(Message message) {
        notifyListeners(17, message);
        this.refreshingGroups = false;
        Bundle data = message.getData();
        boolean z = data.getBoolean("is_suc", false);
        data.getBoolean("custom_group_changed", false);
        boolean z3 = data.getBoolean("custom_group_id_changed", false);
        if (z && z3) {
            refreshGroupIndex();
        }
    }

    /**
     * Returns false offline. Otherwise the index request goes out through
     * remoteTask.cancelRequest, and the reply arrives in dealGroupIndex as event 22.
     */
    public boolean refreshGroupIndex() {
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex.FavoriteService", 2, "getGroupIndexList: network down");
            }
            return false;
        }
        return this.remoteTask.cancelRequest(this.favStorage);
    }

    public void dealGroupIndex(Message message) {
        notifyListeners(22, message);
    }

    /**
     * Each group operation below fails fast offline and otherwise hands off to the proxy. Replies
     * come back as events 18 (add), 20 (delete), 19 (rename) and 21 (move).
     */
    public boolean addGroup(String str) {
        if (failIfOffline("addGroup: network down")) {
            return false;
        }
        return this.remoteTask.requestString(this.favStorage, str);
    }

    public void dealAddGroup(Message message) {
        notifyListeners(18, message);
    }

    public boolean delGroup(List<Integer> list) {
        if (failIfOffline("delGroup: network down")) {
            return false;
        }
        return this.remoteTask.requestIdList(this.favStorage, list);
    }

    public void dealDelGroup(Message message) {
        notifyListeners(20, message);
    }

    public boolean modGroupName(String str, long j) {
        if (failIfOffline("modGroupName: network down")) {
            return false;
        }
        return this.remoteTask.searchByKey(this.favStorage, str, j);
    }

    public void dealModGroupName(Message message) {
        notifyListeners(19, message);
    }

    public boolean moveFavoritesToGroup(Bundle bundle) {
        if (failIfOffline("moveFavoriteDatasToGroup: network down")) {
            return false;
        }
        return this.remoteTask.requestWithCallback(this.favStorage, bundle);
    }

    public void dealMoveFavorites(Message message) {
        notifyListeners(21, message);
    }

    /**
     * Sends event 24 with the group id. One Message object is shared by all listeners, so a
     * listener must not recycle or change it.
     */
    void notifyGroupChanged(long j) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", j);
        Message obtain = Message.obtain();
        obtain.setData(bundle);
        for (FavoriteEventListener favoriteEventListener : listeners) {
            favoriteEventListener.onMessage(24, obtain);
        }
    }

    public void applyBundleUpdate(BundleConsumer bundleConsumer, Bundle bundle) {
        getDbFacade().asyncGetCustomGroupList(bundleConsumer, bundle);
    }

    public FavoriteGroupData getFavoriteGroup(long j, long j2) {
        return getFavStorage().getGroup(j, j2);
    }

    /**
     * Only search_params_id is read from the bundle here. The count feeding isSearching is raised
     * before the search starts.
     */
    public boolean searchFavorites(Bundle bundle, SearchResultCallback searchResultCallback) {
        long j = bundle.getLong("search_params_id");
        this.activeSearchCount++;
        FavoriteUtil.logInfoAlways("belbebex.FavoriteService", "search|" + bundle.toString());
        return getDbFacade().searchFavs(this.appInterface, getFavStorage(), j);
    }

    /**
     * Asks the server for a search page starting at the bottom timestamp, as a full sync (policy
     * 1, order 2). Because search_id is set, the reply takes the search branch of
     * dealRefreshResult.
     */
    private boolean refreshSearch(long j) {
        int i;
        if (FavoriteUtil.getNetType(this.appInterface) == 2) {
            i = 20;
        } else {
            i = 50;
        }
        Bundle bundle = new Bundle();
        Bundle params = SearchParamsCache.getInstance().getParams(j);
        if (params != null) {
            bundle.putBoolean("is_global_search", params.getBoolean("is_global_search"));
        }
        bundle.putLong("start_time", getFavStorage().getBottomTimeStamp());
        bundle.putInt("page_size", i);
        bundle.putInt("sync_policy", 1);
        bundle.putInt("order_type", 2);
        bundle.putLong("search_id", j);
        return this.remoteTask.dispatchBundle(bundle, getFavStorage());
    }

    /**
     * Records a fixed version string under a per-account key in the app-wide preferences file,
     * using the same mode rule as setReuploadFlag.
     */
    public void markUpgradeShown() {
        SharedPreferences sp = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", Build.VERSION.SDK_INT > 10 ? 4 : 0);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("favorites_t_unknown_upd_" + this.appInterface.getAccount(), "8.2.8");
        edit.commit();
    }

    /**
     * Only drops the cached parameters for the search; the return value is always 0.
     */
    public int cancelSearch(long j) {
        SearchParamsCache.getInstance().remove(j);
        return 0;
    }

    public int clearSearchResults() {
        SearchParamsCache.getInstance().clear();
        return 0;
    }

    public int queryFavorites(long j, long j2, PairListCallback pairListCallback) {
        return getDbFacade().searchGalleryFavs(getFavStorage(), j, j2, pairListCallback);
    }

    public String getGroupName(long j) {
        return getFavStorage().getGroupName(j);
    }

    public void updateGroup(FavoriteGroupData favoriteGroupData) {
        getFavStorage().fillGroupCounts(favoriteGroupData);
    }

    public FavoriteData getFavoriteById(long j) {
        return getFavStorage().getFavoriteByRequestId(j);
    }

    /**
     * Same proxy call as addRemoteFavoriteWithKey, with a null key.
     */
    public boolean addRemoteFavorite(FavoriteData favoriteData, long j, long j2, String str, String str2, String str3, boolean z, String str4, List<FavoriteTag> list) {
        return this.remoteTask.addFavoriteFull(favoriteData, null, j, j2, str, str2, str3, z, str4, list);
    }

    public boolean addRemoteFavoriteWithKey(FavoriteData favoriteData, String str, long j, long j2, String str2, String str3, String str4, boolean z, String str5, List<FavoriteTag> list) {
        return this.remoteTask.addFavoriteFull(favoriteData, str, j, j2, str2, str3, str4, z, str5, list);
    }

    /**
     * Resubmits a favorite from its drafts and returns whether the submission was accepted.
     * Non-media types are treated as type 8.
     */
    public boolean modifyFavoriteFromDrafts(FavoriteData favoriteData) {
        int i;
        if (favoriteData == null) {
            return false;
        }
        VelneliaCommonMessage.CollectionFullInfo draftsInfo = favoriteData.getDraftsInfo();
        if (draftsInfo == null) {
            return false;
        }
        int i2 = favoriteData.mType;
        if (FavoriteUtil.isNotMediaType(favoriteData.mType)) {
            i = 8;
        } else {
            i = i2;
        }
        FavoriteData favoriteData2 = getFavorite(favoriteData.getId(), false);
        // The draft applies to this object only when its modify time equals the stored copy's.
        // Otherwise a new favorite is built from the drafts below.
        if (favoriteData2 != null && draftsInfo.collection.modify_time.get() == favoriteData2.mModifyTime) {
            favoriteData.mType = i;
            if (draftsInfo.collection.summary.has()) {
                try {
                    // Copying through toByteArray and mergeFrom gives the favorite its own message
                    // object, separate from the one held by the drafts.
                    favoriteData.setCollectionSummary((VelneliaCommonMessage.CollectionSummary) new VelneliaCommonMessage.CollectionSummary().mergeFrom(((VelneliaCommonMessage.CollectionSummary) draftsInfo.collection.summary.get()).toByteArray()));
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
            }
            if (8 == i && draftsInfo.content.has()) {
                try {
                    favoriteData.setCollectionContent((VelneliaCommonMessage.CollectionContent) new VelneliaCommonMessage.CollectionContent().mergeFrom(((VelneliaCommonMessage.CollectionContent) draftsInfo.content.get()).toByteArray()));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Local-only items drop their drafts before resubmission.
            if (favoriteData.mStatus == 3) {
                favoriteData.clearDraftsInfo();
            }
            QLog.i("belbebex.FavoriteService", 1, "modifyFav|fav:" + favoriteData.toSimpleString());
            return addNewFavorite(favoriteData, true, true, false);
        }
        if (favoriteData2 != null) {
            QLog.i("belbebex.FavoriteService", 1, "modifyFav|modify time changed. dbFav:" + favoriteData2.toSimpleString());
        }
        // The rebuilt favorite is submitted in place of the passed one, and its new id is copied
        // back so the caller can find it.
        FavoriteData fromCollectionInfo = FavoriteFactory.fromCollectionInfo(draftsInfo);
        fromCollectionInfo.mType = i;
        boolean addNewFavorite = addNewFavorite(fromCollectionInfo, true, true, false);
        favoriteData.setId(fromCollectionInfo.getId());
        return addNewFavorite;
    }

    public boolean addFavoriteToGroup(long j) {
        getDbFacade().asyncGetFavData(getFavStorage(), j);
        return true;
    }

    public boolean removeFavoriteFromGroup(long j) {
        getDbFacade().asyncGetFavDataByKey(getFavStorage(), j);
        return true;
    }

    public boolean isSearching() {
        return this.activeSearchCount > 0;
    }

    public boolean moveFavoriteToGroup(long j, long j2) {
        return this.remoteTask.finishRequestPair(j, j2);
    }

    public boolean updateFavoriteField(FavoriteData favoriteData, String str) {
        return this.remoteTask.previewFile(favoriteData, str);
    }

    public boolean requestFileUpload(FavoriteData favoriteData, boolean z, String str) {
        return this.remoteTask.downloadFile(favoriteData, z, str);
    }

    public boolean requestFileById(long j, boolean z) {
        return this.remoteTask.requestFileById(j, z);
    }

    /**
     * Listens for item event 1001 on the item's context; used before a type 8 file upload starts.
     */
    private void subscribeItemUpdates(long j) {
        FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(j)).registerListener(this.itemListener, new int[]{1001});
    }

    final void unsubscribeItemUpdates(long j) {
        FavoriteItemContext.getOrCreate(((FavContextNode) ModelCenter.getInstance()).getContext(), Long.valueOf(j)).unregisterListener(this.itemListener);
    }

    /**
     * Both handlers run on the main looper, so replies they dispatch into this class run on the
     * main thread.
     */
    private void initServices() {
        QLog.i("belbebex.FavoriteService", 1, "service.init");
        this.mainHandler = new FavoriteMainHandler(Looper.getMainLooper(), this);
        this.remoteTask = new FavoriteRequestProxy(this);
        this.config = new SkeyProvider(this);
        this.dbHandler = new FavoriteMessageHandler(Looper.getMainLooper(), this);
    }

    /**
     * Creates the entity manager and list manager on first call. There is no locking, so two
     * threads calling first at the same moment could each create one.
     */
    final FavoriteListManager getFavStorage() {
        if (this.entityManager == null) {
            this.entityManager = this.appInterface.createEntityManager();
        }
        if (this.favStorage == null) {
            this.favStorage = new FavoriteListManager(this.appInterface, this.entityManager);
        }
        return this.favStorage;
    }

    /**
     * getFavStorage runs first so entityManager is set before it is passed to the facade along
     * with dbHandler.
     */
    final FavDBFacade getDbFacade() {
        if (this.dbFacade == null) {
            FavoriteListManager storage = getFavStorage();
            this.dbFacade = new FavDBFacade(this.appInterface, this.entityManager, this.dbHandler, storage);
        }
        return this.dbFacade;
    }

    public FavoriteData getTopFavorite() {
        return getFavStorage().getLatestActiveFavorite();
    }

    /**
     * is_suc is true only for code 0. Callers in this class pass 3, which yields is_suc false.
     */
    private Message buildResultMessage(FavoriteData favoriteData, int i, long j) {
        Message obtain = Message.obtain();
        obtain.obj = favoriteData;
        obtain.arg1 = i;
        obtain.getData().putBoolean("is_suc", i == 0);
        obtain.getData().putLong("detailCode", j);
        return obtain;
    }

    /**
     * Returns a copy taken under the lock, so each dispatch loop walks a fixed set even if
     * listeners register or leave meanwhile.
     */
    private Set<FavoriteEventListener> getListeners() {
        synchronized (this.listeners) {
            Set<FavoriteEventListener> keySet = this.listeners.keySet();
            if (keySet != null) {
                Set<FavoriteEventListener> hashSet = new HashSet<FavoriteEventListener>();
                for (FavoriteEventListener add : keySet) {
                    hashSet.add(add);
                }
                return hashSet;
            }
        }
        return null;
    }

    void notifyFavoriteSaved(FavoriteData favoriteData) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(15, favoriteData);
        }
    }

    /**
     * Handles the reply to a file-download application. During a batch forward, a failed reply (i
     * nonzero) marks the forward result 1 and drops the video from pendingVideoData. A successful
     * reply builds the transfer URL and calls addRemoteFavoriteWithKey, leaving the video queued.
     * Event 12 is sent in all cases.
     */
    void onApplyDownloadFile(long j, boolean z, int i, Long l, VelneliaCommonMessage.ApplyDownloadFileMsgRsp applyDownloadFileMsgRsp, String str) {
        this.remoteTask.pendingTasks.finishApply(j, z);
        HashMap<Long, Integer> forwardResultMap = this.forwardResultMap;
        if (forwardResultMap != null) {
            int i2 = 0;
            if (i != 0) {
                forwardResultMap.put(j, 1);
                for (; i2 < this.pendingVideoData.size(); i2++) {
                    if (this.pendingVideoData.get(i2).getId() == j) {
                        this.pendingVideoData.remove(i2);
                        break;
                    }
                }
            } else {
                for (; i2 < this.pendingVideoData.size(); i2++) {
                    FavoriteData favoriteData = this.pendingVideoData.get(i2);
                    if (favoriteData.getId() == j) {
                        VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo) ((VelneliaCommonMessage.VideoSummary) favoriteData.getCollectionSummary().video_summary.get()).store_file_info.get();
                        // URL form: host name and server port from the reply, then
                        // "/ftn_handler/", then the encoded URL, then "/?fname=" and the stored
                        // file name. The cookie is passed as cookie_name=cookie_value.
                        String url = "http://" + applyDownloadFileMsgRsp.host_name.get() + ":" + applyDownloadFileMsgRsp.server_port.get() + "/ftn_handler/" + FavoriteFileUtil.encodeUrl(applyDownloadFileMsgRsp.encode_url.get()) + "/?fname=" + fileInfo.name.get();
                        long currentTimeMillis = System.currentTimeMillis();
                        String shortVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(fileInfo.md5.get().toByteArray()));
                        addRemoteFavoriteWithKey(favoriteData, str, currentTimeMillis, fileInfo.size.get(), url, null, shortVideoPath, false, applyDownloadFileMsgRsp.cookie_name.get() + "=" + applyDownloadFileMsgRsp.cookie_value.get(), null);
                        break;
                    }
                }
            }
        }
        notifyDownloadResult(j, z, i, l.longValue(), applyDownloadFileMsgRsp);
    }

    void onFilePreviewInfo(long j, int i, long j2, VelneliaCommonMessage.GetFilePreviewInfoRsp getFilePreviewInfoRsp) {
        notifyPreviewResult(j, i, j2, getFilePreviewInfoRsp);
    }

    /**
     * Handles a picture download result for local path str3. Listeners first get event 14, and the
     * proxy marks the download finished.
     */
    void onDownloadFileResult(FavoriteData favoriteData, long j, int i, long j2, String str, String str2, String str3, String str4, String str5) {
        notifyDownloadFinished(favoriteData.getId(), j, i, j2, str, str4, str5);
        this.remoteTask.pendingTasks.finishDownload(favoriteData.getId(), j);
        synchronized (this) {
            // Result code 1 marks the URL in progress, and 0 clears it. Success is reported only
            // for code 0.
            if (i == 1 && str2 != null) {
                this.downloadingUrls.add(str2);
            }
            boolean z = i == 0;
            if (z) {
                this.downloadingUrls.remove(str2);
            }
            // Every id and URL registered for this path is told the result. A path that was never
            // registered reports only this favorite and URL.
            if (this.pendingDownloads.containsKey(str3)) {
                HashMap<Long, HashSet<String>> hashMap = this.pendingDownloads.get(str3);
                for (Long l : hashMap.keySet()) {
                    for (String url : hashMap.get(l)) {
                        if (QLog.isColorLevel()) {
                            QLog.i("belbebex.FavoriteService", 2, "downloadFile return: succeeded=" + z + ", id=" + l + ", url=" + url + ", file=" + str3);
                        }
                        onPicDownloadComplete(z, l.longValue(), j, url, str3, str5);
                    }
                }
            } else {
                onPicDownloadComplete(z, favoriteData.getId(), j, str2, str3, str5);
            }
            // The path entry is removed whatever the result code, so a later getPicFilePath can
            // register it again.
            this.pendingDownloads.remove(str3);
        }
    }

    void onDownloadProgress(FavoriteData favoriteData, Bundle bundle) {
        long id = favoriteData.getId();
        long downloadId = bundle.getLong("downloadId");
        long downloadSize = bundle.getLong("downloadSize");
        long totalSize = bundle.getLong("totalSize");
        String savePath = bundle.getString("downloadSavePath");
        notifyTransferProgress(id, downloadId, downloadSize, totalSize, bundle.getString("downloadUrl"), savePath);
    }

    /**
     * On success the item's status becomes 0, and storage is updated only when the stored status
     * or uuid differs. Event 6 is sent outside the lock in every non-null case.
     */
    void onFavoriteDownloaded(int i, FavoriteData favoriteData, String str) {
        if (favoriteData == null) {
            return;
        }
        boolean z = i == 0;
        synchronized (this) {
            if (i == 1 && str != null) {
                this.downloadingUrls.add(str);
            }
            if (z) {
                this.downloadingUrls.remove(str);
                favoriteData.mStatus = 0;
                FavoriteData storedData = getFavStorage().getFavoriteByIdOrUuid(favoriteData.getId(), favoriteData.mUuid);
                if (storedData != null && (storedData.mStatus != favoriteData.mStatus || !favoriteData.mUuid.equals(storedData.mUuid))) {
                    getFavStorage().saveFavorite(favoriteData, storedData);
                }
            }
        }
        notifyItemChanged(z, favoriteData, false);
    }

    void notifyDownloadResult(long j, boolean z, int i, long j2, VelneliaCommonMessage.ApplyDownloadFileMsgRsp applyDownloadFileMsgRsp) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(12, Long.valueOf(j), Boolean.valueOf(z), Integer.valueOf(i), Long.valueOf(j2), applyDownloadFileMsgRsp);
        }
    }

    void notifyPreviewResult(long j, int i, long j2, VelneliaCommonMessage.GetFilePreviewInfoRsp getFilePreviewInfoRsp) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(13, Long.valueOf(j), Integer.valueOf(i), Long.valueOf(j2), getFilePreviewInfoRsp);
        }
    }

    /**
     * Sends event 6 with the success flag, the item and the third flag.
     */
    void notifyItemChanged(boolean z, FavoriteData favoriteData, boolean z2) {
        if (!z2 && this.silentIds.size() > 0) {
            z2 = this.silentIds.contains(favoriteData.getId());
            this.silentIds.remove(Long.valueOf(favoriteData.getId()));
        }
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(6, Boolean.valueOf(z), favoriteData, Boolean.valueOf(z2));
        }
    }

    void notifyItemStatus(boolean z, long j) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners != null) {
            for (FavoriteEventListener onEventArgs : listeners) {
                onEventArgs.onEventArgs(1, Boolean.valueOf(z), Long.valueOf(j));
            }
        }
    }

    /**
     * Removes every pending picture pair whose URL is str and every pending video with id j,
     * setting the forward result to 1 on failure. Event 23 fires with the saved message when both
     * lists are now empty and either was nonempty at the start. Event 3 always follows.
     */
    private void onPicDownloadComplete(boolean z, long j, long j2, String str, String str2, String str3) {
        boolean z2 = false;
        int i = 0;
        while (i < this.pendingPicPairs.size()) {
            Pair<Long, String> pair = this.pendingPicPairs.get(i);
            if (((String) pair.second).equals(str)) {
                this.pendingPicPairs.remove(i);
                if (!z) {
                    this.forwardResultMap.put((Long) pair.first, Integer.valueOf(1));
                }
                // Steps back after a removal so the element that shifted into index i is checked
                // too.
                i--;
            }
            i++;
            z2 = true;
        }
        i = 0;
        while (i < this.pendingVideoData.size()) {
            if (this.pendingVideoData.get(i).getId() == j) {
                this.pendingVideoData.remove(i);
                if (!z) {
                    this.forwardResultMap.put(Long.valueOf(j), Integer.valueOf(1));
                }
                i--;
            }
            i++;
            z2 = true;
        }
        if (z2 && this.pendingPicPairs.isEmpty() && this.pendingVideoData.isEmpty()) {
            notifyListeners(23, this.lastMessage);
        }
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(3, Boolean.valueOf(z), Long.valueOf(j), Long.valueOf(j2), str, str2, str3);
        }
    }

    private void notifyDownloadFinished(long j, long j2, int i, long j3, String str, String str2, String str3) {
        // Iterates the live key set; ConcurrentHashMap's iterator does not throw if listeners
        // change meanwhile. Sends event 14.
        for (FavoriteEventListener favoriteEventListener : this.listeners.keySet()) {
            favoriteEventListener.onEventArgs(14, Long.valueOf(j), Long.valueOf(j2), Integer.valueOf(i), Long.valueOf(j3), str, str2, str3);
        }
    }

    /**
     * Sends event 8 with favorite id, download id, bytes done, total bytes, URL and save path.
     */
    void notifyTransferProgress(long j, long j2, long j3, long j4, String str, String str2) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(8, Long.valueOf(j), Long.valueOf(j2), Long.valueOf(j3), Long.valueOf(j4), str, str2);
        }
    }

    void notifyContentLoaded(boolean z, long j, VelneliaCommonMessage.CollectionContent collectionContent) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(5, Boolean.valueOf(z), Long.valueOf(j), collectionContent);
        }
    }

    void notifyItemFailed(boolean z, FavoriteData favoriteData) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(7, Boolean.valueOf(z), favoriteData);
        }
    }

    private void notifySummaryLoaded(boolean z, long j, VelneliaCommonMessage.Collection collection) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(9, Boolean.valueOf(z), Long.valueOf(j), collection);
        }
    }

    private void notifyDownloadUrls(Set<String> set) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onEventArgs : listeners) {
            onEventArgs.onEventArgs(10, set);
        }
    }

    /**
     * Starts the first transfer step the item still needs, and returns true when the caller must
     * not save the item directly yet. Returns false when no step applies.
     */
    boolean uploadFilesAsNeeded(FavoriteData favoriteData, long j) {
        if (3 == favoriteData.mType) {
            // A file with source 0 returns true with no request here, because reuploadFavorite
            // hands it to FavItemUploadTask.
            if (((VelneliaCommonMessage.FileInfo) ((VelneliaCommonMessage.CollectionSummary) favoriteData.getCollectionSummary().get()).file_summary.src_file_info.get()).src.get() == 0) {
                return true;
            }
            if (((VelneliaCommonMessage.CollectionSummary) favoriteData.getCollectionSummary().get()).file_summary.file_info.has()) {
                return false;
            }
            return this.remoteTask.fastUploadResult(favoriteData);
        }
        // Local pictures are fast-uploaded before any resume entries are looked at; their reply
        // arrives in dealFastUploadPics.
        List localPicInfoList = favoriteData.getLocalPicInfoList();
        if (localPicInfoList != null && localPicInfoList.size() > 0) {
            for (int i = 0; i < localPicInfoList.size(); i++) {
                QLog.i("belbebex.FavoriteService", 1, "uploadFilesAsNeeded|" + FavoriteUtil.describePicInfo((VelneliaCommonMessage.PicInfo) localPicInfoList.get(i)));
            }
            return this.remoteTask.fastUploadPics(favoriteData.getId(), localPicInfoList, j);
        }
        // Stored picture resume entries continue the picture transfer through updateDetail.
        List<PicResumeUploadEntity> picResumeEntities = getFavStorage().getPicResumeEntities(favoriteData.getId());
        if (picResumeEntities != null && !picResumeEntities.isEmpty()) {
            return this.remoteTask.updateDetail(favoriteData, j);
        }
        // A video without a stored file id starts a fast upload. One with a file id and resume
        // entries continues that transfer.
        if (5 == favoriteData.mType) {
            if (!favoriteData.getCollectionSummary().video_summary.store_file_info.fid.has()) {
                return this.remoteTask.fastUploadResult(favoriteData);
            }
            List<FileResumeUploadEntity> fileResumeEntities = getFavStorage().getFileResumeEntities(favoriteData.getId());
            if (fileResumeEntities != null && !fileResumeEntities.isEmpty()) {
                return this.remoteTask.updateEditTime(favoriteData, j);
            }
        }
        // Type 8 items with pending files subscribe to item updates first, then reset the file id.
        if (8 == favoriteData.mType && favoriteData.needUploadFiles()) {
            subscribeItemUpdates(favoriteData.getId());
            return this.remoteTask.resetFileId(favoriteData, j);
        }
        return false;
    }

    /**
     * Handles an upload reply. The item is saved, then success chains to saveFavorite. A failed
     * reply, or a saveFavorite that does not start, ends the action through dealItemChanged.
     */
    void dealUploadPics(Message message) {
        boolean z = message.arg1 == 0;
        long j = message.getData().getLong("id");
        long j2 = message.getData().getLong("editTime");
        FavoriteData favoriteData = getFavorite(j, false);
        if (favoriteData == null) {
            this.favActionState.remove(Long.valueOf(j));
            return;
        }
        message.obj = favoriteData;
        favoriteData.mReuploadFlag = 0;
        int detailCode = (int) message.getData().getLong("detailCode", 0);
        // Result 3 with detail code -3001 marks the item as needing no automatic reupload
        // (mReuploadFlag 1). Any other failure sets the account's reupload flag.
        if (!z && 3 == message.arg1 && -3001 == detailCode) {
            favoriteData.mReuploadFlag = 1;
            QLog.i("belbebex.FavoriteService", 1, "dealUploadPics no need auto reupload. favid=" + favoriteData.getId());
        } else if (!z) {
            setReuploadFlag(true);
        }
        getFavStorage().saveFavorite(favoriteData, null);
        if (!z || !this.remoteTask.saveFavorite(favoriteData, j2, this.favStorage)) {
            this.favActionState.remove(Long.valueOf(j));
            dealItemChanged(message);
        }
    }

    /**
     * Handles a picture upload reply and ignores one whose editTime differs from the latest
     * submission. A successful video goes on to the file fast upload, and a type 8 item with
     * pending files goes on to its file step. Anything else ends as in dealUploadPics.
     */
    void dealUploadPicsResult(Message message) {
        boolean z2 = message.arg1 == 0;
        long j = message.getData().getLong("id");
        long j2 = message.getData().getLong("editTime");
        if (this.editTimes.containsKey(Long.valueOf(j)) && j2 != this.editTimes.get(Long.valueOf(j)).longValue()) {
            QLog.i("belbebex.FavoriteService", 1, "UploadPics return: editTime unmatch failed, id=" + j + ", oldEditTime=" + j2 + ", newEditTime=" + String.valueOf(this.editTimes.get(Long.valueOf(j))));
            return;
        }
        FavoriteData favoriteData = getFavorite(j, false);
        if (favoriteData == null) {
            this.favActionState.remove(Long.valueOf(j));
        } else if (favoriteData.mType == 5 && z2) {
            this.remoteTask.fastUploadResult(favoriteData);
        } else if (favoriteData.mType == 8 && z2 && favoriteData.needUploadFiles()) {
            subscribeItemUpdates(j);
            this.remoteTask.resetFileId(favoriteData, j2);
        } else {
            message.obj = favoriteData;
            favoriteData.mReuploadFlag = 0;
            int detailCode = (int) message.getData().getLong("detailCode", 0);
            if (!z2 && 3 == message.arg1 && -3001 == detailCode) {
                favoriteData.mReuploadFlag = 1;
                QLog.i("belbebex.FavoriteService", 1, "dealUploadPics no need auto reupload. favid=" + favoriteData.getId());
            } else if (!z2) {
                setReuploadFlag(true);
            }
            getFavStorage().saveFavorite(favoriteData, null);
            if (!z2 || !this.remoteTask.saveFavorite(favoriteData, j2, this.favStorage)) {
                this.favActionState.remove(Long.valueOf(j));
                dealItemChanged(message);
            }
        }
    }

    @SuppressLint({"UseSparseArrays"})
    void dealFastUploadPics(Message message) {
        boolean z = message.arg1 == 0;
        long j = message.getData().getLong("id");
        List list2 = (List) message.obj;
        long j2 = message.getData().getLong("editTime");
        if (this.editTimes.containsKey(Long.valueOf(j)) && j2 != this.editTimes.get(Long.valueOf(j)).longValue()) {
            QLog.i("belbebex.FavoriteService", 1, "fastUploadPics return: editTime unmatch failed, id=" + j + ", oldEditTime=" + j2 + ", newEditTime=" + String.valueOf(this.editTimes.get(Long.valueOf(j))));
            return;
        }
        FavoriteData favoriteData = getFavorite(j, false);
        message.obj = favoriteData;
        if (!z || list2 == null || favoriteData == null) {
            QLog.i("belbebex.FavoriteService", 1, "fastUploadPics return: failed, id=" + j);
            this.favActionState.remove(Long.valueOf(j));
            if (!z) {
                setReuploadFlag(true);
            }
            dealItemChanged(message);
            return;
        }
        List localPicIdxList = favoriteData.getLocalPicIdxList();
        List<VelneliaCommonMessage.PicInfo> localPicInfoList = favoriteData.getLocalPicInfoList();
        List picInfoList = favoriteData.getPicInfoList();
        // All three lists must be the same size; a mismatch ends the action without changing any
        // picture.
        if (localPicIdxList != null && localPicInfoList != null && localPicInfoList.size() == list2.size() && localPicIdxList.size() == list2.size()) {
            ArrayList arrayList = new ArrayList();
            favoriteData.mReuploadFlag = 0;
            for (int i = 0; i < list2.size(); i++) {
                int intValue = ((Integer) localPicIdxList.get(i)).intValue();
                // An index beyond the picture list is skipped and is not counted as failed.
                if (intValue >= picInfoList.size()) {
                    QLog.i("belbebex.FavoriteService", 1, "fastUploadPics invalid idx:" + intValue + "piclist size:" + picInfoList.size());
                    continue;
                }
                VelneliaCommonMessage.FastUploadPicResult fastUploadPicResult = (VelneliaCommonMessage.FastUploadPicResult) list2.get(i);
                VelneliaCommonMessage.PicInfo picInfo2 = (VelneliaCommonMessage.PicInfo) picInfoList.get(intValue);
                if (picInfo2 == null || fastUploadPicResult == null) {
                    continue;
                }
                String str;
                if (picInfo2.uri.has()) {
                    str = picInfo2.uri.get();
                } else {
                    str = "";
                }
                ByteStringMicro byteStringMicro;
                if (picInfo2.md5.has()) {
                    byteStringMicro = picInfo2.md5.get();
                } else {
                    byteStringMicro = null;
                }
                VelneliaCommonMessage.PicInfo picInfo3 = (VelneliaCommonMessage.PicInfo) fastUploadPicResult.pic_info.get();
                // Result 0 means the server already has the picture. A nonzero result means it
                // still has to be sent, so a resume entry at offset 0 with the server's pic id is
                // stored for updateDetail.
                boolean z3 = fastUploadPicResult.result.get() == 0;
                if (!z3) {
                    // A type 2 picture with a nonzero result is skipped entirely and not counted
                    // as failed, so it drops out of the local index list.
                    if (2 == picInfo2.type.get()) {
                        continue;
                    }
                    // When fastUploadPic fails, the index stays local and mReuploadFlag 1 excludes
                    // the item from automatic reupload. The logs show which of the 140, 280 and
                    // 640 size files exist.
                    if (!FavoriteFileUtil.fastUploadPic(favoriteData, intValue, picInfo2)) {
                        favoriteData.mReuploadFlag = 1;
                        arrayList.add(Integer.valueOf(intValue));
                        QLog.i("belbebex.FavoriteService", 1, "dealFastUploadPics|updatePicFileMd5 fail. no need auto reupload." + favoriteData.toSimpleString() + "," + FavoriteUtil.describePicInfo(picInfo2));
                        if (picInfo2.md5.has()) {
                            String extension = FileNameUtil.getFileExtension(picInfo2.name.get());
                            QLog.i("belbebex.FavoriteService", 1, "140=" + new File(FavoriteFileUtil.getPicPath(picInfo2.md5.get(), extension, 140L)).exists());
                            QLog.i("belbebex.FavoriteService", 1, "280=" + new File(FavoriteFileUtil.getPicPath(picInfo2.md5.get(), extension, 280L)).exists());
                            QLog.i("belbebex.FavoriteService", 1, "640=" + new File(FavoriteFileUtil.getPicPath(picInfo2.md5.get(), extension, 640L)).exists());
                        }
                        continue;
                    }
                    // When syncPicInfo reports a change, the MD5 key is read again so the final
                    // sync below uses the updated value.
                    if (favoriteData.syncPicInfo(picInfo2, str, byteStringMicro, intValue)) {
                        if (picInfo2.md5.has()) {
                            byteStringMicro = picInfo2.md5.get();
                        } else {
                            byteStringMicro = null;
                        }
                    }
                    PicResumeUploadEntity picResumeUploadEntity = new PicResumeUploadEntity();
                    picResumeUploadEntity.mFavLocalId = j;
                    picResumeUploadEntity.mPicIdx = intValue;
                    picResumeUploadEntity.mPicSvrId = picInfo3.pic_id.get();
                    picResumeUploadEntity.mFileOffset = 0;
                    if (!getFavStorage().saveByStatus(picResumeUploadEntity)) {
                        arrayList.add(Integer.valueOf(intValue));
                        continue;
                    }
                }
                if (QLog.isDevelopLevel()) {
                    QLog.d("belbebex.FavoriteService", 4, "fastUploadPics result: " + fastUploadPicResult.result.get() + ", id=" + picInfo3.pic_id.get() + ", uri=" + picInfo3.uri.get() + ", type=" + picInfo3.type.get());
                }
                // Type 0 marks the picture as server-side. addNewFavorite treats only nonzero
                // types as local pictures.
                picInfo2.type.set(0);
                picInfo2.uri.set(picInfo3.uri.get());
                picInfo2.pic_id.set(picInfo3.pic_id.get());
                if (picInfo3.width.has()) {
                    picInfo2.width.set(picInfo3.width.get());
                }
                if (picInfo3.height.has()) {
                    picInfo2.height.set(picInfo3.height.get());
                }
                if (picInfo3.size.has()) {
                    picInfo2.size.set(picInfo3.size.get());
                }
                // MD5 and name are taken from the server only on a full hit; otherwise the local
                // values stay.
                if (z3) {
                    if (picInfo3.md5.has()) {
                        picInfo2.md5.set(picInfo3.md5.get());
                    }
                    if (picInfo3.name.has()) {
                        picInfo2.name.set(picInfo3.name.get());
                    }
                }
                favoriteData.syncPicInfo(picInfo2, str, byteStringMicro, intValue);
            }
            // The indexes that could not be applied become the new local picture list; an empty
            // list means every picture was handled.
            favoriteData.makeLocalPicIdxListString(arrayList);
            // With all pictures handled, rich media content type 1 rewrites the picture references
            // in its raw data to the new server info.
            if (arrayList.isEmpty() && 8 == favoriteData.mType && favoriteData.getCollectionSummary() != null && 1 == favoriteData.getCollectionSummary().rich_media_summary.content_type.get() && favoriteData.getCollectionContent() != null && favoriteData.getCollectionContent().rich_media_content.raw_data.has()) {
                String str = FavoriteEditHelper.updateRawDataPics(favoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), picInfoList);
                if (!TextUtils.isEmpty(str)) {
                    favoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(str.getBytes()));
                }
            }
            getFavStorage().saveFavorite(favoriteData, null);
            if (arrayList.size() > 0) {
                if (QLog.isColorLevel()) {
                    QLog.i("belbebex.FavoriteService", 2, "fastUploadPics return: has url pic type or other fail hasUrlPicTypeFail=false,failSize=" + arrayList.size());
                }
                // Failures caused by fastUploadPic are reported with detail code -3001, matching
                // the no-auto-reupload rule in dealUploadPics.
                if (1 == favoriteData.mReuploadFlag) {
                    message.getData().putLong("detailCode", -3001);
                    FavReportHelper.reportAction(this.appInterface, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
                    FavReportHelper.reportDetail(this.appInterface, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
                }
            } else {
                // Pictures still to transfer continue through updateDetail. Otherwise the chain
                // moves to the video file, type 8 files or a plain save. Each started step
                // returns, and its own reply handler finishes the action.
                List<PicResumeUploadEntity> picResumeEntities = getFavStorage().getPicResumeEntities(j);
                if (picResumeEntities != null && !picResumeEntities.isEmpty()) {
                    if (QLog.isColorLevel()) {
                        QLog.i("belbebex.FavoriteService", 2, "fastUploadPics return: continue to upload pics");
                    }
                    if (this.remoteTask.updateDetail(favoriteData, j2)) {
                        return;
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.i("belbebex.FavoriteService", 2, "fastUploadPics return: continue to upload favorite data");
                    }
                    if (favoriteData.mType == 5) {
                        this.remoteTask.fastUploadResult(favoriteData);
                        return;
                    }
                    if (favoriteData.mType == 8 && favoriteData.needUploadFiles()) {
                        subscribeItemUpdates(j);
                        this.remoteTask.resetFileId(favoriteData, j2);
                        return;
                    }
                    if (this.remoteTask.saveFavorite(favoriteData, j2, this.favStorage)) {
                        return;
                    }
                }
            }
            // Reached when a step could not be started or some picture failed: the action ends and
            // listeners get event 2.
            this.favActionState.remove(Long.valueOf(j));
            dealItemChanged(message);
            return;
        }
        this.favActionState.remove(Long.valueOf(j));
        dealItemChanged(message);
        if (localPicIdxList != null) {
            QLog.i("belbebex.FavoriteService", 1, "fastUploadPics return: size unmatch, result.size=" + list2.size() + ",local.size=" + localPicIdxList.size());
        }
    }

    /**
     * Handles a file fast-upload reply. Success requires a known item, net error code 0, a
     * non-null result and result code 0. On success the file info is stored and the item is saved
     * to the server. Otherwise a retry strategy and prompt may be stored, a video upload may
     * resume, or the action ends.
     */
    void dealFastUploadFile(Message message) {
        long j2 = message.getData().getLong("detailCode");
        long j3 = message.getData().getLong("id");
        String string = message.getData().getString("promptMessage");
        VelneliaCommonMessage.FastUploadFileResult fastUploadFileResult = (VelneliaCommonMessage.FastUploadFileResult) message.obj;
        FavoriteData favoriteData = getFavorite(j3, false);
        boolean z;
        if (favoriteData == null) {
            String error = "dealFastUploadFile:error->id=" + j3 + ",favoriteData is null.";
            z = false;
        } else {
            z = true;
        }
        message.obj = favoriteData;
        int strategyType;
        // A net error sets strategy 2 for the two listed codes and 0 for any other. The reply's
        // prompt message is kept only on this path and cleared on the others.
        if (z && 0L != j2) {
            String error = "dealFastUploadFile:error->id=" + j3 + ",neterrcode=" + j2 + ".";
            if (215018L != j2 && 215019L != j2) {
                strategyType = 0;
            } else {
                strategyType = 2;
            }
            z = false;
        } else {
            string = null;
            strategyType = 0;
        }
        if (z && fastUploadFileResult == null) {
            String error = "dealFastUploadFile:error:->id=" + j3 + ",fastUploadFileResult is null.";
            z = false;
        }
        boolean resumeUpload;
        if (z && fastUploadFileResult.result.get() != 0) {
            // A video with stored file info whose result is nonzero stores the upload file id from
            // the reply, when there is one, and resumes the transfer instead of failing.
            if (favoriteData.mType == 5 && favoriteData.getCollectionSummary().video_summary.store_file_info.has()) {
                if (fastUploadFileResult.upload_file_info.file_id.has()) {
                    favoriteData.getCollectionSummary().video_summary.store_file_info.fid.set(fastUploadFileResult.upload_file_info.file_id.get());
                    getFavStorage().saveFavorite(favoriteData, null);
                    z = false;
                    resumeUpload = true;
                } else {
                    z = false;
                    resumeUpload = false;
                }
            } else {
                // Other nonzero results take the server's fail tips when no prompt came with the
                // message, and take not_retransmission as the strategy.
                String error = "dealFastUploadFile:error->id=" + j3 + ",retcode=" + fastUploadFileResult.result.get() + ".";
                if (TextUtils.isEmpty(string)) {
                    string = fastUploadFileResult.fail_tips.get();
                }
                strategyType = fastUploadFileResult.not_retransmission.get();
                z = false;
                resumeUpload = false;
            }
        } else {
            resumeUpload = false;
        }
        if (z) {
            if (favoriteData.mType == 5) {
                favoriteData.getCollectionSummary().video_summary.store_file_info.fid.set(fastUploadFileResult.file_info.fid.get());
            } else if (favoriteData.mType == 3) {
                favoriteData.getCollectionSummary().file_summary.file_info.set(fastUploadFileResult.file_info);
            }
            getFavStorage().saveFavorite(favoriteData, null);
            // The latest edit time is reused (0 if none), so the upload reply passes the staleness
            // check in dealUploadItem.
            long editTime = this.editTimes.containsKey(Long.valueOf(favoriteData.getId())) ? this.editTimes.get(Long.valueOf(favoriteData.getId())).longValue() : 0L;
            FavoriteUtil.logInfo("belbebex.FavoriteService", this.remoteTask.saveFavorite(favoriteData, editTime, this.favStorage) ? "dealFastUploadFile:succ->id=" + j3 + "." : "dealFastUploadFile:error->id=" + j3 + ",has no key.");
            return;
        }
        // A nonzero strategy is stored in the item's custom data; reuploadFavorite reads it to
        // refuse later reuploads.
        if (strategyType != 0) {
            QfavCustomData.CustomData customData = favoriteData.getCustomData();
            if (customData == null) {
                customData = new QfavCustomData.CustomData();
                favoriteData.setCustomData(customData);
            }
            QfavCustomData.ReuploadStrategy reuploadStrategy = new QfavCustomData.ReuploadStrategy();
            reuploadStrategy.type.set(strategyType);
            reuploadStrategy.message.set(string);
            customData.reupload_strategy.set(reuploadStrategy);
            getFavStorage().saveFavorite(favoriteData, null);
        }
        boolean prompted;
        // The toast appears only for items outside the automatic reupload queue and only while the
        // named proxy activity is on top. force_batch then records whether it was shown.
        if (!TextUtils.isEmpty(string) && !this.reuploadQueue.contains(Long.valueOf(j3)) && FavoriteUtil.isTopActivity(this.appInterface.getApplication().getBaseContext(), "cooperation.belbebex.QfavPluginProxyActivity")) {
            ToastHelper.show(this.appInterface.getApplication().getBaseContext(), string, 0);
            prompted = true;
        } else {
            prompted = false;
        }
        // The resume entry starts at offset 0 for file index 0. updateEditTime continues the
        // transfer with edit time 0, and the action stays in flight.
        if (resumeUpload) {
            FileResumeUploadEntity fileResumeUploadEntity = new FileResumeUploadEntity();
            fileResumeUploadEntity.mFavLocalId = j3;
            fileResumeUploadEntity.mFileOffset = 0;
            fileResumeUploadEntity.mFileIdx = 0;
            fileResumeUploadEntity.setUploadFileInfo((VelneliaCommonMessage.UploadFileInfo) fastUploadFileResult.upload_file_info.get());
            getFavStorage().saveByStatus(fileResumeUploadEntity);
            this.remoteTask.updateEditTime(favoriteData, 0);
            return;
        }
        this.favActionState.remove(Long.valueOf(j3));
        message.getData().putBoolean("force_batch", prompted);
        dealItemChanged(message);
    }

    /**
     * Final step of every upload outcome: keeps the reupload batch moving and sends event 2 with
     * add_flag. add_flag is 2 for a new item, 1 for a batch item and 0 otherwise.
     */
    public void dealItemChanged(Message message) {
        int i = 0;
        boolean z = message.getData().getBoolean("force_batch");
        FavoriteData favoriteData = (FavoriteData) message.obj;
        if (favoriteData == null) {
            return;
        }
        boolean z2 = message.getData().getBoolean("new_added");
        // Runs only without force_batch. Calls from reuploadFavorite set that flag, so a reupload
        // started from the loop below does not re-enter this block.
        if (!z && this.reuploadQueue.size() > 0) {
            z = this.reuploadQueue.contains(Long.valueOf(favoriteData.getId()));
            this.reuploadQueue.remove(Long.valueOf(favoriteData.getId()));
            this.reuploadingIds.remove(Long.valueOf(favoriteData.getId()));
            List<Long> arrayList = new ArrayList();
            // start queued reuploads up to the concurrency limit; drop those that cannot start
            for (int i2 = 0; i2 < this.reuploadQueue.size() && this.reuploadingIds.size() < getConcurrencyLimit(); i2++) {
                long longValue = this.reuploadQueue.get(i2).longValue();
                if (!this.reuploadingIds.contains(Long.valueOf(longValue))) {
                    if (reuploadFavorite(longValue, true)) {
                        this.reuploadingIds.add(Long.valueOf(longValue));
                    } else {
                        arrayList.add(Long.valueOf(longValue));
                    }
                }
            }
            for (Long l : arrayList) {
                this.reuploadQueue.remove(l);
            }
        }
        if (z2) {
            i = 2;
        } else if (z) {
            i = 1;
        }
        message.getData().putInt("add_flag", i);
        notifyListeners(2, message);
    }

    void dealNotifyEvent25(Message message) {
        notifyListeners(25, message);
    }

    void dealNotifyEvent26(Message message) {
        notifyListeners(26, message);
    }

    /**
     * Continues an action after the account check. With the space flag set, batch actions 3 and 4
     * abandon the reupload queue, the item's action ends and listeners get event 16. Otherwise
     * action 3 starts reuploadAll and other actions resubmit the item.
     */
    final void dealOperationResult(Message message) {
        int i = message.getData().getInt("action_from_type");
        FavoriteData favoriteData = (FavoriteData) message.obj;
        FavoriteUtil.logDebug("belbebex.FavoriteService", "dealGetUserInfo|errCode=" + message.arg1 + ",detailErrCode=" + message.arg2 + ", act=" + i + ",fav:" + (favoriteData == null ? "null" : favoriteData.toSimpleString()));
        if (SpaceFlagUtil.getSpaceFlag(this.appInterface.getAccount())) {
            if (i == 4 || i == 3) {
                this.reuploadQueue.clear();
                this.reuploadingIds.clear();
            }
            if (favoriteData != null) {
                this.favActionState.remove(Long.valueOf(favoriteData.getId()));
            }
            notifyListeners(16, message);
        } else if (i == 3) {
            reuploadAll();
        } else if (favoriteData != null) {
            addNewFavoriteInternal(favoriteData, i);
        } else {
            FavoriteUtil.logInfoAlways("belbebex.FavoriteService", "dealGetUserInfo|act=" + i + ", fav null");
        }
    }

    void notifyListeners(int i, Message message) {
        Set<FavoriteEventListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (FavoriteEventListener onMessage : listeners) {
            onMessage.onMessage(i, message);
        }
    }

    /**
     * One concurrent reupload while the account's space flag is set, five otherwise.
     */
    final int getConcurrencyLimit() {
        if (SpaceFlagUtil.getSpaceFlag(this.appInterface.getAccount())) {
            return 1;
        }
        return 5;
    }

    /**
     * Handles the server's reply to saving a modified item. Types 3 and 5 skip the edit-time check
     * that drops stale replies for other types.
     */
    void dealModifyItemResult(Message message) {
        boolean z = message.arg1 == 0;
        FavoriteData favoriteData = (FavoriteData) message.obj;
        long j2 = message.getData().getLong("editTime");
        long totalSpace = message.getData().getLong("total_space", -1);
        long usedSpace = message.getData().getLong("used_space", -1);
        if (favoriteData == null) {
            return;
        }
        long id = favoriteData.getId();
        if (favoriteData.mType != 3 && favoriteData.mType != 5 && this.editTimes.containsKey(Long.valueOf(id)) && j2 != this.editTimes.get(Long.valueOf(id)).longValue()) {
            QLog.i("belbebex.FavoriteService", 1, "dealUploadItem return: editTime unmatch failed, id=" + id + ", oldEditTime=" + j2 + ", newEditTime=" + String.valueOf(this.editTimes.get(Long.valueOf(id))));
            return;
        }
        if (favoriteData != null) {
            QLog.i("belbebex.FavoriteService", 1, "uploadFavorite return: succeeded=" + z + ", id=" + favoriteData.getId() + ", type=" + favoriteData.mType);
            this.favActionState.remove(Long.valueOf(favoriteData.getId()));
        }
        // A failure sets the reupload flag unless both space values are reported and used space
        // has reached total. For example, total 100 and used 100 set no flag, while a missing
        // total (-1) sets it.
        if (!z && (totalSpace == -1 || usedSpace < totalSpace)) {
            setReuploadFlag(true);
        }
        dealItemChanged(message);
    }

    /**
     * Handles the upload reply for an item. Stale replies are dropped by edit time. The action
     * ends, failure sets the reupload flag, and listeners get event 11 instead of going through
     * dealItemChanged.
     */
    void dealUploadItem(Message message) {
        boolean z = message.arg1 == 0;
        FavoriteData favoriteData = (FavoriteData) message.obj;
        long j = message.getData().getLong("editTime");
        if (favoriteData == null) {
            return;
        }
        long id = favoriteData.getId();
        if (this.editTimes.containsKey(Long.valueOf(id)) && j != this.editTimes.get(Long.valueOf(id)).longValue()) {
            QLog.i("belbebex.FavoriteService", 1, "dealModifyItem return: editTime unmatch failed, id=" + id + ", oldEditTime=" + j + ", newEditTime=" + String.valueOf(this.editTimes.get(Long.valueOf(id))));
            return;
        }
        QLog.i("belbebex.FavoriteService", 1, "dealModifyItem return: succeeded=" + z + ", id=" + favoriteData.getId() + ", type=" + favoriteData.mType);
        this.favActionState.remove(Long.valueOf(favoriteData.getId()));
        if (!z) {
            setReuploadFlag(true);
        }
        notifyListeners(11, message);
    }

    /**
     * Starts the server-side work for a favorite and marks its action as 1. Returns false only for
     * null input or when no step could start.
     */
    private boolean addNewFavoriteInternal(FavoriteData favoriteData, int i) {
        boolean z = false;
        if (favoriteData == null) {
            FavoriteUtil.logInfoAlways("belbebex.FavoriteService", "addNewFavoriteInternal|invalid arg");
            return false;
        }
        // With the space flag set, the proxy's fastUpload takes over and success is reported
        // whatever it returns; no edit time is stamped.
        if (SpaceFlagUtil.getSpaceFlag(this.appInterface.getAccount())) {
            this.remoteTask.fastUpload(favoriteData, i);
            this.favActionState.put(Long.valueOf(favoriteData.getId()), Integer.valueOf(1));
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The timestamp taken here is the edit time every later reply must carry to be accepted.
        this.editTimes.put(Long.valueOf(favoriteData.getId()), Long.valueOf(currentTimeMillis));
        boolean needUploadFiles = uploadFilesAsNeeded(favoriteData, currentTimeMillis);
        if (needUploadFiles || this.remoteTask.saveFavorite(favoriteData, currentTimeMillis, this.favStorage)) {
            this.favActionState.put(Long.valueOf(favoriteData.getId()), Integer.valueOf(1));
            z = true;
        }
        FavoriteUtil.logInfoAlways("belbebex.FavoriteService", "addNewFavoriteInternal|fav:" + favoriteData.toSimpleString() + ", needUploadFiles=" + needUploadFiles + ", suc=" + z);
        return z;
    }

    /**
     * Saves a favorite locally as status 3 and starts its upload. Returns false off the main
     * thread, on null input or when the save fails. z is not read, and z2 also sends event 2 with
     * add_flag 2.
     */
    public boolean addNewFavorite(FavoriteData favoriteData, boolean z, boolean z2, boolean z3) {
        if (favoriteData == null) {
            return false;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return false;
        }
        favoriteData.mStatus = 3;
        List<VelneliaCommonMessage.PicInfo> picInfoList = favoriteData.getPicInfoList();
        ArrayList<Integer> arrayList = new ArrayList<>();
        if (picInfoList != null) {
            for (int i = 0; i < picInfoList.size(); i++) {
                // A picture counts as local when its type is nonzero and its URI lacks the fixed
                // collector prefix; these indexes are the ones later fast-uploaded.
                if (picInfoList.get(i).type.get() != 0 && !picInfoList.get(i).uri.get().startsWith("http://shp.qpic.cn/collector")) {
                    arrayList.add(Integer.valueOf(i));
                }
            }
        }
        favoriteData.makeLocalPicIdxListString(arrayList);
        // With no local pictures, rich media content type 1 refreshes the file references and then
        // the picture references in its raw data.
        if (arrayList.isEmpty() && 8 == favoriteData.mType && favoriteData.getCollectionSummary() != null && 1 == favoriteData.getCollectionSummary().rich_media_summary.content_type.get() && favoriteData.getCollectionContent() != null && favoriteData.getCollectionContent().rich_media_content.raw_data.has()) {
            String str = favoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8();
            if (favoriteData.getCollectionContent().rich_media_content.has() && favoriteData.getCollectionContent().rich_media_content.file_list.has()) {
                List<VelneliaCommonMessage.FileInfo> fileInfo = favoriteData.getFileInfo();
                if (fileInfo != null && fileInfo.size() > 0) {
                    str = FavoriteEditHelper.updateRawDataFiles(str, fileInfo);
                }
            }
            String rawData = FavoriteEditHelper.updateRawDataPics(str, picInfoList);
            if (!TextUtils.isEmpty(rawData)) {
                favoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(rawData.getBytes()));
            }
        }
        // Existing ids drop old resume entries, so the new submission does not continue an earlier
        // transfer.
        if (favoriteData.getId() > -1) {
            getFavStorage().deletePicResumeByFavId(favoriteData.getId());
            getFavStorage().deleteFileResumeByFavId(favoriteData.getId());
        }
        if (!getFavStorage().saveFavorite(favoriteData, null)) {
            QLog.i("belbebex.FavoriteService", 1, "addNewFavorite|save fail. " + favoriteData.toSimpleString());
            return false;
        }
        getFavStorage().updateGroupCounts(favoriteData.mCustomGroupId, 1, 0);
        notifyGroupChanged(favoriteData.mCustomGroupId);
        // Action type 1 when the item has no uuid, 2 when it has one.
        addNewFavoriteInternal(favoriteData, TextUtils.isEmpty(favoriteData.mUuid) ? 1 : 2);
        if (z2) {
            Message buildResultMessage = buildResultMessage(favoriteData, 3, 0);
            buildResultMessage.getData().putBoolean("new_added", true);
            buildResultMessage.getData().putBoolean("do_not_prompt", true);
            dealItemChanged(buildResultMessage);
        }
        return true;
    }

    /**
     * Saves without any upload. Event 15 is sent only when the save worked and z asks for it.
     */
    public boolean saveFavoriteLocal(FavoriteData favoriteData, boolean z) {
        boolean saveFavorite = getFavStorage().saveFavorite(favoriteData, null);
        if (saveFavorite && z) {
            notifyFavoriteSaved(favoriteData);
        }
        return saveFavorite;
    }

    /**
     * Delegates to setShareUrl and reports true for any non-null return.
     */
    public boolean hasFavoriteWithUuid(long j, String str) {
        if (getFavStorage().setShareUrl(j, str) != null) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
    }
}
