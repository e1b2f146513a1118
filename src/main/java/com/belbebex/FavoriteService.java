/*
 * Keeps a local favorites list in step with a remote service. Public calls read or change
 * FavoriteList (created lazily with its EntityManager), persist through FavDBFacade, and send
 * requests through VelneliaFacadeProxy, which counts outstanding work in mBusyCounter and posts a
 * synthetic failure reply when no skey is available. Replies reach VelneliaHandler and database
 * results reach FavDBHandler, both on the main looper; their deal methods update shared per-item
 * maps, batch queues and download bookkeeping, then notify registered EventListener objects. An
 * upload runs as a chain: addNewFavorite, addNewFavoriteInternal, a file stage from
 * uploadFilesAsNeeded, then requestUploadFavorite, each reply triggering the next step.
 */
package com.belbebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.data.DataCenter;
import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.data.GlobalSearcher;
import com.belbebex.data.GroupQueryCallBack;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.data.QfavCustomData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaFacade;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.SpaceUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.transfile.ServerAddr;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qidian.utils.LongUtils;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mqq.manager.Manager;
import mqq.manager.TicketManager;

/**
 * Implements Manager with an empty onDestroy, so the handlers, maps and queues below stay alive
 * for as long as the instance is referenced; the two handlers hold it only weakly and drop
 * messages once it is gone.
 */
public class FavoriteService implements Manager {
    private static final String TAG = "belbebex.FavoriteService";

    public QfavAppInterface app;

    /**
     * init runs here, so mVelneliaHandler, the proxy, the skey manager and mFavDBHandler exist
     * before any public method can run; FavoriteList, its EntityManager and FavDBFacade are
     * instead built on first use by their getters.
     */
    public FavoriteService(QfavAppInterface app) {
        this.app = app;
        init();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Delegates to SkeyManager.get, which asks the ticket manager up to four times and falls back
     * to the last nonempty skey it saw, so this can return an older value or an empty string.
     */
    public String getSkey() {
        return mSkeyManager.get();
    }

    /**
     * Each call refreshes the cached skey through get before testing it, so every proxy request
     * that checks this also queries the ticket manager.
     */
    public boolean hasSkey() {
        return mSkeyManager.hasSkey();
    }

    /**
     * Returns false only for a null listener. A listener already present keeps the Handler it was
     * first stored with, so registering twice from different threads does not rebind it; the
     * listener is then reached by every notify method through cloneListeners.
     */
    public boolean addListener(EventListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (mListeners) {
            if (!mListeners.containsKey(listener)) {
                mListeners.put(listener, new Handler(Looper.myLooper()));
            }
        }
        return true;
    }

    public void removeListener(EventListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns the cached FavoriteData for the id, and when bCache is set may also start background
     * fetches for missing pieces. The fetches only run for a non-null item whose status is not 3
     * and that lacks its collection content or its compatible content; their replies arrive later
     * on VelneliaHandler, so the object returned here still has the missing parts.
     */
    public final FavoriteData getAt(final long id, boolean bCache) {
        FavoriteData data = getFavoriteList().getFavoriteData(id, null);
        if (data != null && data.mStatus != 3 && bCache && (data == null || data.getCollectionContent() == null || data.getCompatibleContent() == null)) {
            String uuid = getFavoriteList().getUuid(id);
            data = getFavoriteList().getFavoriteData(id, null);
            // Replaces mAuthorNumId with a value built from app.getFakeUin, which receives the
            // current id as a string and the creation time divided by 1000; LongUtils.valueOf also
            // receives the current id as its second argument.
            data.mAuthorNumId = LongUtils.valueOf(app.getFakeUin(String.valueOf(data.mAuthorNumId), data.mCreateTime / 1000L), data.mAuthorNumId);
            if (data != null) {
                // Only category 3 items not from another business get the compatible-content path;
                // their rich media summary must carry a content type for the check below to apply.
                if (!data.isFromOtherBiz() && data.mCategory == 3L) {
                    VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
                    if (summary.rich_media_summary.has()) {
                        final VelneliaCommonMessage.RichMediaSummary richMediaSummary = summary.rich_media_summary.get();
                        if (richMediaSummary.content_type.has()) {
                            int contentType = richMediaSummary.content_type.get();
                            if (contentType == 1 || contentType == 2) {
                                if (data.getCompatibleContent() == null) {
                                    // The id is recorded before the request so the set reflects
                                    // pending work; dealCompatibleContent removes it when the
                                    // reply, real or synthetic, comes back.
                                    mCompatibleContentActionStatusSet.add(id);
                                    mVelneliaFacade.requestCompatibleContent(uuid, contentType, data);
                                }
                                // Content types 1 and 2 return here, so for them the
                                // requestContent call below is skipped even when the collection
                                // content is also missing.
                                return data;
                            }
                        }
                    }
                }
                // Reached for every item outside the early return above; without a uuid there is
                // nothing to ask the server for, so no request is made.
                if (data != null && data.getCollectionContent() == null && !TextUtils.isEmpty(uuid)) {
                    mVelneliaFacade.requestContent(uuid);
                }
            }
        }
        return data;
    }

    public int getTotal() {
        return getFavoriteList().total();
    }

    /**
     * A null item is ignored. When needToSync is set, QfavEditHelper copies draft state into the
     * item first, so the asynchronous draft save writes the synced fields rather than the stale
     * ones.
     */
    public void saveFavData(FavoriteData data, boolean needToSync) {
        if (null == data) {
            return;
        }
        if (needToSync) {
            QfavEditHelper.syncDraft2FavData(data);
        }
        getFavDBFacade().asyncSaveDraft(data);
    }

    public FavoriteData getNewAddDraftData() {
        return getFavoriteList().getNewAddDraftData();
    }

    public FavoriteData getEditDraftData() {
        return getFavoriteList().getEditDraftData();
    }

    /**
     * The result is delivered later: FavDBHandler's case 10 casts the message object to
     * LastDraftDataCallback and hands it the message bundle on the main looper.
     */
    public void getLastDraftData(LastDraftDataCallback lastDraftDataCallback) {
        getFavDBFacade().asyncGetLastDraftData(lastDraftDataCallback);
    }

    public FavoriteData getLatestFavoriteData() {
        return getFavoriteList().getLatestFavoriteData();
    }

    /**
     * Missing entries read as ACTION_NONE. Entries become ACTION_ADD when an upload starts and
     * ACTION_REMOVE when a deletion is sent; the response handlers remove them, which returns the
     * item to idle.
     */
    public int getActionStatus(long id) {
        if (mItemActionStatusMap.containsKey(id)) {
            return mItemActionStatusMap.get(id);
        } else {
            return ACTION_NONE;
        }
    }

    /**
     * Two paths. An item at status 3 that is idle and has no uuid exists only locally, so it is
     * deleted outright. Any other item is first marked deleted locally, with its group count and
     * listeners updated, and the server request follows only if the network check passes, no
     * action is in flight and a uuid exists. A deferred request still returns true;
     * reDeleteFavorites later sends every id returned by getLocalDeletedList.
     */
    public boolean removeAt(final long id) {
        FavoriteData data = getFavoriteList().getFavoriteData(id, null);
        if (data == null) {
            return false;
        }
        if (data.mStatus == 3 && getActionStatus(id) == ACTION_NONE && TextUtils.isEmpty(data.mUuid)) {
            QLog.i(TAG, 1, "removeFavorite: local(id=" + id + ")");
            if (getFavoriteList().delFavorite(id)) {
                // Lowers the group's count by one (the last argument stays 0) before listeners
                // hear about it, so a group view refreshed by the event already sees the new
                // count.
                getFavoriteList().computeGroupCount(data.mCustomGroupId, -1L, 0L);
                notifyOnGroupCntChanged(data.mCustomGroupId);
                notifyOnItemDeleted(true, data.getId());
                return true;
            }
            return false;
        }
        if (!getFavoriteList().markDelFavorite(id)) {
            return false;
        }
        getFavoriteList().computeGroupCount(data.mCustomGroupId, -1L, 0L);
        notifyOnGroupCntChanged(data.mCustomGroupId);
        notifyOnItemDeleted(true, data.getId());
        // Returns true with only the local mark in place; the server deletion waits for a later
        // reDeleteFavorites call.
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "removeFavorite: network down");
            }
            return true;
        }
        // An item still uploading keeps its local mark; dealUploadItem calls reDeleteFavorites
        // after a successful upload when the stored copy has status 2.
        if (getActionStatus(id) != ACTION_NONE) {
            QLog.i(TAG, 1, "removeFavorite: in progress(id=" + id + ")");
            return true;
        }
        // Reached only for items outside the local-only case, so the local mark and listener
        // events above have already happened when this returns false.
        if (TextUtils.isEmpty(data.mUuid)) {
            QLog.i(TAG, 1, "removeAt|uuid empty." + data.toSimpleString());
            return false;
        }
        ArrayList<Long> idList = new ArrayList<Long>();
        idList.add(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("favorite_id_list", idList);
        // The proxy counts the request in mBusyCounter. ACTION_REMOVE is recorded only after the
        // request was accepted; dealDeletion clears it when the reply arrives.
        if (mVelneliaFacade.removeFavoriteList(bundle)) {
            QLog.i(TAG, 1, "removeFavorite: id=" + id + ", uuid=" + data.mUuid + ")");
            mItemActionStatusMap.put(id, ACTION_REMOVE);
            notifyOnItemDeleted(true, data.getId());
            return true;
        }
        return false;
    }

    /**
     * The bundle must hold an ArrayList<Long> under "favorite_id_list". Group counts drop by one
     * for each id found locally; ids missing from FavoriteList are not counted but are still sent.
     * No action status is recorded here, unlike removeAt.
     */
    public void batchDeleteFavorite(Bundle bundle) {
        ArrayList<Long> idList = (ArrayList<Long>) bundle.getSerializable("favorite_id_list");
        for (long id : idList) {
            FavoriteData data = getFavoriteList().getFavoriteData(id, null);
            if (null != data) {
                getFavoriteList().computeGroupCount(data.mCustomGroupId, -1L, 0L);
                notifyOnGroupCntChanged(data.mCustomGroupId);
            }
        }
        mVelneliaFacade.removeFavoriteList(bundle);
    }

    /**
     * Pairs of favorite id and picture queue url that a batch forward is still waiting for; each
     * pair is removed in notifyOnFileDownloaded when a download with the same url finishes.
     */
    ArrayList<Pair<Long, String>> mForwardIdAndPathList = new ArrayList();
    // 短视频转发logic不同，先存放这里，下载完成后从这里找data对象用来获取文件大小
    ArrayList<FavoriteData> mForwardShortVideoDownloadList = new ArrayList<FavoriteData>();
    /**
     * Id to forward result, taken from the forward reply's "forward_result_map". Only entries
     * equal to 0 are prepared for forwarding; download failures later set the item's entry to 1. A
     * non-null map also enables the forward handling in dealApplyDownloadFile.
     */
    HashMap<Long, Integer> mBatchForwardResultMap = null;
    /**
     * The forward reply kept for later: when the last pending download of the batch completes,
     * notifyOnFileDownloaded sends this message to listeners with EVENT_BatchForward.
     */
    Message mBatchMsg = null;

    /**
     * Returns false when NetworkUtil.i returns false, without contacting the proxy; otherwise the
     * reply reaches dealBatchForward through MSG_FAV_ITEMS_FORWARD, which also counts down
     * mBusyCounter.
     */
    public boolean batchForwardFavorite(Bundle bundle) {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "batchForwardFavorite: network down");
            }
            return false;
        }
        return mVelneliaFacade.getForwardInfo(bundle);
    }

    /**
     * Prepares a forward batch: for each item whose result is 0 it makes sure the first picture of
     * a type 2 gallery, a single-picture type 8 item or a type 5 preview is on disk, starting
     * downloads where it is not and recording each wait as a pair. Type 5 items also get their
     * short video file checked and requested. Listeners hear about the batch here only when no
     * picture download is pending.
     */
    public void dealBatchForward(Message message) {
        // Only the picture wait list is reset for the new batch; the short video list keeps any
        // entries it already holds.
        mForwardIdAndPathList.clear();
        Bundle bundle = message.getData();
        ArrayList<FavoriteData> favoriteList = (ArrayList<FavoriteData>) bundle.getSerializable("favorite_list");
        mBatchForwardResultMap = (HashMap<Long, Integer>) bundle.getSerializable("forward_result_map");
        // The message is obtained once and reused; copyFrom copies the what, arg and obj fields
        // and the data bundle, so the stored copy stays usable after the handler recycles the
        // original message.
        if (mBatchMsg == null) {
            mBatchMsg = Message.obtain();
        }
        mBatchMsg.copyFrom(message);
        // An empty or missing list returns before the final notify, so an empty batch sends no
        // EVENT_BatchForward from here.
        if (null == favoriteList || favoriteList.size() == 0) {
            return;
        }
        for (int i = 0; i < favoriteList.size(); i++) {
            FavoriteData favoriteData = favoriteList.get(i);
            if (null != favoriteData && mBatchForwardResultMap.get(favoriteData.getId()) == 0) {
                if (favoriteData.mType == 2) {
                    if (!favoriteData.getCollectionSummary().gallery_summary.pic_list.has() || favoriteData.getCollectionSummary().gallery_summary.pic_list.size() <= 0) {
                        continue;
                    }
                    VelneliaCommonMessage.PicInfo picInfo = favoriteData.getCollectionSummary().gallery_summary.pic_list.get(0);
                    String key = picInfo.uri.get();
                    // With acceptCache false and download true, queryPicFilePath starts a download
                    // when the file is absent and returns "", which is what marks this picture as
                    // pending.
                    String path = queryPicFile(favoriteData, picInfo, 0, false, true);
                    if (TextUtils.isEmpty(path)) {
                        // The key matches the queue url that queryPicFilePath builds for size
                        // index 0. notifyOnFileDownloaded compares the pair's second element
                        // against that url to know this forward is no longer waiting.
                        mForwardIdAndPathList.add(new Pair(favoriteData.getId(), picInfo.type.get() == 2 ? key : key + "0"));
                    }
                } else if (favoriteData.mType == 8) {
                    // Type 8 items are forwarded with a picture only when Util.isSinglePic accepts
                    // them; others are skipped without a pending entry.
                    if (!Util.isSinglePic(favoriteData)) {
                        continue;
                    }
                    VelneliaCommonMessage.PicInfo picInfo = favoriteData.getCollectionSummary().rich_media_summary.pic_list.get(0);
                    String key = picInfo.uri.get();
                    String path = queryPicFile(favoriteData, picInfo, 0, false, true);
                    if (TextUtils.isEmpty(path)) {
                        mForwardIdAndPathList.add(new Pair(favoriteData.getId(), picInfo.type.get() == 2 ? key : key + "0"));
                    }
                } else if (favoriteData.mType == 5) {
                    VelneliaCommonMessage.VideoSummary summary = favoriteData.getCollectionSummary().video_summary.get();
                    VelneliaCommonMessage.PicInfo picInfo = summary.preview_pic_info.get();
                    String key = picInfo.uri.get();
                    String path = queryPicFile(favoriteData, picInfo, 0, false, true);
                    if (TextUtils.isEmpty(path)) {
                        mForwardIdAndPathList.add(new Pair(favoriteData.getId(), picInfo.type.get() == 2 ? key : key + "0"));
                    }
                    VelneliaCommonMessage.FileInfo fileInfo = summary.store_file_info.get();
                    // The local video path is derived from a copy of the stored file md5 bytes; a
                    // missing path or missing file means the video still has to be fetched.
                    String shortVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(fileInfo.md5.get().toByteArray()));
                    if (TextUtils.isEmpty(shortVideoPath) || !new File(shortVideoPath).exists()) {
                        // The item is kept so dealApplyDownloadFile can find it by id and build
                        // the download link, and so notifyOnFileDownloaded can clear it when the
                        // video arrives.
                        mForwardShortVideoDownloadList.add(favoriteData);
                        app.getFavoriteService().applyDownloadFile(favoriteData, false);
                    }
                }
            }
        }
        // When pictures are pending, the event is sent later from notifyOnFileDownloaded with
        // mBatchMsg once both wait lists have emptied.
        if (mForwardIdAndPathList.isEmpty()) {
            notifyUI(EventListener.EVENT_BatchForward, message);
        }
    }

    /**
     * Retries the upload of one item. A failed network check sets the shared reupload flag. A
     * stored reupload strategy of type 1 always refuses, and any other nonzero type refuses while
     * a batch queue exists. Only items at status 3 with no action in flight are sent. Automatic
     * retries count in mRetryTimes: starting from 0, calls one to three upload, the fourth raises
     * the count to 4 and saves it without uploading, and later calls neither save nor upload.
     * Manual calls ignore the count.
     */
    public boolean reupload(final long id, boolean bAuto) {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            Util.colorLog(TAG, "reupload|network unavailable");
            setReuploadFlag(true);
            return false;
        }
        FavoriteData data = getFavoriteList().getFavoriteData(id, null);
        if (data == null) {
            return false;
        }

        QfavCustomData.CustomData custom_data = data.getCustomData();
        if (custom_data != null && custom_data.reupload_strategy.has()) {
            int type = custom_data.reupload_strategy.type.get();
            if (1 == type) {
                return false;
            } else if (mBatchUploadWaitingList.size() > 0 && type != 0) {
                return false;
            }
        }
        int act = getActionStatus(id);
        boolean suc = false;
        if (data.mStatus == 3 && act == ACTION_NONE) {
            if (bAuto) {
                data.mRetryTimes++;
                if (data.mRetryTimes <= 4) {
                    getFavDBFacade().asyncSaveDraft(data);
                }
            }

            if (!bAuto || data.mRetryTimes <= 3) {
                // Action source 4 is passed on; dealGetUserInfo clears the batch queues when it
                // sees 4 or 3.
                suc = addNewFavoriteInternal(data, 4);
                if (suc) {
                    // An interim uploaded event is sent right away with arg1 3, so is_suc is
                    // false; force_batch keeps notifyOnItemUploaded from treating this event as
                    // the end of a batch item and advancing the queue.
                    Message msg = obtainNotifyMessage(data, 3, 0L);
                    msg.getData().putBoolean("force_batch", true);
                    msg.getData().putBoolean("do_not_prompt", true);
                    notifyOnItemUploaded(msg);
                }
            }
        }
        Util.usrLog(TAG, "reupload|bAuto=" + bAuto + ",suc=" + suc + ",favId=" + id + ",act=" + act + ",status=" + data.mStatus + ",retryTimes=" + data.mRetryTimes);

        return suc;
    }

    /**
     * Stores a per-account boolean in the "QfavNeedReupload" preferences file, under the account
     * followed by the same name. Above API 10 the file is opened with MODE_MULTI_PROCESS so other
     * processes reading it see the new value; commit writes synchronously. Failures set it true
     * and reuploadAll sets it false.
     */
    private void setReuploadFlag(boolean hasConfirm) {
        SharedPreferences mSharedPre = BaseApplicationImpl.getApplication().getSharedPreferences("QfavNeedReupload", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (mSharedPre != null) {
            boolean suc = mSharedPre.edit().putBoolean(app.getAccount() + "QfavNeedReupload", hasConfirm).commit();
            if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "setReuploadFlag:" + hasConfirm + ",suc:" + suc);
            }
        }
    }

    /**
     * Requires Util.canAutoTransData and no running batch. Candidate ids are read on a background
     * thread; on the main thread the list becomes the waiting queue and up to getBatchUploadCnt
     * uploads start. Returns true once the task is launched, not whether any upload began.
     */
    public boolean reuploadAll() {
        if (!Util.canAutoTransData(app)) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "reuploadAll: auto reupload not available");
            }
            return false;
        }
        if (mBatchUploadWaitingList.size() > 0) {
            QLog.i(TAG, 1, "reuploadAll: in progress");
            return false;
        }
        setReuploadFlag(false);
        QLog.i(TAG, 1, "reuploadAll: netType=" + Util.getNetworkType(app));

        AsyncTask<Void, Void, List<Long>> task = new AsyncTask<Void, Void, List<Long>>() {
            @Override
            protected void onPostExecute(List<Long> result) {
                super.onPostExecute(result);
                if (null != result && result.size() > 0) {
                    // The result is installed as the queue before the loop, so reupload sees a
                    // batch in progress (refusing items with a nonzero strategy) and later
                    // removals change this same list.
                    mBatchUploadWaitingList = result;
                    ArrayList<Long> emptyIdList = new ArrayList<Long>();
                    // Example with cap 5 and twelve ids: if the second id fails to start it is
                    // collected for removal and the loop moves on, stopping once five ids are in
                    // flight; ids past that point stay queued for notifyOnItemUploaded to start.
                    for (int i = 0; i < result.size() && mBatchUploadingSet.size() < getBatchUploadCnt(); i++) {
                        long id = result.get(i);
                        if (reupload(id, true)) {
                            mBatchUploadingSet.add(id);
                        } else {
                            emptyIdList.add(id);
                        }
                    }
                    // Ids that could not start are removed after the loop rather than inside it,
                    // so the index-based loop above is not disturbed.
                    for (long id : emptyIdList) {
                        mBatchUploadWaitingList.remove(id);
                    }
                }
            }

            @Override
            protected List<Long> doInBackground(Void... params) {
                return getFavoriteList().getLocalIdListWithoutAutoReupload();
            }
        };
        task.execute();

        return true;
    }

    /**
     * Requires a passing network check and no deletion batch in flight. The list of locally
     * deleted items is read on a background thread, then every idle id is marked ACTION_REMOVE and
     * sent in one removeFavoriteList request; dealDeletion later clears both the status and the
     * batch list.
     */
    public boolean reDeleteFavorites() {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "reDeleteFavorites: auto delete not available");
            }
            return false;
        }
        if (mBatchDeletingList.size() > 0) {
            QLog.i(TAG, 1, "reDeleteFavorites: in progress");
            return false;
        }
        AsyncTask<Void, Void, List<Pair<Long, String>>> task = new AsyncTask<Void, Void, List<Pair<Long, String>>>() {
            @Override
            protected void onPostExecute(List<Pair<Long, String>> result) {
                super.onPostExecute(result);
                if (null != result && result.size() > 0) {
                    // This loop must run before the next one: once the next loop sets
                    // ACTION_REMOVE, the idle check here would skip every id.
                    for (Pair<Long, String> item : result) {
                        if (getActionStatus(item.first) == ACTION_NONE) {
                            mBatchDeletingList.add(item.first);
                        }
                    }
                    ArrayList<Long> idList = new ArrayList<Long>();
                    for (int i = 0; i < result.size(); i++) {
                        long id = result.get(i).first;
                        if (getActionStatus(id) == ACTION_NONE) {
                            mItemActionStatusMap.put(id, ACTION_REMOVE);
                            idList.add(id);
                        }
                    }
                    if (!idList.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("favorite_id_list", idList);
                        mVelneliaFacade.removeFavoriteList(bundle);
                    }
                }
            }

            @Override
            protected List<Pair<Long, String>> doInBackground(Void... params) {
                return getFavoriteList().getLocalDeletedList();
            }
        };
        task.execute();

        return true;
    }

    /**
     * Starts an incremental sync with a single-flight guard that dealItems clears. With no stored
     * timestamp it asks for policy 1, order 2 and a start at the bottom timestamp; otherwise
     * policy 0, order 0 from the stored timestamp. Pages hold 50 items, or 20 when
     * Util.getNetworkType returns 2. A refresh already in flight returns true.
     */
    public boolean refreshList(final long id) {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "refreshList: network down");
            }
            return false;
        }
        if (bIsFreshList) {
            QLog.i(TAG, 1, "refreshList: in progress");
            return true;
        }
        bIsFreshList = true;
        // The timestamp read here is compared in dealItems with the one after the reply, which
        // sets the "changed" flag on the completion event.
        mLastRefreshTimestamp = getFavoriteList().getTimeStamp();
        mLastSyncPolicy = (mLastRefreshTimestamp == 0) ? 1 : 0;
        QLog.i(TAG, 1, "refreshList: timestamp=" + mLastRefreshTimestamp + ", policy=" + mLastSyncPolicy);
        int pageSize = 50;
        if (Util.getNetworkType(app) == 2) {
            pageSize = 20;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("first_request", (mLastRefreshTimestamp == 0) ? true : false);
        bundle.putInt("sync_policy", mLastSyncPolicy);
        bundle.putInt("page_size", pageSize);
        bundle.putInt("order_type", (mLastRefreshTimestamp == 0) ? 2 : 0);
        bundle.putLong("start_time", (mLastRefreshTimestamp == 0) ? getFavoriteList().getBottomTimeStamp() : mLastRefreshTimestamp);
        bundle.putLong("custom_group_id", id);
        return mVelneliaFacade.requestItems(bundle, getFavoriteList());
    }

    /**
     * Uses its own flag so it can run alongside refreshList; dealGroupItems clears it. dealItems
     * calls this after every non-search refresh reply.
     */
    public boolean refreshGroupList() {
        if (isNetDown("refreshList: network down")) {
            return false;
        }
        if (bIsFreshGroupList) {
            QLog.i(TAG, 1, "refreshList: in progress");
            return true;
        }
        bIsFreshGroupList = true;

        return mVelneliaFacade.requestGroupItems(getFavoriteList());
    }

    /**
     * Returns whatever is cached, possibly null, and when bRemote is set and the content is
     * missing may start a fetch whose reply goes to dealContent. The idle check reads
     * mItemActionStatusMap, so an item being uploaded or deleted is not fetched.
     */
    public final VelneliaCommonMessage.CollectionContent queryContent(long id, boolean bRemote) {
        VelneliaCommonMessage.CollectionContent content = getFavoriteList().getContent(id);
        if (content == null && bRemote && getActionStatus(id) == ACTION_NONE) {
            String uuid = getFavoriteList().getUuid(id);
            if (!TextUtils.isEmpty(uuid)) {
                mContentActionStatusMap.put(id, ACTION_QUERY_DETAIL);
                QLog.i(TAG, 1, "queryContent: start request (id=" + id + ", uuid=" + uuid + ")");
                mVelneliaFacade.requestContent(uuid);
            }
        }
        return content;
    }

    /**
     * Uses only local content. The audio bytes are written to a file named from their md5 with an
     * ".amr" suffix, reusing the file when it already exists; "" is returned when there is no
     * audio or the write fails.
     */
    public final String queryPttFilePath(long id) {
        VelneliaCommonMessage.CollectionContent collectionContent = queryContent(id, false);
        if (null != collectionContent && collectionContent.audio_content.has()) {
            byte[] data = collectionContent.audio_content.data.get().toByteArray();
            String path = FavoriteFileUtil.getAudioFilePath(FavoriteFileUtil.getBytesMd5(data), ".amr");
            if (!new File(path).exists() && !FavoriteFileUtil.saveFile(data, path)) {
                return "";
            } else {
                return path;
            }
        } else {
            return "";
        }
    }

    /**
     * Only items at status 0 are sent; the reply is handled by dealGetVelneliaShareLink.
     */
    public final boolean queryVelneliaShare(Long id) {
        FavoriteData favoriteData = getAt(id, false);
        if (null != favoriteData && favoriteData.mStatus == 0) {
            return mVelneliaFacade.getVelneliaShareLink(id);
        }
        QLog.e(TAG, 1, "invalid fav get velnelia share link");
        return false;
    }

    /**
     * One request per id at a time: a pending id returns true at once, and dealGetOtherBizShareUrl
     * removes the id when the reply, real or synthetic, arrives.
     */
    public boolean getOtherBizShareUrl(Long id, String uuid) {
        if (mCollectionSummaryActionStatusSet.contains(id)) {
            return true;
        }
        mCollectionSummaryActionStatusSet.add(id);
        List<String> list = new ArrayList(1);
        list.add(uuid);
        return mVelneliaFacade.getOtherBizShareUrl(list);
    }

    /**
     * Looks for the file and its cache variants, starting a download when neither is found.
     */
    public final String queryPicFile(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int size) {
        return queryPicFilePath(favoriteData, picInfo, size, false, true, true);
    }

    public final String queryPicFile(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int size, boolean acceptCache, boolean download) {
        return queryPicFilePath(favoriteData, picInfo, size, false, acceptCache, download);
    }

    /**
     * Path only: queryOnly returns the computed local path before any disk check or download.
     */
    public final String queryPicFilePath(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int size) {
        return queryPicFilePath(favoriteData, picInfo, size, true, false, false);
    }

    /**
     * Maps a picture to its local file, optionally starting a deduplicated download. Downloads are
     * keyed in mDownloadMap by local path: the first request starts one, later ones only record
     * their id and queue url so dealDownloadFile can notify each of them. Items at status 3,
     * pictures without a uri and urls in mDownloadFailedSet are never downloaded. Any exception
     * yields "".
     */
    public final String queryPicFilePath(FavoriteData favoriteData, VelneliaCommonMessage.PicInfo picInfo, int size, final boolean queryOnly, final boolean acceptCache, final boolean download) {
        try {
            ByteStringMicro byteStringMicro = picInfo.md5.get();
            String name = picInfo.name.get();
            String downloadUrl = picInfo.uri.get();
            // 没有下载地址时不发起下载
            boolean needDownload = TextUtils.isEmpty(downloadUrl) ? false : download;
            // The queue url is the picture uri with the size index appended, except for type 2
            // pictures, which keep the bare uri. Example: uri "u" with size = 140 gives "u140"; with
            // size = 0 it gives "u0". The hashCode of this string becomes the download task id.
            String downloadQueUrl = (picInfo.type.get() == 2) ? downloadUrl : (downloadUrl + size);
            String picFilePath = "";
            // Without a stored md5, the key is the MD5 of the uri, or of pic_id when the uri is
            // empty, so the same picture always maps to the same path; this derived key is also
            // used for the cache lookup below.
            if (picInfo.md5.has()) {
                picFilePath = FavoriteFileUtil.getPicFilePath(byteStringMicro, FileUtil.e(name), size);
            } else {
                byteStringMicro = ByteStringMicro.copyFrom(MD5.toMD5Byte(TextUtils.isEmpty(downloadUrl) ? picInfo.pic_id.get() : downloadUrl));
                picFilePath = FavoriteFileUtil.getPicFilePath(byteStringMicro, FileUtil.e(name), size);
            }
            Util.devLog(TAG, "queryPicFilePath|localFilePath=" + picFilePath + ", md5=" + byteStringMicro + ",downloadUrl=" + downloadQueUrl + ",size" + size + ",queryOnly=" + queryOnly + ",acceptCache=" + acceptCache + ",download=" + needDownload + "fav:" + favoriteData.toSimpleString());
            if (queryOnly) {
                return picFilePath;
            }
            if (new File(picFilePath).exists()) {
                Util.devLog(TAG, "queryPicFilePath|file exist. localFilePath=" + picFilePath);
                return picFilePath;
            }
            // Synchronized on the service because dealDownloadFile changes mDownloadMap and
            // mDownloadFailedSet under the same lock; the check and the insertion here happen as
            // one step.
            synchronized (FavoriteService.this) {
                if (needDownload && 3 != favoriteData.mStatus && !TextUtils.isEmpty(downloadUrl) && !mDownloadFailedSet.contains(downloadQueUrl)) {
                    if (mDownloadMap.containsKey(picFilePath)) {
                        HashMap<Long, HashSet<String>> saveMap = mDownloadMap.get(picFilePath);
                        if (saveMap.containsKey(favoriteData.getId())) {
                            saveMap.get(favoriteData.getId()).add(downloadQueUrl);
                        } else {
                            HashSet<String> urlList = new HashSet<String>();
                            urlList.add(downloadQueUrl);
                            saveMap.put(favoriteData.getId(), urlList);
                        }
                        if (QLog.isDevelopLevel()) {
                            QLog.i(TAG, 4, "queryPicFilePath repeat favid=" + favoriteData.getId() + ",dlurl=" + downloadQueUrl + ",localpath=" + picFilePath);
                        }
                    } else {
                        HashMap<Long, HashSet<String>> saveMap = new HashMap<Long, HashSet<String>>();
                        HashSet<String> urlList = new HashSet<String>();
                        urlList.add(downloadQueUrl);
                        saveMap.put(favoriteData.getId(), urlList);
                        mDownloadMap.put(picFilePath, saveMap);
                        if (QLog.isDevelopLevel()) {
                            QLog.i(TAG, 4, "queryPicFilePath download favid=" + favoriteData.getId() + ",dlurl=" + downloadQueUrl + ",localpath=" + picFilePath);
                        }
                        final String finalDownloadQueUrl = downloadQueUrl;
                        // Downloads always start on the main looper. Calls from other threads post
                        // the start and return first, but the map entry is already recorded, so
                        // repeat queries in the meantime are only queued behind it.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            final FavoriteData finalFavoriteData = favoriteData;
                            final String finalLocalFilePath = picFilePath;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // Using the queue url's hashCode as the task id means
                                    // repeating the same url always yields the same id.
                                    mVelneliaFacade.downloadFile(finalFavoriteData, finalDownloadQueUrl.hashCode(), finalDownloadQueUrl, finalLocalFilePath);
                                }
                            });
                        } else {
                            mVelneliaFacade.downloadFile(favoriteData, downloadQueUrl.hashCode(), downloadQueUrl, picFilePath);
                        }
                    }
                }
            }
            // Falls back to a cached copy, then to the other size variant. Example: a size 0 query
            // with no cache file tries the size 140 path; any other size tries the size 0 path; ""
            // when neither exists.
            if (acceptCache && null != byteStringMicro) {
                String cachePath = FavoriteFileUtil.getPicCacheFilePath(byteStringMicro, FileUtil.e(name), size);
                if (new File(cachePath).exists()) {
                    return cachePath;
                } else {
                    int targetSize;
                    if (size == 0) {
                        targetSize = 140;
                    } else {
                        targetSize = 0;
                    }
                    String picCacheFilePath = FavoriteFileUtil.getPicFilePath(byteStringMicro, FileUtil.e(name), targetSize);
                    return new File(picCacheFilePath).exists() ? picCacheFilePath : "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized like the download code, so the maps are not cleared halfway through a download
     * update. Afterwards every item reads as idle and failed urls may be downloaded again;
     * mFavEditTimeMap, the refresh flags and the forward lists are left untouched.
     */
    public synchronized void clearActionStatus() {
        mItemActionStatusMap.clear();
        mBatchUploadWaitingList.clear();
        mBatchUploadingSet.clear();
        mBatchDeletingList.clear();
        mContentActionStatusMap.clear();
        mDownloadFailedSet.clear();
        mDownloadMap.clear();
        getFavoriteList().clearCacheList();
    }

    /**
     * The database deletion is started asynchronously through FavDBFacade, then the cached files
     * are cleared.
     */
    public void clearAllCacheData() {
        QLog.i(TAG, 1, "clearAllCacheData");
        getFavDBFacade().asyncDelAllDBData(getFavoriteList());
        FavoriteFileUtil.clearAllCachedFiles();
    }

    /**
     * Saves on a background thread and notifies on the main thread only when the save succeeded
     * and notify is set. The return value is always true and reflects only that the task was
     * launched.
     */
    public boolean updateFavoriteDataAysnc(final FavoriteData favoriteData, final boolean notify) {
        AsyncTask<FavoriteData, Void, FavoriteData> task = new AsyncTask<FavoriteData, Void, FavoriteData>() {
            @Override
            protected void onPostExecute(FavoriteData result) {
                if (result != null && notify) {
                    notifyOnItemDataUpdated(result);
                }
            }

            @Override
            protected FavoriteData doInBackground(FavoriteData... params) {
                FavoriteData resultFav = params[0];

                if (getFavoriteList().saveFavoriteData(resultFav, null)) {
                    return resultFav;
                } else {
                    return null;
                }
            }
        };
        task.execute(favoriteData);
        return true;
    }

    /**
     * Same as the asynchronous version but on the calling thread, returning the save result.
     */
    public boolean updateFavoriteData(final FavoriteData favoriteData, final boolean notify) {
        boolean result = getFavoriteList().saveFavoriteData(favoriteData, null);
        if (result && notify) {
            notifyOnItemDataUpdated(favoriteData);
        }
        return result;
    }

    /**
     * Succeeds when FavoriteList returns a non-null url for the id.
     */
    public boolean updateItemVelneliaShare(long id, String velneliaShareLink) {
        String shareUrl = getFavoriteList().updateFavoriteShare(id, velneliaShareLink);
        return shareUrl != null;
    }

    /**
     * Applies an edited draft. When the stored copy's modify time equals the draft's, the item is
     * updated in place and saved through addNewFavorite; the type may become 8 when
     * Util.needChangeTypeOnModify says so. Otherwise, or when no stored copy exists, a new item is
     * built from the draft, added, and its id written back into src. Returns false without draft
     * info.
     */
    public boolean modifyFav(FavoriteData src) {
        if (null == src) {
            return false;
        }

        VelneliaCommonMessage.CollectionFullInfo info = src.getDraftsInfo();
        if (null != info) {
            int newType = src.mType;
            if (Util.needChangeTypeOnModify(src.mType)) {
                newType = 8;
            }

            FavoriteData dbData = getAt(src.getId(), false);
            if (dbData != null) {
                if (info.collection.modify_time.get() == dbData.mModifyTime) {
                    src.mType = newType;
                    if (info.collection.summary.has()) {
                        VelneliaCommonMessage.CollectionSummary srcSummary;
                        try {
                            srcSummary = info.collection.summary.get();
                            // Serializing and merging into a new message gives the item its own
                            // summary instead of sharing the draft's message object.
                            VelneliaCommonMessage.CollectionSummary summary = new VelneliaCommonMessage.CollectionSummary().mergeFrom(srcSummary.toByteArray());
                            src.setCollectionSummary(summary);
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                    }
                    // Content is copied only when the resulting type is 8.
                    if (8 == newType) {
                        if (info.content.has()) {
                            VelneliaCommonMessage.CollectionContent srcContent;
                            try {
                                srcContent = info.content.get();
                                VelneliaCommonMessage.CollectionContent content = new VelneliaCommonMessage.CollectionContent().mergeFrom(srcContent.toByteArray());
                                src.setCollectionContent(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // An item still at status 3 drops its draft info before the save.
                    if (src.mStatus == 3) {
                        src.clearDraftsInfo();
                    }
                    QLog.i(TAG, 1, "modifyFav|fav:" + src.toSimpleString());
                    return addNewFavorite(src, true, true, false);
                } else {
                    QLog.i(TAG, 1, "modifyFav|modify time changed. dbFav:" + dbData.toSimpleString());
                }
            }
            FavoriteData favoriteData = FavoriteFactory.createFavoriteData(info);
            favoriteData.mType = newType;
            // The fallback adds a new local item, so the old and new records both remain until
            // something removes the old one.
            boolean ret = addNewFavorite(favoriteData, true, true, false);
            src.setId(favoriteData.getId());
            return ret;
        }
        return false;
    }

    /**
     * Always returns true. FavDBHandler's cases 12 and 13 forward their messages as EVENT_SetTop
     * and EVENT_CancelSetTop.
     */
    public boolean ayncSetTop(long id) {
        getFavDBFacade().ayncSetTop(getFavoriteList(), id);
        return true;
    }

    public boolean ayncCancelSetTop(long id) {
        getFavDBFacade().ayncCancelSetTop(getFavoriteList(), id);
        return true;
    }

    /**
     * mBusyCounter rises for each proxy request and search and falls when VelneliaHandler handles
     * a reply, FavDBHandler handles a search result, or a download task is cancelled.
     */
    public boolean isBusyInBackground() {
        return mBusyCounter > 0;
    }

    /**
     * Goes through the proxy, so the apply is counted and, without a skey, answered by a synthetic
     * reply with arg1 3 and detailCode -4.
     */
    public boolean applyDownloadFile(FavoriteData data, boolean thumbMode) {
        return mVelneliaFacade.requestApplyFileDownload(data, thumbMode);
    }

    /**
     * The proxy lowers the busy count only when the facade reports the task removed.
     */
    public boolean cancelApplyDownloadFile(long velneliaTaskId, boolean thumbMode) {
        return mVelneliaFacade.cancelApplyFileDownloadRequest(velneliaTaskId, thumbMode);
    }

    public boolean downloadFile(FavoriteData data, long downloadTaskId, long groupType, String saveUrlLink, String downDomain, String savePath, boolean rsp, String velneliaThumbCookie, List<ServerAddr> serverAddrList) {
        return mVelneliaFacade.downloadFile(data, downloadTaskId, groupType, saveUrlLink, downDomain, savePath, rsp, velneliaThumbCookie, serverAddrList);
    }

    public boolean cancelDownloadFile(long downtaskId, long msgid) {
        return mVelneliaFacade.cancelDownloadFile(downtaskId, msgid);
    }

    public boolean applyFilePreviewUrl(FavoriteData data) {
        return mVelneliaFacade.requestApplyFilePreviewUrl(data);
    }

    /**
     * Must run on the main thread, otherwise it returns false at once. It sets status 3, records
     * which pictures still need uploading, rewrites local picture paths in rich media raw data
     * when none remain, clears resume records of an existing id, saves, raises the group count and
     * starts the upload (source 1 without uuid, 2 with one). It returns true once saved, even if
     * the upload request could not be sent.
     */
    public boolean addNewFavorite(FavoriteData favoriteData, boolean isEdit, boolean isEditNew, boolean needCheckNoWifi) {
        if (favoriteData == null) {
            return false;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) return false;

        favoriteData.mStatus = 3;

        List<VelneliaCommonMessage.PicInfo> picList = favoriteData.getPicInfoList();
        ArrayList<Integer> localList = new ArrayList();
        if (picList != null) {
            for (int i = 0; i < picList.size(); ++i) {
                // A picture is queued only when its type is nonzero and its uri does not start
                // with the collector prefix tested here; a type 0 picture is never queued.
                if (picList.get(i).type.get() != 0 && !picList.get(i).uri.get().startsWith("https://shp.qpic.cn/collector")) {
                    localList.add(i);
                }
            }
        }

        favoriteData.makeLocalPicIdxListString(localList);
        // picpath里，不应该既有后台过来的图片链接(http://shp.qpic.cn)，又有原来正在上传的改成替换成新过来的图片。
        if (localList.isEmpty() && 8 == favoriteData.mType &&
                favoriteData.getCollectionSummary() != null && 1 == favoriteData.getCollectionSummary().rich_media_summary.content_type.get() &&
                favoriteData.getCollectionContent() != null && favoriteData.getCollectionContent().rich_media_content.raw_data.has()) {
            String result = QfavEditHelper.replaceLocalPicPath(favoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), picList);
            if (!TextUtils.isEmpty(result)) {
                favoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(result.getBytes()));
            }
        }
        // An id above -1 means the item already has a local id; dropping its picture and file
        // resume records makes the new upload start without resuming an earlier one.
        if (favoriteData.getId() > -1) {
            getFavoriteList().deletePicResumeUploadEntities(favoriteData.getId());
            getFavoriteList().deleteFileResumeUploadEntities(favoriteData.getId());
        }
        if (!getFavoriteList().saveFavoriteData(favoriteData, null)) {
            QLog.i(TAG, 1, "addNewFavorite|save fail. " + favoriteData.toSimpleString());
            return false;
        }
        getFavoriteList().computeGroupCount(favoriteData.mCustomGroupId, 1L, 0L);
        notifyOnGroupCntChanged(favoriteData.mCustomGroupId);
        addNewFavoriteInternal(favoriteData, TextUtils.isEmpty(favoriteData.mUuid) ? 1 : 2);
        // The interim event uses arg1 3 with new_added, so notifyOnItemUploaded tags it
        // FLAG_NEW_ADD.
        if (isEditNew) {
            Message msg = obtainNotifyMessage(favoriteData, 3, 0L);
            msg.getData().putBoolean("new_added", true);
            msg.getData().putBoolean("do_not_prompt", true);
            notifyOnItemUploaded(msg);
        }
        return true;
    }

    /**
     * When SpaceUtil.getSpaceFlag is set for the account, it asks for user info first and returns
     * true; dealGetUserInfo calls back here with the same source once the flag is clear. Otherwise
     * it stamps a new edit time, runs the file stage, and sends the record only when no file stage
     * was started. Either way, a started request marks the item ACTION_ADD.
     */
    private boolean addNewFavoriteInternal(FavoriteData data, int actionFrom) {
        if (data == null) {
            Util.usrLog(TAG, "addNewFavoriteInternal|invalid arg");
            return false;
        }
        boolean isAdd = SpaceUtil.getSpaceFlag(app.getAccount());
        boolean suc = false;
        if (isAdd) {
            mVelneliaFacade.requestGetUserInfo(data, actionFrom);
            mItemActionStatusMap.put(data.getId(), ACTION_ADD);
            return true;
        }

        // Every later reply carries this time; dealUploadPics, dealFastUploadPics, dealUploadItem
        // and dealModifyItem drop replies whose time differs. Example: after two quick edits,
        // replies from the first attempt no longer match and are ignored.
        long editTime = System.currentTimeMillis();
        mFavEditTimeMap.put(data.getId(), editTime);

        boolean needUpload = uploadFilesAsNeeded(data, editTime);
        // The short-circuit matters: when a file stage started, the record is sent later by that
        // stage's reply handler, not here.
        if (needUpload || mVelneliaFacade.requestUploadFavorite(data, editTime, mFavoriteList)) {
            mItemActionStatusMap.put(data.getId(), ACTION_ADD);
            suc = true;
        }

        Util.usrLog(TAG, "addNewFavoriteInternal|fav:" + data.toSimpleString() + ", needUploadFiles=" + needUpload + ", suc=" + suc);
        return suc;
    }

    public String getGroupName(long id) {
        return getFavoriteList().getGroupNameById(id);
    }

    /**
     * Returns a new iterator state with timestamp 0, status 0 and local database querying enabled.
     */
    @SuppressWarnings("rawtypes")
    public Object newIterator() {
        return new QfavListIterator();
    }

    /**
     * Uses the field rather than getFavoriteList, so getFavoriteList must have run at least once
     * before this is called.
     */
    public void updateGroupCnt(FavoriteGroupData groupData) {
        mFavoriteList.updateGroupCnt(groupData);
    }

    /**
     * Wraps every network request so that each one increments mBusyCounter. When no skey is
     * available, the proxy does not call the network. It posts a synthetic failure to
     * mVelneliaHandler (usually arg1 -4) with the same what code the real response would use, and
     * returns false. The normal completion path then still runs and the counter still balances.
     */
    class VelneliaFacadeProxy {
        /**
         * The facade is bound to mVelneliaHandler, so its replies arrive on the main looper
         * through VelneliaHandler.
         */
        VelneliaFacade mFacade = null;

        VelneliaFacadeProxy() {
            mFacade = VelneliaFacade.get(mVelneliaHandler, app);
        }

        /**
         * The synthetic reply carries the caller's bundle, so dealBatchForward still reads the
         * favorite list from it.
         */
        public boolean getForwardInfo(Bundle bundle) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_ITEMS_FORWARD, -4, 0);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.getForwardInfo(bundle, getFavoriteList());
        }

        public boolean moveToGroup(FavoriteList favoriteList, Bundle bundle) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_MOD_COLLECTION, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.moveToGroup(favoriteList, bundle);
        }

        public boolean modGroupName(FavoriteList favoriteList, String newGroupName, long groupId) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_MOD, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.modGroupName(favoriteList, newGroupName, groupId);
        }

        public boolean requestDelGroup(FavoriteList favoriteList, List<Integer> groupIdList) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_DEL, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.requestDelGroup(favoriteList, groupIdList);
        }

        public boolean requestAddGroup(FavoriteList favoriteList, String groupName) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_ADD, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.requestAddGroup(favoriteList, groupName);
        }

        public boolean requestGroupIndexList(FavoriteList favoriteList) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_GET_COLLECTION, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.requestGroupIndexList(favoriteList);
        }

        public boolean requestGroupItems(FavoriteList favoriteList) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_CUSTOM_GROUP_GET, -4, 0).sendToTarget();
                return false;
            }
            return mFacade.requestGroupItems(favoriteList);
        }

        /**
         * A null or empty list returns false without counting, because no reply will follow. The
         * synthetic reply maps each uuid to null, so the handler reports failure per uuid and
         * dealGetOtherBizShareUrl clears the pending id.
         */
        public boolean getOtherBizShareUrl(List<String> uuidList) {
            if (uuidList != null && !uuidList.isEmpty()) {
                mBusyCounter++;
                if (!mSkeyManager.hasSkey()) {
                    Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_GET_OTHER_BIZ_SHAREURL, -4, 0);
                    Map<String, VelneliaCommonMessage.Collection> map = new HashMap<String, VelneliaCommonMessage.Collection>();
                    for (String uuid : uuidList) {
                        map.put(uuid, null);
                    }
                    msg.obj = map;
                    msg.sendToTarget();
                    return false;
                }
                return mFacade.requestOtherBizShareUrl(uuidList);
            }
            return false;
        }

        /**
         * Like the share-url request: the synthetic map of nulls makes the MSG_FAV_GET_UNKNOWN_FAV
         * handler skip setVersionFlag.
         */
        public boolean getUnknownCollectionSummary(List<String> uuidList) {
            if (uuidList != null && !uuidList.isEmpty()) {
                mBusyCounter++;
                if (!mSkeyManager.hasSkey()) {
                    Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_GET_UNKNOWN_FAV, -4, 0);
                    Map<String, VelneliaCommonMessage.Collection> map = new HashMap<String, VelneliaCommonMessage.Collection>();
                    for (String uuid : uuidList) {
                        map.put(uuid, null);
                    }
                    msg.obj = map;
                    msg.sendToTarget();
                    return false;
                }
                return mFacade.requestUnknownFav(uuidList);
            }
            return false;
        }

        public boolean removeFavoriteList(Bundle bundle) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_ITEMS_DELETED, -4, 0);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.removeFavoriteList(bundle, getFavoriteList());
        }

        /**
         * An empty uuid returns before counting. The synthetic reply maps the uuid to null so
         * dealContent reports failure and clears its pending entry.
         */
        public void requestContent(String uuid) {
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_ITEMS_CONTENT, -4, 0);
                Map<String, VelneliaCommonMessage.CollectionContent> map = new HashMap<String, VelneliaCommonMessage.CollectionContent>();
                map.put(uuid, null);
                msg.obj = map;
                msg.sendToTarget();
            } else {
                mFacade.requestContent(uuid);
            }
        }

        /**
         * The synthetic reply carries the item, because dealCompatibleContent needs its id to
         * clear the pending set.
         */
        public void requestCompatibleContent(String uuid, int contentType, FavoriteData data) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_GET_COMPATIBLE_CONTENT, -4, 0);
                msg.obj = data;
                msg.sendToTarget();
            } else {
                mFacade.requestCompatibleContent(uuid, contentType, data);
            }
        }

        /**
         * Uses group type 0, no domain or cookie, and no server list, except for uris starting
         * with the fixed prefix tested here, which get QfavSrvAddrManager's list for 6.
         */
        public boolean downloadFile(FavoriteData data, long downloadTaskId, String downloadUrl, String savePath) {
            return downloadFile(data, downloadTaskId, 0L, downloadUrl, null, savePath, false, null,
                    downloadUrl.startsWith("http://shp.qpic.cn") ? QfavSrvAddrManager.getInstance().getSvrAddrList(6) : null);
        }

        /**
         * Counted but sent without the skey check; the completion comes back as
         * MSG_FAV_FILE_DOWNLOADED.
         */
        public boolean downloadFile(FavoriteData data, long downloadTaskId, long groupType, String saveUrlLink, String downDomain, String savePath, boolean rsp, String velneliaThumbCookie, List<ServerAddr> serverAddrList) {
            mBusyCounter++;
            return mFacade.downloadFile(data, downloadTaskId, groupType, saveUrlLink, downDomain, savePath, rsp, velneliaThumbCookie, serverAddrList);
        }

        /**
         * Counted but sent without the skey check; the reply reaches dealItems for both refreshes
         * and searches.
         */
        public boolean requestItems(Bundle bundle, FavoriteList favoriteList) {
            mBusyCounter++;
            return mFacade.requestItems(bundle, favoriteList);
        }

        public boolean requestUploadFile(FavoriteData data, long editTime) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_FILE_UPLOADED, -4, 0);
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("editTime", editTime);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestUploadFile(data, getFavoriteList(), editTime);
        }

        public boolean requestUploadPic(FavoriteData data, long editTime) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_PIC_UPLOADED, -4, 0);
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("editTime", editTime);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestUploadPic(data, getFavoriteList(), editTime);
        }

        /**
         * Items with a uuid go through requestModifyFav, which counts itself; returning before the
         * increment keeps one count per request.
         */
        public boolean requestUploadFavorite(FavoriteData data, long editTime, FavoriteList favoriteList) {
            // 已有uuid的收藏走修改流程
            if (!TextUtils.isEmpty(data.mUuid)) {
                return requestModifyFav(data, editTime);
            }
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_ITEM_UPLOADED, -4, 0);
                msg.obj = data;
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("editTime", editTime);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestUploadFavorite(data, editTime, favoriteList);
        }

        public boolean requestGetUserInfo(FavoriteData data, int actionFrom) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_GET_USER_INFO, -4, 0);
                msg.obj = data;
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestGetUserInfo(data, actionFrom);
        }

        /**
         * Without a skey, the synthetic reply holds one result per picture set to 1, but arg1 is
         * -4, so dealFastUploadPics takes its failure branch before reading them.
         */
        public boolean requestFastUploadPic(long id, List<VelneliaCommonMessage.PicInfo> picInfoList, long editTime) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_FAST_PIC_UPLOADED, -4, 0);
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                bundle.putLong("editTime", editTime);
                msg.setData(bundle);
                List<VelneliaCommonMessage.FastUploadPicResult> results = new ArrayList<VelneliaCommonMessage.FastUploadPicResult>();
                for (VelneliaCommonMessage.PicInfo picInfo : picInfoList) {
                    VelneliaCommonMessage.FastUploadPicResult result = new VelneliaCommonMessage.FastUploadPicResult();
                    result.pic_info.set(picInfo);
                    result.result.set(1);
                    results.add(result);
                }
                msg.obj = results;
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestFastUploadPic(id, picInfoList, editTime);
        }

        /**
         * This synthetic reply uses arg1 3 with detailCode -4 in the bundle and an empty response,
         * because dealFastUploadFile reads the code from the bundle; a nonzero code there ends the
         * upload with a failure event.
         */
        public boolean requestFastUploadFile(FavoriteData data) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("detailCode", -4L);
                Message msg = mVelneliaHandler.obtainMessage();
                msg.what = VelneliaFacade.MSG_FAV_FAST_FILE_UPLOADED;
                msg.arg1 = 3;
                msg.setData(bundle);
                msg.obj = new VelneliaCommonMessage.FastUploadFileResult();
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestFastUploadFile(data);
        }

        public boolean requestApplyFileDownload(FavoriteData data, boolean thumbMode) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putBoolean("thumbMode", thumbMode);
                bundle.putLong("detailCode", -4L);
                Message msg = mVelneliaHandler.obtainMessage();
                msg.what = VelneliaFacade.MSG_FAV_APPLY_DOWNLOAD_FILE;
                msg.arg1 = 3;
                msg.setData(bundle);
                msg.obj = new VelneliaCommonMessage.ApplyDownloadFileMsgRsp();
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestApplyFileDownload(data, thumbMode);
        }

        public boolean requestApplyFilePreviewUrl(FavoriteData data) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("detailCode", -4L);
                Message msg = mVelneliaHandler.obtainMessage();
                msg.what = VelneliaFacade.MSG_FAV_APPLY_FILE_PREVIEW_URL;
                msg.arg1 = 3;
                msg.setData(bundle);
                msg.obj = new VelneliaCommonMessage.GetFilePreviewInfoRsp();
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestApplyFilePreviewUrl(data);
        }

        /**
         * The count falls only when the facade removed a task, balancing the increment made when
         * it was requested.
         */
        public boolean cancelApplyFileDownloadRequest(long velneliaTaskId, boolean thumbMode) {
            if (mFacade.removeApplyFileDownloadTask(velneliaTaskId, thumbMode)) {
                mBusyCounter--;
                return true;
            }
            return false;
        }

        public boolean cancelDownloadFile(long downtaskId, long msgid) {
            if (mFacade.removeDownloadFileTask(downtaskId, msgid)) {
                mBusyCounter--;
                return true;
            }
            return false;
        }

        public boolean getVelneliaShareLink(long id) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_GET_WEIYUNSHARELINK, -4, 0);
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.getVelneliaShare(id);
        }

        public boolean requestModifyFav(FavoriteData data, long editTime) {
            mBusyCounter++;
            if (!mSkeyManager.hasSkey()) {
                Message msg = mVelneliaHandler.obtainMessage(VelneliaFacade.MSG_FAV_ITEM_MODIFY, -4, 0);
                msg.obj = data;
                Bundle bundle = new Bundle();
                bundle.putLong("id", data.getId());
                bundle.putLong("editTime", editTime);
                msg.setData(bundle);
                msg.sendToTarget();
                return false;
            }
            return mFacade.requestModifyFav(data, getFavoriteList(), editTime);
        }
    }

    /**
     * Caches the last nonempty skey in mSkey; it starts as "", so hasSkey stays false until the
     * ticket manager has returned a value once.
     */
    class SkeyManager {
        String mSkey = "";

        String get() {
            TicketManager ticketManager = (TicketManager) app.getManager(2);
            String skey = ticketManager.getSkey(app.getCurrentAccountUin());
            int retry = 0;
            // The first call plus up to three retries gives at most four getSkey calls in a row,
            // with no delay between them.
            while (TextUtils.isEmpty(skey) && retry++ < 3) {
                skey = ticketManager.getSkey(app.getCurrentAccountUin());
            }
            if (TextUtils.isEmpty(skey)) {
                skey = mSkey;
            }
            mSkey = skey;
            return mSkey;
        }

        boolean hasSkey() {
            get();
            return !TextUtils.isEmpty(mSkey);
        }

    }

    /**
     * Reply dispatcher on the main looper. It holds the service weakly and ignores messages once
     * the service is gone; each case runs a deal method and usually a report.
     */
    static class VelneliaHandler extends Handler {
        private WeakReference<FavoriteService> mService;

        private VelneliaHandler(Looper looper, FavoriteService service) {
            super(looper);
            mService = new WeakReference<FavoriteService>(service);
        }

        /**
         * arg1 0 is reported as success. arg1 -4 (the proxy's synthetic reply) is reported as
         * result 3 with detail -4 only when NetworkUtil.i returns true, else only logged. Any
         * other code is reported with the bundle's detailCode and detailStr, except arg1 2 with
         * networkAvailable false or detailCode 9004.
         */
        private static void DataReport(FavoriteService service, String strEventName, int type, Message msg) {
            if (msg.arg1 == 0) {
                FavoriteDataReport.add(service.app, strEventName, type, msg.arg1, 0, "");
            } else if (-4 == msg.arg1) {
                boolean netok = NetworkUtil.i(service.app.getApplication().getApplicationContext());
                if (netok) {
                    FavoriteDataReport.add(service.app, strEventName, type, 3, -4, "account:" + service.app.getAccount() + ",netok:" + netok);
                    FavoriteDataReport.collectPerformance(service.app, strEventName, type, 3, -4, "");
                } else {
                    Util.usrLog(TAG, "VelneliaHandler.DataReport|skey err. net unavailable.");
                }
            } else {
                // 没网不上报
                boolean netok = msg.getData().getBoolean("networkAvailable");
                long detailCode = msg.getData().getLong("detailCode");
                if (2 == msg.arg1 && (!netok || 9004L == detailCode)) {
                    QLog.i(TAG, 1, "dr. no network, resCode=" + msg.arg1 + ",detailCode=" + detailCode + ",netok=" + netok);
                } else {
                    String detailStr = msg.getData().getString("detailStr");
                    FavoriteDataReport.add(service.app, strEventName, type, msg.arg1, (int) detailCode, detailStr);
                    FavoriteDataReport.collectPerformance(service.app, strEventName, type, msg.arg1, (int) detailCode, detailStr);
                }
            }
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FavoriteService service = mService.get();
            if (service == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case VelneliaFacade.MSG_FAV_ITEMS_GOT:
                    service.dealItems(msg);
                    DataReport(service, "Net_FetchFavList", 0, msg);
                    break;
                // When arg1 is nonzero every uuid in the map is reported as failed, even those
                // that arrived with content.
                case VelneliaFacade.MSG_FAV_ITEMS_CONTENT: {
                    Map<String, VelneliaCommonMessage.CollectionContent> map = (Map<String, VelneliaCommonMessage.CollectionContent>) msg.obj;
                    if (map != null) {
                        for (String uuid : map.keySet()) {
                            VelneliaCommonMessage.CollectionContent collectionContent = map.get(uuid);
                            boolean suc = msg.arg1 == 0 && null != collectionContent;
                            service.dealContent(suc, uuid, collectionContent);
                        }
                    }
                    DataReport(service, "Net_FetchDetailInfo", 0, msg);
                }
                break;
                case VelneliaFacade.MSG_FAV_ITEM_UPLOADED:
                    service.dealUploadItem(msg);
                    DataReport(service, "Net_AddFav", FavoriteDataReport.toActionFromType((FavoriteData) msg.obj), msg);
                    break;
                // File upload replies go to dealUploadFiles without a report.
                case VelneliaFacade.MSG_FAV_FILE_UPLOADED:
                    service.dealUploadFiles(msg);
                    break;
                case VelneliaFacade.MSG_FAV_ITEMS_DELETED:
                    service.dealDeletion(msg);
                    DataReport(service, "Net_DeleteFav", 0, msg);
                    break;
                case VelneliaFacade.MSG_FAV_PIC_UPLOADED:
                    service.dealUploadPics(msg);
                    DataReport(service, "Net_RawUploadPhoto", 0, msg);
                    break;
                case VelneliaFacade.MSG_FAV_FAST_PIC_UPLOADED:
                    service.dealFastUploadPics(msg);
                    DataReport(service, "Net_FastUploadPhoto", 0, msg);
                    break;
                case VelneliaFacade.MSG_FAV_FAST_FILE_UPLOADED:
                    service.dealFastUploadFile(msg);
                    DataReport(service, "Net_FastUploadFile", 0, msg);
                    break;
                case VelneliaFacade.MSG_FAV_APPLY_DOWNLOAD_FILE:
                    service.dealApplyDownloadFile(msg.getData().getLong("id"),
                            msg.getData().getBoolean("thumbMode"),
                            msg.arg1,
                            msg.getData().getLong("detailCode"),
                            (VelneliaCommonMessage.ApplyDownloadFileMsgRsp) msg.obj);
                    break;
                case VelneliaFacade.MSG_FAV_APPLY_FILE_PREVIEW_URL:
                    service.dealApplyFilePreviewUrl(msg.getData().getLong("id"),
                            msg.arg1,
                            msg.getData().getLong("detailCode"),
                            (VelneliaCommonMessage.GetFilePreviewInfoRsp) msg.obj);
                    break;
                case VelneliaFacade.MSG_FAV_FILE_DOWNLOADED: {
                    long downtaskId = msg.getData().getLong("downloadId");
                    long msgid = msg.getData().getLong("detailCode");
                    String link = msg.getData().getString("downloadUrl");
                    String dserver = msg.getData().getString("downloadSavePath");
                    String dfile = msg.getData().getString("finalSavePath");
                    String detailStr = msg.getData().getString("detailStr");
                    service.dealDownloadFile((FavoriteData) msg.obj, downtaskId, msg.arg1, msgid, detailStr, link, dserver, dfile);
                    // msg.obj must be a FavoriteData; only type 2 items are reported.
                    if (((FavoriteData) msg.obj).mType == 2) {
                        DataReport(service, "Net_FetchPhoto", 0, msg);
                    }
                }
                break;
                case VelneliaFacade.MSG_CUSTOM_GROUP_ADD:
                    service.dealAddGroup(msg);
                    DataReport(service, "Net_CustomGroupAdd", 0, msg);
                    break;
                // Example: a result map of three ids with codes 0, 5 and 0 reports two successes
                // out of three.
                case VelneliaFacade.MSG_CUSTOM_GROUP_MOD_COLLECTION: {
                    service.dealMoveToGroup(msg);
                    DataReport(service, "Net_CustomGroupModCollection", 0, msg);
                    int sucCount = 0;
                    if (msg.arg1 == 0) {
                        HashMap<Long, Integer> modResultMap = (HashMap<Long, Integer>) bundle.getSerializable("custom_group_collection_mod_result_list");
                        if (null != modResultMap) {
                            for (long k : modResultMap.keySet()) {
                                int errCode = modResultMap.get(k);
                                if (errCode == 0) {
                                    ++sucCount;
                                }
                            }
                            QfavReport.a(service.app, "Net_BatchMovToGroupSucRate", 0, 0, sucCount, modResultMap.size(), "", "");
                            Util.clrLog("belbebexReport", "Net_BatchMovToGroupSucRate, sucCnt = " + sucCount + ", total = " + modResultMap.size());
                        }
                    }
                }
                break;
                case VelneliaFacade.MSG_CUSTOM_GROUP_MOD:
                    service.dealModGroupName(msg);
                    DataReport(service, "Net_CustomGroupMod", 0, msg);
                    break;
                case VelneliaFacade.MSG_CUSTOM_GROUP_DEL: {
                    service.dealDelGroup(msg);
                    DataReport(service, "Net_CustomGroupDel", 0, msg);
                    if (msg.arg1 == 0) {
                        // Group deletion results come as msg.obj, unlike the move results, which
                        // are read from the bundle.
                        HashMap<Integer, Integer> delResultMap = (HashMap<Integer, Integer>) msg.obj;
                        if (null != delResultMap) {
                            int sucCount = 0;
                            for (int k : delResultMap.keySet()) {
                                int errCode = delResultMap.get(k);
                                if (errCode == 0) {
                                    ++sucCount;
                                }
                            }

                            QfavReport.a(service.app, "Net_BatchDelGroupSucRate", 0, 0, sucCount, delResultMap.size(), "", "");
                            Util.clrLog("belbebexReport", "User_DelGroupBtnClick, sucCnt = " + sucCount + ", total = " + delResultMap.size());
                        }
                    }
                }
                break;
                case VelneliaFacade.MSG_FAV_GET_USER_INFO:
                    service.dealGetUserInfo(msg);
                    DataReport(service, "Net_GetUserInfo", 0, msg);
                    break;
                case VelneliaFacade.MSG_CUSTOM_GROUP_GET:
                    service.dealGroupItems(msg);
                    DataReport(service, "Net_GetCustomGroup", 0, msg);
                    break;
                case VelneliaFacade.MSG_CUSTOM_GROUP_GET_COLLECTION:
                    service.dealGroupIndexList(msg);
                    DataReport(service, "Net_GetGroupIndexList", 0, msg);
                    break;
                case VelneliaFacade.MSG_FAV_ITEM_MODIFY:
                    // 修改时服务端的修改时间已变化，改为重新新增
                    if (1 == msg.arg1 && 215016L == msg.getData().getLong("detailCode")) {
                        FavoriteData srcData = (FavoriteData) msg.obj;
                        srcData.mStatus = 3;
                        srcData.mUuid = "";
                        srcData.clearDraftsInfo();
                        service.addNewFavorite(srcData, false, true, false);
                    } else {
                        service.dealModifyItem(msg);
                        DataReport(service, "Net_ModifyFav", 0, msg);
                    }
                    break;

                case VelneliaFacade.MSG_FAV_GET_UNKNOWN_FAV: {
                    // The version flag is written only when every uuid came back with a
                    // collection; the database update runs either way, even with a null map.
                    Map<String, VelneliaCommonMessage.Collection> list = (Map<String, VelneliaCommonMessage.Collection>) msg.obj;
                    boolean unknown = false;
                    if (null != list) {
                        for (String uuid : list.keySet()) {
                            VelneliaCommonMessage.Collection collection = list.get(uuid);
                            if (null == collection) {
                                unknown = true;
                            }
                        }
                    }
                    if (!unknown) {
                        service.setVersionFlag();
                    }
                    service.getFavDBFacade().asyncUpdateUnknownFav(list);
                }
                break;

                case VelneliaFacade.MSG_FAV_GET_COMPATIBLE_CONTENT: {
                    service.dealCompatibleContent(msg.arg1 == 0, (FavoriteData) msg.obj);
                    DataReport(service, "Net_GetCompatibleHtml", 0, msg);
                }
                break;

                case VelneliaFacade.MSG_FAV_GET_WEIYUNSHARELINK: {
                    FavoriteData favData = (FavoriteData) msg.obj;
                    service.dealGetVelneliaShareLink(msg.arg1, favData, favData != null ? favData.mShare_url : null);
                    DataReport(service, "Net_Forward", 8, msg);
                }
                break;

                case VelneliaFacade.MSG_FAV_FILE_DOWNLOAD_PROGRESS:
                    // The bundle supplies the task id, sizes, url and path for the listeners.
                    service.dealDownloadProgress((FavoriteData) msg.obj, msg.getData());
                    return;

                case VelneliaFacade.MSG_FAV_GET_OTHER_BIZ_SHAREURL: {
                    Map<String, VelneliaCommonMessage.Collection> map = (Map<String, VelneliaCommonMessage.Collection>) msg.obj;
                    if (map != null) {
                        for (String uuid : map.keySet()) {
                            VelneliaCommonMessage.Collection collection = map.get(uuid);
                            boolean suc = msg.arg1 == 0 && null != collection;
                            service.dealGetOtherBizShareUrl(suc, uuid, collection);
                        }
                    }
                }
                break;

                case VelneliaFacade.MSG_FAV_ITEMS_FORWARD: {
                    // The four lists are read in parallel by index, so they must have equal
                    // lengths; opList is the only one checked for null.
                    ArrayList<Integer> opList = (ArrayList<Integer>) bundle.getSerializable("opList");
                    ArrayList<Integer> opResultList = (ArrayList<Integer>) bundle.getSerializable("opResultList");
                    ArrayList<Long> opDetailList = (ArrayList<Long>) bundle.getSerializable("opDetailList");
                    ArrayList<String> opDetailDesList = (ArrayList<String>) bundle.getSerializable("opDetailDesList");

                    if (opList != null) {
                        for (int i = 0; i < opList.size(); i++) {
                            int op = opList.get(i);
                            String strEventName = "";
                            // Only ops 20001 and 20027 get an event name; any other op is reported
                            // under an empty name.
                            if (op == 20001)
                                strEventName = "Net_FetchDetailInfo";
                            else if (op == 20027)
                                strEventName = "Net_BatchForwardUrl";
                            FavoriteDataReport.add(service.app, strEventName, 0, opResultList.get(i), opDetailList.get(i).intValue(), opDetailDesList.get(i));
                            FavoriteDataReport.collectPerformance(service.app, strEventName, 0, opResultList.get(i), opDetailList.get(i).intValue(), opDetailDesList.get(i));
                        }
                    }
                    service.dealBatchForward(msg);
                }
                break;

                default:
                    return;
            }
            // Each handled message undoes one mBusyCounter++ from VelneliaFacadeProxy. Unknown codes
            // and progress updates return early and leave the counter unchanged.
            service.mBusyCounter--;
        }
    }

    /**
     * Receives database-layer results on the main looper, holding the service weakly; cases are
     * integer codes.
     */
    public static class FavDBHandler extends Handler {
        private WeakReference<FavoriteService> mService;

        private FavDBHandler(Looper looper, FavoriteService service) {
            super(looper);
            mService = new WeakReference<FavoriteService>(service);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FavoriteService service = mService.get();
            if (service == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (mService.get() != null) {
                        // Balances the increment made by search for each local search result.
                        mService.get().mBusyCounter--;
                    }
                    long searchId = msg.getData().getLong("search_params_id");
                    Bundle params = DataCenter.getInstance().getSearchInfo(searchId);
                    SearchCallback callback = DataCenter.getInstance().getSearchCallback(searchId);
                    if (callback != null && params != null) {
                        Util.usrLog(TAG, "SearchComplete|" + msg.getData().toString());
                        int i_req_cnt = msg.getData().getInt("search_params_req_cnt");
                        int i_rsp_cnt = msg.getData().getInt("search_params_rsp_cnt");
                        boolean b_dbEnd = msg.getData().getBoolean("search_params_iterator_querylocaldb");
                        boolean b_clrEnd = msg.getData().getBoolean("search_params_remote_end");

                        // When none of the end flags is set and fewer results than requested
                        // arrived, more items are fetched from the server and the requested count
                        // is lowered by the number received. Example: 20 requested, 8 received
                        // gives a new request count of 12. The partial results are still delivered
                        // below.
                        if (!b_dbEnd && i_rsp_cnt < i_req_cnt && !b_clrEnd) {
                            service.requestItemsForSearch(searchId);
                            params.putInt("search_params_req_cnt", i_req_cnt - i_rsp_cnt);
                            // search_params_end字段为本地db查询结果的结束标记，在后续网络查询期间无意义，所以重置为false。
                            params.putBoolean("search_params_end", false);
                        } else {
                            // Any other case ends the search, so later results for this id find no
                            // params and skip the callback.
                            DataCenter.getInstance().clearSearchInfo(searchId);
                        }

                        // Global searches pass a list of MatchInfo to IGlobalSearchCb; others pass
                        // a list of FavoriteData to onSearchComplete.
                        if (params.getBoolean("is_global_search")) {
                            ((GlobalSearcher.IGlobalSearchCb) callback).onGlobleSearchResults((List<GlobalSearcher.MatchInfo>) msg.obj, params);
                        } else {
                            callback.onSearchComplete((List<FavoriteData>) msg.obj, params);
                        }
                    }
                    break;

                case 3:
                    service.notifyOnContentDownloaded(true, msg.arg1, (VelneliaCommonMessage.CollectionContent) msg.obj);
                    break;

                case 8: {
                    if (null != msg.obj) {
                        List<String> list = (List<String>) msg.obj;
                        // The uuids are sent for their summaries; the reply arrives as
                        // MSG_FAV_GET_UNKNOWN_FAV on VelneliaHandler.
                        service.mVelneliaFacade.getUnknownCollectionSummary(list);
                    }
                }
                break;
                case 9: {
                    if (null != msg.obj) {
                        Set<String> list = (Set<String>) msg.obj;
                        service.notifyUpdateUnknownFav(list);
                    }
                }
                break;

                case 10: {
                    LastDraftDataCallback lastDraftCallback = (LastDraftDataCallback) msg.obj;
                    Bundle data = msg.getData();
                    lastDraftCallback.onLastDraftData(data);
                }
                break;

                case 11: {
                    GroupQueryCallBack callBack = (GroupQueryCallBack) msg.obj;
                    Bundle data = msg.getData();
                    callBack.onResult(data);
                }
                break;

                case 12:
                    service.notifySetTop(msg);
                    break;

                case 13:
                    service.notifyCancelSetTop(msg);
                    break;

                case 5:
                    service.notifyOnCompatibleContentDownloaded(msg.arg1 == 0, (FavoriteData) msg.obj);
                    break;

                case 6:
                    service.notifyOnGetOtherBizShareUrl(true, msg.arg1, (VelneliaCommonMessage.Collection) msg.obj);
                    break;
                case 7: {
                    FavDBFacade.SearchGalleryFavListInfo searchGalleryFavListInfo = (FavDBFacade.SearchGalleryFavListInfo) msg.obj;
                    // A null callback makes the gallery search result a no-op.
                    if (searchGalleryFavListInfo.cb != null) {
                        searchGalleryFavListInfo.cb.onSearchComplete(searchGalleryFavListInfo.leftFavId, searchGalleryFavListInfo.leftFavList, searchGalleryFavListInfo.rightFavId, searchGalleryFavListInfo.rightFavList);
                    }
                }
                break;
            }
        }

    }

    public interface SearchGalleryCallback {
        void onSearchComplete(long leftFavId, List<FavoriteData> leftFavList, long rightFavId, List<FavoriteData> rightFavList);
    }

    public interface SearchCallback {
        void onSearchComplete(List<FavoriteData> result, Bundle params);
    }

    public interface ItemClickCallback {
        void onItemClick();
    }

    public interface GetGroupListCallBack {
        void onResult();
    }

    public interface LastDraftDataCallback {
        void onLastDraftData(Bundle data);
    }

    /**
     * Plain holder; newIterator hands out new instances with these starting values.
     */
    public static class QfavListIterator {
        public long mTimestamp = 0;
        public int mStatus = 0;
        public boolean mQueryLocalDB = true;

        public QfavListIterator() {
        }
    }

    /**
     * The caller must register params and callback in DataCenter under the search id first: the
     * callback argument is not used here, and FavDBHandler's case 1 reads both from DataCenter.
     */
    public boolean search(Bundle params, SearchCallback callback) {
        long searchId = params.getLong("search_params_id");
        mBusyCounter++;
        Util.usrLog(TAG, "search|" + params.toString());
        return getFavDBFacade().asyncSearch(app, getFavoriteList(), searchId);
    }

    /**
     * Clearing DataCenter's entry makes later results for this id find no params, so their
     * callback is skipped.
     */
    public int cancelSearch(long searchId) {
        DataCenter.getInstance().clearSearchInfo(searchId);
        return 0;
    }

    public int cancelSearch() {
        DataCenter.getInstance().clearSearchInfo();
        return 0;
    }

    public int asyncSearchGalleryFavList(long leftFavId, long rightFavId, SearchGalleryCallback callback) {
        return getFavDBFacade().asyncSearchGalleryFavList(getFavoriteList(), leftFavId, rightFavId, callback);
    }

    /**
     * Always a full fetch (policy 1, order 2) from the bottom timestamp, tagged with search_id so
     * dealItems takes its search branch. The search must still be registered in DataCenter, since
     * its global flag is read from there.
     */
    private boolean requestItemsForSearch(long id) {
        int pageSize = 50;
        if (Util.getNetworkType(app) == 2) {
            pageSize = 20;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_global_search", DataCenter.getInstance().getSearchInfo(id).getBoolean("is_global_search"));
        bundle.putLong("start_time", getFavoriteList().getBottomTimeStamp());
        bundle.putInt("page_size", pageSize);
        bundle.putInt("sync_policy", 1);
        bundle.putInt("order_type", 2);
        bundle.putLong("search_id", id);
        return mVelneliaFacade.requestItems(bundle, getFavoriteList());
    }

    /**
     * Writes a fixed value under a per-account key in the "mobileQQ" preferences; called only when
     * every unknown item was resolved.
     */
    public void setVersionFlag() {
        SharedPreferences mSharedPre = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (null == mSharedPre) {
            return;
        }
        String KEY_QFAV_UNKNOWN_CONTENT = "favorites_t_unknown_upd_" + app.getAccount();
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(KEY_QFAV_UNKNOWN_CONTENT, "3.8.8");
        editor.commit();
    }

    /**
     * Values stored in mItemActionStatusMap, except ACTION_QUERY_DETAIL, which only goes into
     * mContentActionStatusMap.
     */
    private static int ACTION_NONE = 0;
    private static int ACTION_ADD = 1;
    private static int ACTION_QUERY_DETAIL = 2;
    private static int ACTION_REMOVE = 3;
    EntityManager em = null;
    FavoriteList mFavoriteList = null;
    VelneliaFacadeProxy mVelneliaFacade = null;
    SkeyManager mSkeyManager = null;
    private Handler mVelneliaHandler = null;
    private Map<EventListener, Handler> mListeners = new ConcurrentHashMap();
    /**
     * Raised by proxy requests and search, lowered by handled replies; isBusyInBackground reports
     * it above zero.
     */
    int mBusyCounter = 0;
    long mLastRefreshTimestamp = 0;
    int mLastSyncPolicy = 0;
    /**
     * Single-flight flags for refreshList and refreshGroupList, cleared by dealItems and
     * dealGroupItems.
     */
    boolean bIsFreshList = false;
    boolean bIsFreshGroupList = false;
    private boolean mHasMoreDbDatas = true;

    private Handler mFavDBHandler = null;
    private FavDBFacade mFavDBFacade = null;
    /**
     * The EntityManager is created first because the list is built from it; both are kept for the
     * service's lifetime.
     */
    private FavoriteList getFavoriteList() {
        if (em == null)
            em = app.createEntityManager();
        if (mFavoriteList == null)
            mFavoriteList = new FavoriteList(app, em);
        return mFavoriteList;
    }

    private FavDBFacade getFavDBFacade()
    {
        // The facade is handed mFavDBHandler, so this must not run before init.
        if (mFavDBFacade == null) {
            FavoriteList favoriteList = getFavoriteList(); // creates em first
            mFavDBFacade = new FavDBFacade(app, em, mFavDBHandler, favoriteList);
        }
        return mFavDBFacade;
    }
    /**
     * Ids sent by reDeleteFavorites; a nonempty list blocks another batch until dealDeletion
     * removes them.
     */
    List<Long> mBatchDeletingList = new ArrayList();
    /**
     * Queue of reuploadAll; a nonempty queue means a batch is active, which changes how reupload
     * and notifyOnItemUploaded behave.
     */
    List<Long> mBatchUploadWaitingList = new ArrayList();
    /**
     * Ids from the queue currently uploading, capped by getBatchUploadCnt.
     */
    Set<Long> mBatchUploadingSet = new HashSet();

    List<String> mBatchVelneliaShareGetList = new ArrayList<String>();
    Map<Long, Integer> mItemActionStatusMap = new HashMap();
    Map<Long, Integer> mContentActionStatusMap = new HashMap();
    /**
     * Queue urls whose download failed; queryPicFilePath does not retry them until a success or
     * clearActionStatus removes them.
     */
    Set<String> mDownloadFailedSet = new HashSet();
    /**
     * Local path to favorite id to queue urls waiting on that file; an entry lives from the first
     * download request until dealDownloadFile handles the completion.
     */
    Map<String, HashMap<Long, HashSet<String>>> mDownloadMap = new HashMap<String, HashMap<Long, HashSet<String>>>();

    Set<Long> mCompatibleContentActionStatusSet = new HashSet<Long>();
    Set<Long> mCollectionSummaryActionStatusSet = new HashSet<Long>();
    /**
     * Latest edit time per item, written by addNewFavoriteInternal and compared against each
     * reply's editTime.
     */
    Map<Long, Long> mFavEditTimeMap = new HashMap<Long, Long>();

    private void init() {
        QLog.i(TAG, 1, "service.init");
        // mVelneliaHandler must exist before VelneliaFacadeProxy is built, because the proxy's
        // constructor hands this handler to VelneliaFacade.get. Both handlers run on the main
        // looper, so all deal* and notify* calls reached through them happen on the main thread.
        mVelneliaHandler = new VelneliaHandler(Looper.getMainLooper(), this);
        mVelneliaFacade = new VelneliaFacadeProxy();
        mSkeyManager = new SkeyManager();
        mFavDBHandler = new FavDBHandler(Looper.getMainLooper(), this);
    }

    /**
     * Handles one page of items. A page tagged with a search id updates that search's flag (true
     * for an empty or failed page) and reruns the local search, whose result reaches
     * FavDBHandler's case 1. Otherwise it ends a refresh: the flag clears, "changed" is set by
     * comparing timestamps, listeners are told, unknown items are requested, deleted ids are
     * announced, and the group list is refreshed.
     */
    void dealItems(Message msg) {
        boolean isOK = (msg.arg1 == 0) ? true : false;
        boolean isEnd = msg.getData().getBoolean("end");
        List<FavoriteData> list = (List<FavoriteData>) msg.obj;
        long id = msg.getData().getLong("search_id");
        Util.colorLog(TAG, "dealItems|message.extras:" + msg.getData().toString());
        if (id != 0) {
            Bundle bundle = DataCenter.getInstance().getSearchInfo(id);
            if (bundle != null) {
                bundle.putBoolean("search_params_iterator_querylocaldb", list == null || list.isEmpty() || !isOK);
                getFavDBFacade().asyncSearch(app, getFavoriteList(), id);
            }
        } else {
            bIsFreshList = false;
            QLog.i(TAG, 1, "refreshList return: suc=" + isOK + ", end=" + isEnd + ", list=" + (list == null ? "null" : list.size()));
            boolean changed = (mLastRefreshTimestamp != getFavoriteList().getTimeStamp()) ? true : false;
            msg.getData().putBoolean("changed", changed);

            notifyUI(EventListener.EVENT_ListRefreshComplete, msg);
            // Unknown items are looked up only when NetworkUtil.i returns true.
            if (NetworkUtil.i(app.getApplication().getApplicationContext())) {
                getFavDBFacade().asyncGetUnknownFav();
            }
            try
            {
                // Example: "12,,7" sends delete events for 12 and 7 and skips the empty part; an
                // entry that does not parse throws, and the ids after it are not announced.
                String delete_fav_list = msg.getData().getString("delete_fav_list");
                if (!TextUtils.isEmpty(delete_fav_list)) {
                    String[] fav_ids = delete_fav_list.split(",");
                    for(String fav_id : fav_ids)
                    {
                        if(!TextUtils.isEmpty(fav_id))
                        { //从message中干掉远程删除但本地还在，错误状态列表中的数据
                            notifyOnItemDeleted(true, Long.parseLong(fav_id));
                        }
                    }
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            refreshGroupList();
        }
    }

    /**
     * Listeners are told before the flag clears. The group index list is requested only when the
     * reply succeeded and custom_group_id_changed is set.
     */
    public void dealGroupItems(Message msg) {
        notifyUI(EventListener.EVENT_GroupListRefreshComplete, msg);
        bIsFreshGroupList = false;

        Bundle bundle = msg.getData();
        boolean is_suc = bundle.getBoolean("is_suc", false);
        boolean custum_group_changed = bundle.getBoolean("custom_group_changed", false);
        boolean custum_group_id_changed = bundle.getBoolean("custom_group_id_changed", false);

        if (is_suc && custum_group_id_changed) {
            requestGroupIndexList();
        }
    }

    public boolean requestGroupIndexList() {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "getGroupIndexList: network down");
            }
            return false;
        }

        return mVelneliaFacade.requestGroupIndexList(getFavoriteList());
    }

    public void dealGroupIndexList(Message message) {
        notifyUI(EventListener.EVENT_GroupIndexRefresh, message);
    }

    /**
     * Each group operation follows the same shape: a network check, a proxy request, and a reply
     * that the matching deal method passes to listeners unchanged.
     */
    public boolean addGroup(String groupName) {
        if (isNetDown("addGroup: network down")) {
            return false;
        }

        return mVelneliaFacade.requestAddGroup(getFavoriteList(), groupName);
    }

    public void dealAddGroup(Message message) {
        notifyUI(EventListener.EVENT_AddGroup, message);
    }

    public boolean delGroup(List<Integer> groupIdList) {
        if (isNetDown("delGroup: network down")) {
            return false;
        }

        return mVelneliaFacade.requestDelGroup(getFavoriteList(), groupIdList);
    }

    public void dealDelGroup(Message message) {
        notifyUI(EventListener.EVENT_DelGroup, message);
    }

    public boolean modGroupName(String newGroupName, long groupId) {
        if (isNetDown("modGroupName: network down")) {
            return false;
        }

        return mVelneliaFacade.modGroupName(getFavoriteList(), newGroupName, groupId);
    }

    public void dealModGroupName(Message message) {
        notifyUI(EventListener.EVENT_ModGroup, message);
    }

    public boolean moveToGroup(Bundle bundle) {
        if (isNetDown("moveFavoriteDatasToGroup: network down")) {
            return false;
        }

        return mVelneliaFacade.moveToGroup(getFavoriteList(), bundle);
    }

    public void dealMoveToGroup(Message message) {
        notifyUI(EventListener.EVENT_MovToGroup, message);
    }

    /**
     * Builds a fresh message with only the group id; listeners run synchronously on the calling
     * thread.
     */
    void notifyOnGroupCntChanged(long groupId) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        Message message = Message.obtain();
        message.setData(bundle);
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_GroupCntChanged, message);
        }
    }

    /**
     * The result comes back through FavDBHandler's case 11, which passes the message bundle to the
     * GroupQueryCallBack.
     */
    public void getFavoriteGroupDataList(GroupQueryCallBack callBack, Bundle bundle) {
        getFavDBFacade().asyncQueryGroupList(callBack, bundle);
    }

    public FavoriteGroupData getFavoriteGroupData(long group_id, long subgroup_id) {
        return getFavoriteList().getFavoriteGroupData(group_id, subgroup_id);
    }

    private boolean isNetDown(String errStr) {
        if (!NetworkUtil.i(app.getApplication().getApplicationContext())) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, errStr);
            }
            return true;
        }
        return false;
    }

    /**
     * The uuid is mapped back to a local id and unknown uuids (-1) are ignored. On success the
     * content is stored asynchronously and FavDBHandler's case 3 announces it; a failure is
     * announced here right away.
     */
    void dealContent(boolean result, String uuid, VelneliaCommonMessage.CollectionContent content) {
        long id = getFavoriteList().index(uuid);
        QLog.i(TAG, 1, "queryContent return: succeeded=" + result + ", id=" + id + ", uuid=" + uuid);

        if (id != -1) {
            mContentActionStatusMap.remove(id);
            if (result && content != null) {
                getFavDBFacade().asyncUpdateFavContent(getFavoriteList(), id, content);
            } else {
                notifyOnContentDownloaded(false, id, content);
            }
        }
    }

    /**
     * Same shape as dealContent: success is stored asynchronously and announced by FavDBHandler's
     * case 6, failure is announced here.
     */
    public void dealGetOtherBizShareUrl(boolean result, String uuid, VelneliaCommonMessage.Collection collection) {
        long id = getFavoriteList().index(uuid);
        QLog.i(TAG, 1, "GetCollectionSummary return: succeeded=" + result + ", id=" + id + ", uuid=" + uuid);

        if (id != -1) {
            mCollectionSummaryActionStatusSet.remove(id);
            if (result && collection != null) {
                getFavDBFacade().asyncUpdateFavShareUrl(getFavoriteList(), id, collection);
            } else {
                notifyOnGetOtherBizShareUrl(false, id, collection);
            }
        }
    }

    /**
     * The pending id is cleared first, so a later getAt may ask again; success is stored and
     * announced by FavDBHandler's case 5.
     */
    void dealCompatibleContent(boolean result, FavoriteData data) {
        mCompatibleContentActionStatusSet.remove(data.getId());
        if (result && data.getCompatibleContent() != null) {
            getFavDBFacade().asyncUpdateCompatibleContent(getFavoriteList(), data);
        } else {
            notifyOnCompatibleContentDownloaded(false, data);
        }
    }

    /**
     * Synthetic failures land here too, so a failed deletion also returns its ids to idle and out
     * of the batch list, letting reDeleteFavorites send them again. The local records are not
     * changed here.
     */
    void dealDeletion(Message msg) {
        List<Long> idList = (List<Long>) msg.getData().getSerializable("favorite_id_list");
        if (idList == null) {
            return;
        }
        for (long id : idList) {
            mItemActionStatusMap.remove(id);
            mBatchDeletingList.remove(id);
        }
    }

    /**
     * Ends the file stage. A failure with arg1 3 and detail -3001 sets the item's mReuploadFlag to
     * 1; any other failure sets the shared reupload flag. The item is saved, then on success the
     * record upload follows; on failure, or if that request cannot be sent, the item returns to
     * idle and listeners get the uploaded event. Unlike the picture handlers, edit times are not
     * compared here.
     */
    void dealUploadFiles(Message msg) {
        boolean suc = (msg.arg1 == 0) ? true : false;
        long id = msg.getData().getLong("id");
        long editTime = msg.getData().getLong("editTime");
        FavoriteData data = getAt(id, false);
        if (data == null) {
            mItemActionStatusMap.remove(id);
            return;
        }
        msg.obj = data;

        data.mReuploadFlag = 0;
        int detailCode = (int) msg.getData().getLong("detailCode", 0L);
        if (!suc && 3 == msg.arg1 && -3001 == detailCode) {
            data.mReuploadFlag = 1;
            QLog.i(TAG, 1, "dealUploadPics no need auto reupload. favid=" + data.getId());
        } else if (!suc) {
            setReuploadFlag(true);
        }

        getFavoriteList().saveFavoriteData(data, null);
        if (!suc || !mVelneliaFacade.requestUploadFavorite(data, editTime, mFavoriteList)) {
            mItemActionStatusMap.remove(id);
            notifyOnItemUploaded(msg);
        }
    }

    /**
     * Stale replies (edit time differs) are dropped. A successful type 5 picture stage continues
     * with the video file instead of the record; otherwise it ends like dealUploadFiles.
     */
    void dealUploadPics(Message msg) {
        boolean suc = (msg.arg1 == 0) ? true : false;
        long id = msg.getData().getLong("id");
        long editTime = msg.getData().getLong("editTime");
        if (mFavEditTimeMap.containsKey(id)) {
            if (editTime != mFavEditTimeMap.get(id)) {
                QLog.i(TAG, 1, "UploadPics return: editTime unmatch failed" + ", id=" + id + ", oldEditTime=" + editTime + ", newEditTime=" + mFavEditTimeMap.get(id));
                return;
            }
        }

        FavoriteData data = getAt(id, false);
        if (data == null) {
            mItemActionStatusMap.remove(id);
            return;
        }
        // 视频的第一张图片，上传，第二张开始，，注意如果视频的第一张图上传失败了，就不要再上传视频了
        if(5 == data.mType && suc)
        {
            mVelneliaFacade.requestFastUploadFile(data);
            return;
        }
        msg.obj = data;

        data.mReuploadFlag = 0;
        int detailCode = (int) msg.getData().getLong("detailCode", 0L);
        if (!suc && 3 == msg.arg1 && -3001 == detailCode) {
            data.mReuploadFlag = 1;
            QLog.i(TAG, 1, "dealUploadPics no need auto reupload. favid=" + data.getId());
        } else if (!suc) {
            setReuploadFlag(true);
        }

        getFavoriteList().saveFavoriteData(data, null);
        if (!suc || !mVelneliaFacade.requestUploadFavorite(data, editTime, mFavoriteList)) {
            mItemActionStatusMap.remove(id);
            notifyOnItemUploaded(msg);
        }
    }

    /**
     * Handles fast picture results. Results are matched to pictures through the item's local index
     * list; any length mismatch fails the upload. Each picture takes the server's uri, id and
     * size, with md5 and name taken only when the result is 0; other results go to raw upload
     * through a resume record. The item then continues with raw uploads, the video file, or the
     * record.
     */
    void dealFastUploadPics(Message msg) {
        boolean suc = (msg.arg1 == 0) ? true : false;
        long id = msg.getData().getLong("id");
        List<VelneliaCommonMessage.FastUploadPicResult> results = (List<VelneliaCommonMessage.FastUploadPicResult>) msg.obj;
        long editTime = msg.getData().getLong("editTime");
        if (mFavEditTimeMap.containsKey(id)) {
            if (editTime != mFavEditTimeMap.get(id)) {
                QLog.i(TAG, 1, "fastUploadPics return: editTime unmatch failed" + ", id=" + id + ", oldEditTime=" + editTime + ", newEditTime=" + mFavEditTimeMap.get(id));
                return;
            }
        }
        FavoriteData data = getAt(id, false);
        msg.obj = data;
        if (!suc || null == results || null == data) {
            QLog.i(TAG, 1, "fastUploadPics return: failed, id=" + id);
            mItemActionStatusMap.remove(id);
            if (!suc) {
                setReuploadFlag(true);
            }
            notifyOnItemUploaded(msg);
            return;
        } else {
            List<Integer> indexList = data.getLocalPicIdxList();
            List<VelneliaCommonMessage.PicInfo> picLocalList = data.getLocalPicInfoList();
            List<VelneliaCommonMessage.PicInfo> picList = data.getPicInfoList();
            // Results, local indices and local pictures must all have the same length, otherwise
            // the upload ends with a failure event.
            if (null == indexList || null == picLocalList || picLocalList.size() != results.size()
                    || indexList.size() != results.size()) {
                mItemActionStatusMap.remove(id);
                notifyOnItemUploaded(msg);
                if (null != indexList) {
                    QLog.i(TAG, 1, "fastUploadPics return: size unmatch, result.size=" + results.size() + ",local.size=" + indexList.size());
                }
                return;
            }
            List<Integer> tmpIndexListForError = new ArrayList<Integer>();

            data.mReuploadFlag = 0;
            for (int i = 0; i < results.size(); ++i) {
                int idx = indexList.get(i);
                if (idx >= picList.size()) {
                    QLog.i(TAG, 1, "fastUploadPics invalid idx:" + idx + "piclist size:" + picList.size());
                    continue;
                }
                VelneliaCommonMessage.FastUploadPicResult result = results.get(i);
                VelneliaCommonMessage.PicInfo localInfo = picList.get(idx);
                if (null == localInfo || null == result) {
                    continue;
                }
                String src_uri = "";
                if (localInfo.uri.has()) {
                    src_uri = localInfo.uri.get();
                }
                ByteStringMicro src_md5 = null;
                if (localInfo.md5.has()) {
                    src_md5 = localInfo.md5.get();
                }
                VelneliaCommonMessage.PicInfo pic = result.pic_info.get();
                boolean result_type = result.result.get() == 0 ? true : false;
                // A nonzero result needs a raw upload: type 2 pictures are skipped entirely,
                // others get their md5 rechecked and a resume record at offset 0 with the server
                // picture id. Example: local indices [0, 2, 4] with results [0, 1, 0] update
                // pictures 0 and 4 from the server and give picture 2 a resume record.
                if (!result_type) {
                    if (2 == localInfo.type.get()) {
                        continue;
                    }
                    // A picture whose md5 cannot be refreshed is marked failed with mReuploadFlag
                    // 1; the size 140, 280 and 640 files are only logged for diagnosis.
                    if (!FavoriteFileUtil.updatePicFileMd5(data, idx, localInfo)) {
                        data.mReuploadFlag = 1;
                        tmpIndexListForError.add(idx);
                        QLog.i(TAG, 1, "dealFastUploadPics|updatePicFileMd5 fail. no need auto reupload." + data.toSimpleString() + "," + Util.picInfoToString(localInfo));
                        if (localInfo.md5.has()) {
                            final String localFileExt = FileUtil.e(localInfo.name.get());
                            String localFilePath_140 = FavoriteFileUtil.getPicFilePath(localInfo.md5.get(), localFileExt, 140L);
                            QLog.i(TAG, 1, "140=" + new File(localFilePath_140).exists());
                            String localFilePath_280 = FavoriteFileUtil.getPicFilePath(localInfo.md5.get(), localFileExt, 280L);
                            QLog.i(TAG, 1, "280=" + new File(localFilePath_280).exists());
                            String localFilePath_640 = FavoriteFileUtil.getPicFilePath(localInfo.md5.get(), localFileExt, 640L);
                            QLog.i(TAG, 1, "640=" + new File(localFilePath_640).exists());
                        }
                        continue;
                    }
                    // 更新md5
                    if (data.syncPicInfo(localInfo, src_uri, src_md5, idx)) {
                        // After syncPicInfo changes the md5, src_md5 is refreshed so the final
                        // sync below compares against the new value.
                        src_md5 = localInfo.md5.has() ? localInfo.md5.get() : null;
                    }
                    PicResumeUploadEntity picResumeUploadEntity = new PicResumeUploadEntity();
                    picResumeUploadEntity.mFavLocalId = id;
                    picResumeUploadEntity.mPicIdx = idx;
                    picResumeUploadEntity.mPicSvrId = pic.pic_id.get();
                    picResumeUploadEntity.mFileOffset = 0;
                    if (!getFavoriteList().updateEntity(picResumeUploadEntity)) {
                        tmpIndexListForError.add(idx);
                        continue;
                    }
                }

                if (QLog.isDevelopLevel()) {
                    QLog.d(TAG, 4, "fastUploadPics result: " + result.result.get() + ", id=" + pic.pic_id.get() + ", uri=" + pic.uri.get() + ", type=" + pic.type.get());
                }

                // type不管成功或是失败，只要不是外链图片，统统把type变为0
                localInfo.type.set(0);

                localInfo.uri.set(pic.uri.get());
                localInfo.pic_id.set(pic.pic_id.get());
                if (pic.width.has()) {
                    localInfo.width.set(pic.width.get());
                }
                if (pic.height.has()) {
                    localInfo.height.set(pic.height.get());
                }
                if (pic.size.has()) {
                    localInfo.size.set(pic.size.get());
                }
                // 如果成功了，会把MD5或者名字都替换了。
                if (result_type) {
                    if (pic.md5.has()) {
                        localInfo.md5.set(pic.md5.get());
                    }
                    if (pic.name.has()) {
                        localInfo.name.set(pic.name.get());
                    }
                }
                data.syncPicInfo(localInfo, src_uri, src_md5, idx);

            }

            // The failed indices become the item's new local index list, so an empty list means
            // every picture has been resolved.
            data.makeLocalPicIdxListString(tmpIndexListForError);
            if (tmpIndexListForError.isEmpty() && 8 == data.mType &&
                    data.getCollectionSummary() != null && 1 == data.getCollectionSummary().rich_media_summary.content_type.get() &&
                    data.getCollectionContent() != null && data.getCollectionContent().rich_media_content.raw_data.has()) {
                String result = QfavEditHelper.replaceLocalPicPath(data.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), picList);
                if (!TextUtils.isEmpty(result)) {
                    data.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(result.getBytes()));
                }
            }
            getFavoriteList().saveFavoriteData(data, null);

            // Any failure ends the upload; with mReuploadFlag 1 the event carries detail -3001,
            // and the same code is reported.
            if (tmpIndexListForError.size() > 0) {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "fastUploadPics return: has url pic type or other fail hasUrlPicTypeFail=false,failSize=" + tmpIndexListForError.size());
                }
                if (1 == data.mReuploadFlag) {
                    msg.getData().putLong("detailCode", -3001);
                    FavoriteDataReport.add(app, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
                    FavoriteDataReport.collectPerformance(app, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
                }
                mItemActionStatusMap.remove(id);
                notifyOnItemUploaded(msg);
                return;
            }

            List<PicResumeUploadEntity> entityList = getFavoriteList().getPicResumeUploadEntities(id);
            // 如果还有原图上传的，就直接把它传上去。
            if (null != entityList && !entityList.isEmpty()) {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "fastUploadPics return: continue to upload pics");
                }
                if (mVelneliaFacade.requestUploadPic(data, editTime)) {
                    return;
                }
                mItemActionStatusMap.remove(id);
                notifyOnItemUploaded(msg);
                return;
            } else {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "fastUploadPics return: continue to upload favorite data");
                }
                if (data.mType == 5) {
                    mVelneliaFacade.requestFastUploadFile(data);
                    return;
                }
                if (mVelneliaFacade.requestUploadFavorite(data, editTime, mFavoriteList)) {
                    return;
                }
                mItemActionStatusMap.remove(id);
                notifyOnItemUploaded(msg);
                return;
            }
        }

    }

    // 上传文件和视频。
    void dealFastUploadFile(Message msg) {
        // Handles the fast file reply, using bHasUploadFavSN as a "continue" flag that each check
        // may clear. A nonzero detailCode stops it, with 215018 or 215019 choosing strategy 2. A
        // nonzero result either resumes a type 5 video through a file id or takes the server's
        // failure tips and retransmission strategy. Success stores the file info and sends the
        // record. A nonzero strategy is saved in the item's custom data, where reupload reads it.
        long detailCode = msg.getData().getLong("detailCode");
        long id = msg.getData().getLong("id");
        String detailStr = msg.getData().getString("promptMessage");
        VelneliaCommonMessage.FastUploadFileResult rsp = (VelneliaCommonMessage.FastUploadFileResult) msg.obj;
        FavoriteData data = getAt(id, false);
        int rspUploadStrategy = 0;
        boolean bToResumeUpload = false;

        FavoriteData favData = data;
        boolean bHasUploadFavSN = (favData != null ? true : false);
        msg.obj = data;
        if (bHasUploadFavSN && 0 != detailCode) {
            if ((215018 == detailCode) || (215019 == detailCode)) {
                rspUploadStrategy = 2;
            }
            bHasUploadFavSN = false;
        } else {
            // The prompt text is kept only when the item exists and detailCode is nonzero;
            // otherwise it is cleared so the response's failure tips can fill it below.
            detailStr = null;
        }

        if (bHasUploadFavSN && rsp == null) {
            bHasUploadFavSN = false;
        }

        if (bHasUploadFavSN && rsp.result.get() != 0) {
            if (5 == favData.mType && favData.getCollectionSummary().video_summary.store_file_info.has()) {
                if (rsp.upload_file_info.file_id.has()) {
                    favData.getCollectionSummary().video_summary.store_file_info.fid.set(rsp.upload_file_info.file_id.get());
                    getFavoriteList().saveFavoriteData(favData, null);
                    bToResumeUpload = true;
                }
            } else {
                if (TextUtils.isEmpty(detailStr)) {
                    detailStr = rsp.fail_tips.get();
                }
                rspUploadStrategy = rsp.not_retransmission.get();
            }
            bHasUploadFavSN = false;
        }

        if (bHasUploadFavSN) {
            if (favData.mType == 5) {
                favData.getCollectionSummary().video_summary.store_file_info.fid.set(rsp.file_info.fid.get());
            } else if (favData.mType == 3) {
                favData.getCollectionSummary().file_summary.file_info.set(rsp.file_info);
            }

            getFavoriteList().saveFavoriteData(favData, null);
            // Uses the stored edit time, or 0 when none exists.
            long editTime = mFavEditTimeMap.containsKey(data.getId()) ? mFavEditTimeMap.get(data.getId()) : 0;
            if (mVelneliaFacade.requestUploadFavorite(favData, editTime, mFavoriteList)) {
                Util.colorLog(TAG, "dealFastUploadFile:succ->id=" + id + ".");
            } else {
                Util.colorLog(TAG, "dealFastUploadFile:error->id=" + id + ",has no key.");
            }
            return;
        }

        // A nonzero strategy is set only after the item was found, so favData is not null here.
        // Example: detailCode 215018 stores type 2, which makes reupload refuse the item while a
        // batch queue exists.
        if (rspUploadStrategy != 0) {
            QfavCustomData.CustomData customData = favData.getCustomData();
            if (customData == null) {
                customData = new QfavCustomData.CustomData();
                favData.setCustomData(customData);
            }

            QfavCustomData.ReuploadStrategy reuploadStrategy = new QfavCustomData.ReuploadStrategy();
            reuploadStrategy.type.set(rspUploadStrategy);
            reuploadStrategy.message.set(detailStr);
            customData.reupload_strategy.set(reuploadStrategy);

            getFavoriteList().saveFavoriteData(favData, null);
        }

        boolean bNeedToast = false;
        // A toast is shown only for items outside the batch queue and only while the plugin
        // activity checked here is on top; a shown toast sets force_batch on the event.
        if (!TextUtils.isEmpty(detailStr) && !mBatchUploadWaitingList.contains(id)) {
            if (Util.isActivityRunningInTop(app.getApplication().getBaseContext(), "cooperation.belbebex.QfavPluginProxyActivity")) {
                QfavUtil.a(this.app.getApplication().getBaseContext(), detailStr, 1);
                bNeedToast = true;
            }
        }

        if (bToResumeUpload) {
            FileResumeUploadEntity entity = new FileResumeUploadEntity();
            entity.mFavLocalId = id;
            entity.mFileOffset = 0;
            entity.mFileIdx = 0;
            entity.setUploadFileInfo(rsp.upload_file_info.get());
            getFavoriteList().updateEntity(entity);
            // Resumes with edit time 0; dealUploadFiles does not compare edit times.
            mVelneliaFacade.requestUploadFile(data, 0);
        } else {
            mItemActionStatusMap.remove(id);
            msg.getData().putBoolean("force_batch", bNeedToast);
            notifyOnItemUploaded(msg);
        }
    }

    /**
     * The apply task is removed first. During a batch forward, success builds a link from the
     * response's host, port, encoded url and the file name, with a cookie from the response's name
     * and value, and downloads to the short video path; failure marks the item 1 and drops it from
     * the video list. Listeners are always told.
     */
    void dealApplyDownloadFile(long id, boolean thumbMode, int errcode, Long msgid, VelneliaCommonMessage.ApplyDownloadFileMsgRsp rsp) {
        mVelneliaFacade.mFacade.removeApplyFileDownloadTask(id, thumbMode);
        if (mBatchForwardResultMap != null) {
            if (errcode == 0) {
                for (int i = 0; i < mForwardShortVideoDownloadList.size(); i++) {
                    FavoriteData data = mForwardShortVideoDownloadList.get(i);
                    if (data.getId() == id) {
                        VelneliaCommonMessage.FileInfo fileInfo = data.getCollectionSummary().video_summary.get().store_file_info.get();
                        String link = "http://" + rsp.host_name.get() + ":" + rsp.server_port.get()
                                + "/ftn_handler/" + FavoriteFileUtil.byteStringMicro2String(rsp.encode_url.get()) + "/?fname=" + fileInfo.name.get();
                        // The current time in milliseconds serves as the download task id.
                        long downloadTaskId = System.currentTimeMillis();
                        String savePath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(fileInfo.md5.get().toByteArray()));
                        String velneliaThumbCookie = rsp.cookie_name.get() + "=" + rsp.cookie_value.get();
                        downloadFile(data, downloadTaskId, fileInfo.size.get(), link, null, savePath, false, velneliaThumbCookie, null);
                        break;
                    }
                }
            } else {
                mBatchForwardResultMap.put(id, 1);
                for (int i = 0; i < mForwardShortVideoDownloadList.size(); i++) {
                    FavoriteData data = mForwardShortVideoDownloadList.get(i);
                    if (data.getId() == id) {
                        mForwardShortVideoDownloadList.remove(i);
                        break;
                    }
                }
            }
        }
        notifyOnApplyDownloadFileComplete(id, thumbMode, errcode, msgid, rsp);
    }

    void dealApplyFilePreviewUrl(long id, int errcode, long msgid, VelneliaCommonMessage.GetFilePreviewInfoRsp rsp) {
        notifyOnApplyFilePreviewUrlComplete(id, errcode, msgid, rsp);
    }

    /**
     * Listeners get the extended event first, then the task is removed. Under the lock, result 1
     * records the url as failed and result 0 clears it; other results leave the set alone. Every
     * id and url waiting on the save path gets a download event, or just this item when none was
     * queued, and the path entry is removed so the next query starts a new download.
     */
    void dealDownloadFile(FavoriteData favoriteData, long downloadTaskId, int result, long msgCode, String strRspMsg,
                          String downloadUrl, String downloadSavePath, String finalsavepath) {
        notifyOnFileDownloadedEx(favoriteData.getId(), downloadTaskId, result, msgCode, strRspMsg, finalsavepath);
        mVelneliaFacade.mFacade.removeDownloadFileTask(favoriteData.getId(), downloadTaskId);
        synchronized (FavoriteService.this) {
            if (result == 1 && downloadUrl != null) {
                mDownloadFailedSet.add(downloadUrl);
            }
            final boolean succeeded = (result == 0) ? true : false;
            if (succeeded) {
                mDownloadFailedSet.remove(downloadUrl);
            }
            if (mDownloadMap.containsKey(downloadSavePath)) {
                HashMap<Long, HashSet<String>> urlList = mDownloadMap.get(downloadSavePath);
                for (long id : urlList.keySet()) {
                    for (String link : urlList.get(id)) {
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "downloadFile return: succeeded=" + succeeded + ", id=" + id + ", url=" + link + ", file=" + downloadSavePath);
                        }
                        notifyOnFileDownloaded(succeeded, id, downloadTaskId, link, downloadSavePath);
                    }
                }
            } else {
                notifyOnFileDownloaded(succeeded, favoriteData.getId(), downloadTaskId, downloadUrl, downloadSavePath);
            }
            mDownloadMap.remove(downloadSavePath);
        }
    }

    void dealDownloadProgress(FavoriteData data, Bundle bundle) {
        long id = data.getId();
        long taskId = bundle.getLong("downloadId");
        long downloadSize = bundle.getLong("downloadSize");
        long totalSize = bundle.getLong("totalSize");
        String weiyunlink = bundle.getString("downloadUrl");
        String localFile = bundle.getString("downloadSavePath");

        notifyOnFileDownloadProgress(id, taskId, downloadSize, totalSize, weiyunlink, localFile);
    }

    /**
     * Null items are ignored. On success the item's status becomes 0 and it is saved only when the
     * stored copy differs in status or uuid, so newer data already synced back is not overwritten.
     */
    void dealGetVelneliaShareLink(int errcode, FavoriteData fav, String weiyunlink) {
        if (fav == null) {
            return;
        }
        boolean succeeded = (errcode == 0) ? true : false;
        synchronized (FavoriteService.this) {
            if (errcode == 1 && weiyunlink != null) {
                mDownloadFailedSet.add(weiyunlink);
            }
            if (succeeded) {
                mDownloadFailedSet.remove(weiyunlink);
                fav.mStatus = 0;
                // 有可能已经从远端同步回来了，就不处理了。
                FavoriteData dbFav = getFavoriteList().getFavoriteData(fav.getId(), fav.mUuid);
                if (dbFav != null && (dbFav.mStatus != fav.mStatus || !fav.mUuid.equals(dbFav.mUuid))) {
                    getFavoriteList().saveFavoriteData(fav, dbFav);
                }
            }
        }
        notifyOnVelneliaShareGet(succeeded, fav, false);
    }

    /**
     * Types 3 and 5 skip the edit time check, since their record can be sent from the file stage
     * with the stored time or 0. A failure sets the shared reupload flag unless space totals were
     * reported and used is at least total: total 100 with used 100 leaves it unset, a missing
     * total sets it.
     */
    void dealUploadItem(Message msg) {
        boolean suc = (msg.arg1 == 0) ? true : false;
        FavoriteData data = (FavoriteData) msg.obj;
        long editTime = msg.getData().getLong("editTime");
        long setTotalSpace = msg.getData().getLong("total_space", -1);
        long setUsedSpace = msg.getData().getLong("used_space", -1);
        if (data == null) {
            return;
        }
        long id = data.getId();
        if (data.mType != 3 && data.mType != 5 && mFavEditTimeMap.containsKey(id)) {
            if (editTime != mFavEditTimeMap.get(id)) {
                QLog.i(TAG, 1, "dealUploadItem return: editTime unmatch failed" + ", id=" + id + ", oldEditTime=" + editTime + ", newEditTime=" + mFavEditTimeMap.get(id));
                return;
            }
        }
        if (data != null) {
            QLog.i(TAG, 1, "uploadFavorite return: succeeded=" + suc + ", id=" + data.getId() + ", type=" + data.mType);
            mItemActionStatusMap.remove(data.getId());
        }
        if (!suc && (setTotalSpace == -1 || setUsedSpace < setTotalSpace)) {
            setReuploadFlag(true);
        }
        notifyOnItemUploaded(msg);
        // deleted while it was uploading: the deletion goes to the server now that it has an id
        FavoriteData stored = getFavoriteList().getFavoriteData(id, null);
        if (suc && stored != null && stored.mStatus == 2) {
            reDeleteFavorites();
        }
    }

    /**
     * Same edit time check as uploads, but listeners get EVENT_ItemModify instead of the uploaded
     * event.
     */
    void dealModifyItem(Message msg) {
        boolean suc = (msg.arg1 == 0) ? true : false;
        FavoriteData data = (FavoriteData) msg.obj;
        long editTime = msg.getData().getLong("editTime");
        if (data == null) {
            return;
        }
        long id = data.getId();
        if (mFavEditTimeMap.containsKey(id)) {
            if (editTime != mFavEditTimeMap.get(id)) {
                QLog.i(TAG, 1, "dealModifyItem return: editTime unmatch failed" + ", id=" + id + ", oldEditTime=" + editTime + ", newEditTime=" + mFavEditTimeMap.get(id));
                return;
            }
        }
        QLog.i(TAG, 1, "dealModifyItem return: succeeded=" + suc + ", id=" + data.getId() + ", type=" + data.mType);
        mItemActionStatusMap.remove(data.getId());
        if (!suc) {
            setReuploadFlag(true);
        }
        notifyUI(EventListener.EVENT_ItemModify, msg);
    }

    /**
     * When the space flag has cleared, source 3 restarts reuploadAll and any other source with an
     * item goes back to addNewFavoriteInternal, which now skips the user info step. While the flag
     * is still set, sources 3 and 4 drop both batch queues, the item returns to idle, and
     * listeners get the reply.
     */
    private void dealGetUserInfo(Message msg) {
        Bundle bundle = msg.getData();
        int action_from = bundle.getInt("action_from_type");
        FavoriteData data = (FavoriteData) msg.obj;
        Util.devLog(TAG, "dealGetUserInfo|errCode=" + msg.arg1 + ",detailErrCode=" + msg.arg2 + ", act=" + action_from + ",fav:" + (data == null ? "null" : data.toSimpleString()));
        if (!SpaceUtil.getSpaceFlag(app.getAccount())) {
            if (action_from == 3) {
                reuploadAll();
            } else if (null != data) {
                addNewFavoriteInternal(data, action_from);
            } else {
                Util.usrLog(TAG, "dealGetUserInfo|act=" + action_from + ", fav null");
            }
            return;
        }
        if (action_from == 4 || action_from == 3) {
            mBatchUploadWaitingList.clear();
            mBatchUploadingSet.clear();
        }
        if (data != null) {
            mItemActionStatusMap.remove(data.getId());
        }
        notifyUI(EventListener.EVENT_GetUserInfo, msg);
    }

    /**
     * Event codes for both overloads; most notify methods use the varargs form, while notifyUI and
     * the group count event use the Message form.
     */
    public interface EventListener {
        int EVENT_ItemsUpdated = 0;
        int EVENT_ItemDeleted = 1;
        int EVENT_ItemUploaded = 2;
        int EVENT_FileDownloaded = 3;
        int EVENT_ListRefreshComplete = 4;
        int EVENT_ContentDownloaded = 5;
        int EVENT_ItemVelneliaShareGet = 6;
        int EVENT_CompatibleContentDownloaded = 7;
        int EVENT_FileDownloadProgress = 8;
        int EVENT_GetOtherBizShareUrl = 9;
        int EVENT_UpdateUnknownFav = 10;
        int EVENT_ItemModify = 11;
        int EVENT_ApplyDownloadFileComplete = 12;
        int EVENT_ApplyFilePreviewUrlComplete = 13;
        int EVENT_FileDownloadedEx = 14;
        int EVENT_ItemDataUpdated = 15;
        int EVENT_GetUserInfo = 16;
        int EVENT_GroupListRefreshComplete = 17;
        int EVENT_AddGroup = 18;
        int EVENT_ModGroup = 19;
        int EVENT_DelGroup = 20;
        int EVENT_MovToGroup = 21;
        int EVENT_GroupIndexRefresh = 22;
        int EVENT_BatchForward = 23;
        int EVENT_GroupCntChanged = 24;
        int EVENT_SetTop = 25;
        int EVENT_CancelSetTop = 26;

        /* self defined flags */
        int FLAG_SINGLE_ADD = 0;
        int FLAG_BATCH_ADD = 1;
        int FLAG_NEW_ADD = 2;

        @Deprecated
        void onFavoriteEvent(int event, Object... args);

        void onFavoriteEvent(int event, Message msg);
    }

    /**
     * Listeners are called synchronously on a snapshot, so one that adds or removes listeners
     * during its callback does not disturb the loop.
     */
    void notifyUI(int event, Message msg) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(event, msg);
        }
    }

    void notifyOnItemsUpdated(List<FavoriteData> datas, Object objHasShareData, int nAddFlag) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ItemsUpdated, datas, objHasShareData, nAddFlag);
        }
    }

    /**
     * Copies the keys under the map's lock, giving each notify method a snapshot to iterate.
     */
    private Set<EventListener> cloneListeners() {
        synchronized (mListeners) {
            Set<EventListener> set = mListeners.keySet();
            if (set == null) {
                return null;
            }
            Set<EventListener> listeners = new HashSet();
            for (EventListener el : set) {
                listeners.add(el);
            }
            return listeners;
        }
    }

    /**
     * One upload at a time while the space flag is set, otherwise five.
     */
    private int getBatchUploadCnt(){
        if(SpaceUtil.getSpaceFlag(this.app.getAccount()))
        {
            return 1;
        }else{
            return 5;
        }
    }
    /**
     * When a batch is active and the event is not already forced, the item is taken out of the
     * queue and set, the event is tagged batch if it was queued, and more uploads start up to the
     * cap; ids that fail to start are dropped. Example: queue [a, b, c], cap 1, a finishes: queue
     * becomes [b, c], b starts, the loop stops.
     */
    void notifyOnItemUploaded(Message msg) {
        boolean b_force_batch = msg.getData().getBoolean("force_batch");
        FavoriteData data = (FavoriteData) msg.obj;
        if (data == null) {
            return;
        }
        boolean b_new_added = msg.getData().getBoolean("new_added");

        if (!b_force_batch && mBatchUploadWaitingList.size() > 0) {
            b_force_batch = mBatchUploadWaitingList.contains(data.getId());
            mBatchUploadWaitingList.remove(data.getId());
            mBatchUploadingSet.remove(data.getId());
            List<Long> failList = new ArrayList<Long>();
            for (int i = 0; i < mBatchUploadWaitingList.size() && mBatchUploadingSet.size() < getBatchUploadCnt(); i++) {
                long id = mBatchUploadWaitingList.get(i);
                if (mBatchUploadingSet.contains(id)) {
                    continue;
                }
                if (reupload(id, true)) {
                    mBatchUploadingSet.add(id);
                } else {
                    failList.add(id);
                }
            }
            for (long id : failList) {
                mBatchUploadWaitingList.remove(id);
            }
        }
        int flag = EventListener.FLAG_SINGLE_ADD;
        // new_added takes precedence over the batch tag, then the single tag is the default.
        if (b_new_added) {
            flag = EventListener.FLAG_NEW_ADD;
        } else if (b_force_batch) {
            flag = EventListener.FLAG_BATCH_ADD;
        }
        msg.getData().putInt("add_flag", flag);
        notifyUI(EventListener.EVENT_ItemUploaded, msg);
    }

    void notifySetTop(Message msg) {
        notifyUI(EventListener.EVENT_SetTop, msg);
    }

    void notifyCancelSetTop(Message msg) {
        notifyUI(EventListener.EVENT_CancelSetTop, msg);
    }

    /**
     * is_suc is true only for error 0, so the interim events from reupload and addNewFavorite,
     * which pass 3, report false.
     */
    private Message obtainNotifyMessage(FavoriteData data, int error, long detailCode) {
        Message msg = Message.obtain();
        msg.obj = data;
        msg.arg1 = error;
        msg.getData().putBoolean("is_suc", error == 0 ? true : false);
        msg.getData().putLong("detailCode", detailCode);
        return msg;
    }

    void notifyOnItemDataUpdated(FavoriteData data) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ItemDataUpdated, data);
        }
    }

    void notifyOnApplyDownloadFileComplete(long id, boolean thumbMode, int errcode, long msgid, VelneliaCommonMessage.ApplyDownloadFileMsgRsp rsp) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ApplyDownloadFileComplete, id, thumbMode, errcode, msgid, rsp);
        }
    }


    void notifyOnApplyFilePreviewUrlComplete(long id, int errcode, long msgid, VelneliaCommonMessage.GetFilePreviewInfoRsp rsp) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ApplyFilePreviewUrlComplete, id, errcode, msgid, rsp);
        }
    }

    void notifyOnVelneliaShareGet(boolean succeeded, FavoriteData data, boolean ignoreBatch) {
        if (!ignoreBatch && mBatchVelneliaShareGetList.size() > 0) {
            ignoreBatch = mBatchVelneliaShareGetList.contains(data.getId());
            mBatchVelneliaShareGetList.remove(data.getId());
        }
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ItemVelneliaShareGet, succeeded, data, ignoreBatch);
        }
    }

    void notifyOnItemDeleted(boolean succeeded, long id) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ItemDeleted, succeeded, id);
        }
    }

    /**
     * Batch forward bookkeeping runs before the normal event: pairs with a matching url and video
     * entries with this id are removed (the index steps back after each removal), and failures set
     * that item's result to 1. Example: waits for u0 (id 7) and v0 (id 9); u0 succeeds and nothing
     * is sent; v0 then fails, marking id 9, and with both lists empty mBatchMsg goes out as
     * EVENT_BatchForward.
     */
    private void notifyOnFileDownloaded(boolean succeeded, long id, long downloadId, String downloadUrl, String localFile) {
        boolean bMatch = false;
        for (int i = 0; i < mForwardIdAndPathList.size(); i++) {
            Pair<Long, String> pair = mForwardIdAndPathList.get(i);
            if (pair.second.equals(downloadUrl)) {
                bMatch = true;
                mForwardIdAndPathList.remove(i--);
                if (!succeeded) {
                    mBatchForwardResultMap.put(pair.first, 1);
                }
            }
        }
        for (int i = 0; i < mForwardShortVideoDownloadList.size(); i++) {
            FavoriteData data = mForwardShortVideoDownloadList.get(i);
            if (data.getId() == id) {
                bMatch = true;
                mForwardShortVideoDownloadList.remove(i--);
                if (!succeeded) {
                    mBatchForwardResultMap.put(id, 1);
                }
            }
        }
        if (bMatch && mForwardIdAndPathList.isEmpty() && mForwardShortVideoDownloadList.isEmpty()) {
            notifyUI(EventListener.EVENT_BatchForward, mBatchMsg);
        }

        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_FileDownloaded, succeeded, id, downloadId, downloadUrl, localFile);
        }
    }

    private void notifyOnFileDownloadedEx(long id, long downloadId, int result, long detailCode, String detailStr, String localFile) {
        Set<EventListener> listeners = mListeners.keySet();
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_FileDownloadedEx, id, downloadId, result, detailCode, detailStr, localFile);
        }
    }

    void notifyOnFileDownloadProgress(long id, long downloadId, long downloadSize, long totalSize, String downloadUrl, String localFile) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_FileDownloadProgress, id, downloadId, downloadSize, totalSize, downloadUrl, localFile);
        }
    }

    void notifyOnContentDownloaded(boolean succeeded, long id, VelneliaCommonMessage.CollectionContent content) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_ContentDownloaded, succeeded, id, content);
        }
    }

    void notifyOnCompatibleContentDownloaded(boolean succeeded, FavoriteData data) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_CompatibleContentDownloaded, succeeded, data);
        }
    }

    private void notifyOnGetOtherBizShareUrl(boolean succeeded, long id, VelneliaCommonMessage.Collection collection) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_GetOtherBizShareUrl, succeeded, id, collection);
        }
    }

    private void notifyUpdateUnknownFav(Set<String> uuid_set) {
        Set<EventListener> listeners = cloneListeners();
        if (listeners == null) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onFavoriteEvent(EventListener.EVENT_UpdateUnknownFav, uuid_set);
        }
    }


    /**
     * Returns true when a file-stage request was sent, so the record waits for that reply.
     * Non-type-3 items try, in order: local pictures by fast upload, pending picture resume
     * records by raw upload, then for type 5 the video by fast upload when it has no fid, or a
     * file resume. Type 3 items with file info go straight to the record. A false from the proxy,
     * including the no-skey case that still posts a failure reply, also lets
     * addNewFavoriteInternal send the record.
     */
    boolean uploadFilesAsNeeded(FavoriteData data, long editTime) {
        if (3 != data.mType) {
            List<VelneliaCommonMessage.PicInfo> localPicInfoList = data.getLocalPicInfoList();
            if (localPicInfoList != null && localPicInfoList.size() > 0) {
                for (int i = 0; i < localPicInfoList.size(); ++i) {
                    QLog.i(TAG, 1, "uploadFilesAsNeeded|" + Util.picInfoToString(localPicInfoList.get(i)));
                }
                return mVelneliaFacade.requestFastUploadPic(data.getId(), localPicInfoList, editTime);
            }
            List<PicResumeUploadEntity> entityList = getFavoriteList().getPicResumeUploadEntities(data.getId());
            if (null != entityList && !entityList.isEmpty()) {
                return mVelneliaFacade.requestUploadPic(data, editTime);
            } else if (5 == data.mType) {
                // fid为空，说明视频文件还没有上传
                if (!data.getCollectionSummary().video_summary.store_file_info.fid.has()) {
                    return mVelneliaFacade.requestFastUploadFile(data);
                } else {
                    // 有断点续传记录时继续上传
                    List<FileResumeUploadEntity> entityfileList = getFavoriteList().getFileResumeUploadEntities(data.getId());
                    if (null != entityfileList && !entityfileList.isEmpty()) {
                        return mVelneliaFacade.requestUploadFile(data, editTime);
                    }
                }
                return false;
            }
        } else {
            // Stored file info means the file stage is done; without it the fast file request runs
            // on each attempt.
            VelneliaCommonMessage.CollectionSummary collectionSummary = data.getCollectionSummary().get();
            // 已有file_info，说明文件已经上传，则立刻跳过
            if (collectionSummary.file_summary.file_info.has()) {
                return false;
            }
            // 否则每次都去访问接口，看是否传过。
            return mVelneliaFacade.requestFastUploadFile(data);
        }
        return false;
    }
}
