/*
 * Issues the favorite network requests for a FavoriteManager and counts each request in the
 * manager's searchCount before sending it. Most methods first check the manager's content helper.
 * If it is not ready, they post a failure message to the manager's handler and return false, so
 * that FavoriteHandler runs the failure callback for that what code and lowers the counter again.
 * The failure carries result -4, or result 3 with detail -4 for the file operations. Otherwise the
 * call goes to the FavoriteNetwork built in the constructor. finishRequest and
 * finishRequestWithTime lower the counter only when the network confirms the request.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$ApplyDownloadFileMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$FastUploadFileResult;
import com.belbebex.protocal.VelneliaCommonMessage$FastUploadPicResult;
import com.belbebex.protocal.VelneliaCommonMessage$GetFilePreviewInfoRsp;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards favorite requests to the network layer. When the content helper is not ready,
 * a failure message with result code -4 is posted to the manager's handler instead.
 */
public class FavoriteRequestHelper {
    /**
     * Shared with FavoriteHandler: this class raises manager.searchCount and reads
     * manager.contentHelper and manager.app.
     */
    final FavoriteManager manager;
    /**
     * Built in the constructor from the manager's handler, which is the same handler the fallback
     * messages below are posted to.
     */
    FavoriteNetwork network = null;

    FavoriteRequestHelper(FavoriteManager favoriteManager) {
        this.manager = favoriteManager;
        this.network = FavoriteNetwork.create(FavoriteManager.getHandler(manager), manager.app);
    }

    /**
     * The -4 fallback posts what code 26 with the caller's bundle attached, so the handler reads
     * its op lists from that bundle. The counter is raised before the readiness check so that the
     * handled message can lower it again.
     */
    public boolean addFavorite(Bundle bundle) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(26, -4, 0);
            obtainMessage.setData(bundle);
            obtainMessage.sendToTarget();
            return false;
        }
        return network.addFavorite(bundle, manager.getDataManager());
    }

    /**
     * This method and the group methods below share one pattern: raise the counter, and if the
     * helper is not ready, post a bare message with result -4 under that operation's handler case
     * (24, 22, 23, 25 or 20) and return false.
     */
    public boolean updateFavoriteInfo(FavoriteDataManager favoriteDataManager, Bundle bundle) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(this.manager).obtainMessage(24, -4, 0).sendToTarget();
            return false;
        }
        return network.updateFavoriteInfo(favoriteDataManager, bundle);
    }

    public boolean modifyCustomGroup(FavoriteDataManager favoriteDataManager, String str, long j) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(this.manager).obtainMessage(22, -4, 0).sendToTarget();
            return false;
        }
        return network.modifyCustomGroup(favoriteDataManager, str, j);
    }

    public boolean deleteCustomGroups(FavoriteDataManager favoriteDataManager, List list) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(this.manager).obtainMessage(23, -4, 0).sendToTarget();
            return false;
        }
        return network.deleteCustomGroups(favoriteDataManager, list);
    }

    /**
     * Both index queries fall back to what 25, so on failure the handler sends both to
     * dealGroupList.
     */
    public boolean queryGroupIndex(FavoriteDataManager dataManager, String customGroupTagID) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(this.manager).obtainMessage(25, -4, 0).sendToTarget();
            return false;
        }
        return network.queryGroupIndex(dataManager, customGroupTagID);
    }

    public boolean queryGroupIndexList(FavoriteDataManager dataManager) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(manager).obtainMessage(25, -4, 0).sendToTarget();
            return false;
        }
        return network.queryGroupIndexList(dataManager);
    }

    public boolean getCustomGroups(FavoriteDataManager dataManager) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            FavoriteManager.getHandler(manager).obtainMessage(20, -4, 0).sendToTarget();
            return false;
        }
        return network.getCustomGroups(dataManager);
    }

    /**
     * A null or empty id list returns false before the counter is raised, so no message follows.
     * When the helper is not ready, every id maps to null under what 13, and the handler turns
     * that into one failed onSummaryQueried per id.
     */
    public boolean fetchCollectionsByIds(List list) {
        boolean z = false;
        if (list == null || list.isEmpty()) {
            return false;
        }
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(13, -4, 0);
            Map hashMap = new HashMap();
            for (String put : (List<String>) list) {
                hashMap.put(put, null);
            }
            obtainMessage.obj = hashMap;
            obtainMessage.sendToTarget();
        } else {
            z = this.network.fetchCollectionsByIds(list);
        }
        return z;
    }

    /**
     * Same shape as fetchCollectionsByIds but under what 14. The all-null map stops the handler
     * from saving the update version but is still passed to updateFromMap.
     */
    public boolean fetchCollectionDetails(List uuids) {
        boolean z = false;
        if (uuids == null || uuids.isEmpty()) {
            return false;
        }
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message message = FavoriteManager.getHandler(manager).obtainMessage(14, -4, 0);
            Map map = new HashMap();
            for (String put : (List<String>) uuids) {
                map.put(put, null);
            }
            message.obj = map;
            message.sendToTarget();
        } else {
            z = network.fetchCollectionDetails(uuids);
        }
        return z;
    }

    /**
     * Falls back to what 5, carrying the caller's bundle unchanged.
     */
    public boolean deleteFavorite(Bundle bundle) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(5, -4, 0);
            obtainMessage.setData(bundle);
            obtainMessage.sendToTarget();
            return false;
        }
        return network.deleteFavorite(bundle, manager.getDataManager());
    }

    /**
     * Returns without counting when uuid is empty. The fallback is a one-entry map from uuid to
     * null under what 2, which the handler reports as a failed onContentQueried.
     */
    public void fetchDetailInfo(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            this.manager.searchCount++;
            if (!this.manager.contentHelper.isReady()) {
                Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(2, -4, 0);
                Map hashMap = new HashMap();
                hashMap.put(uuid, null);
                obtainMessage.obj = hashMap;
                obtainMessage.sendToTarget();
                return;
            }
            network.fetchDetailInfo(uuid);
        }
    }

    /**
     * The ready branch comes first here. The fallback carries the favorite in obj under what 11,
     * and the handler passes it to onCompatibleContentReady as a failure.
     */
    public void fetchCompatibleHtml(String url, int type, FavoriteData favoriteData) {
        this.manager.searchCount++;
        if (this.manager.contentHelper.isReady()) {
            network.fetchCompatibleHtml(url, type, favoriteData);
            return;
        }
        Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(11, -4, 0);
        obtainMessage.obj = favoriteData;
        obtainMessage.sendToTarget();
    }

    /**
     * Delegates to startDownload with no fid, file type 0, no intermediate save path and reqFirst
     * false. An address list from FavSrvAddrManager with key 6 is added only for URLs that start
     * with one fixed prefix. url must be non-null because startsWith is called on it.
     */
    public boolean downloadFile(FavoriteData favoriteData, long downloadId, String url, String savePath) {
        return startDownload(favoriteData, null, downloadId, 0L, url, null, savePath, false, null, url.startsWith("https://shp.qpic.cn")
                ? FavSrvAddrManager.getInstance().getAddrList(6) : null);
    }

    /**
     * Counts the request but has no readiness check, so it always goes to the network.
     */
    public boolean startDownload(FavoriteData data, String fid, long downloadId, long fileType, String downloadUrl, String downloadSavePath,
                                 String finalSavePath, boolean reqFirst, String appInfo, List list) {
        manager.searchCount++;
        return network.startDownload(data, fid, downloadId, fileType, downloadUrl, downloadSavePath, finalSavePath, reqFirst, appInfo, list);
    }

    /**
     * Also counts the request and has no readiness check.
     */
    public boolean addFavoriteWithGroup(Bundle bundle, FavoriteDataManager dataManager) {
        manager.searchCount++;
        return network.addFavoriteWithGroup(bundle, dataManager);
    }

    /**
     * The fallback posts what 4 with the favorite's id and with the second argument stored under
     * editTime; no FavoriteData is put in obj.
     */
    public boolean modifyFavorite(FavoriteData data, long detailCode) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(4, -4, 0);
            Bundle data2 = new Bundle();
            data2.putLong("id", data.getId());
            data2.putLong("editTime", detailCode);
            obtainMessage.setData(data2);
            obtainMessage.sendToTarget();
            return false;
        }
        return network.modifyFavorite(data, manager.getDataManager(), detailCode);
    }

    /**
     * The fallback mirrors modifyFavorite under what 4 and adds a null fid; the ready branch calls
     * network.uploadFile.
     */
    public boolean updateFavoriteFid(FavoriteData favoriteData, long editTime) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(4, -4, 0);
            Bundle data2 = new Bundle();
            data2.putLong("id", favoriteData.getId());
            data2.putLong("editTime", editTime);
            data2.putString("fid", null);
            obtainMessage.setData(data2);
            obtainMessage.sendToTarget();
            return false;
        }
        return this.network.uploadFile(favoriteData);
    }

    /**
     * Falls back to what 9 with the id and editTime in the bundle.
     */
    public boolean uploadPhoto(FavoriteData favoriteData, long editTime) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(9, -4, 0);
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("editTime", editTime);
            obtainMessage.setData(bundle);
            obtainMessage.sendToTarget();
            return false;
        }
        return this.network.uploadPhoto(favoriteData, manager.getDataManager(), editTime);
    }

    /**
     * A favorite without a uuid is saved as new, with a what 3 fallback that puts the favorite in
     * obj because the handler needs it to pick a report type. A favorite with a uuid goes to
     * modifyFavoriteInfo, which raises the counter itself, so either path counts once.
     */
    public boolean saveFavorite(FavoriteData data, long detailCode, FavoriteDataManager dataManager) {
        if (TextUtils.isEmpty(data.mUuid)) {
            manager.searchCount++;
            if (!manager.contentHelper.isReady()) {
                Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(3, -4, 0);
                obtainMessage.obj = data;
                Bundle data2 = new Bundle();
                data2.putLong("id", data.getId());
                data2.putLong("editTime", detailCode);
                obtainMessage.setData(data2);
                obtainMessage.sendToTarget();
                return false;
            }
            return network.saveFavorite(data, detailCode, dataManager);
        }
        return modifyFavoriteInfo(data, detailCode);
    }

    /**
     * Falls back to what 19 with the favorite in obj; the requested status is not included.
     */
    public boolean setFavoriteStatus(FavoriteData favoriteData, int status) {
        this.manager.searchCount++;
        if (!this.manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(this.manager).obtainMessage(19, -4, 0);
            obtainMessage.obj = favoriteData;
            obtainMessage.sendToTarget();
            return false;
        }
        return this.network.setFavoriteStatus(favoriteData, status);
    }

    /**
     * The fallback builds one result per input picture, each with result 1, and puts the id and
     * editTime in the bundle.
     */
    public boolean fastUploadPhotos(long id, List picInfoList, long editTime) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(8, -4, 0);
            Bundle data2 = new Bundle();
            data2.putLong("id", id);
            data2.putLong("editTime", editTime);
            obtainMessage.setData(data2);
            List arrayList = new ArrayList();
            for (VelneliaCommonMessage$PicInfo picInfo : (List<VelneliaCommonMessage$PicInfo>)picInfoList) {
                VelneliaCommonMessage$FastUploadPicResult fastUploadPicResult = new VelneliaCommonMessage$FastUploadPicResult();
                fastUploadPicResult.pic_info.set(picInfo);
                fastUploadPicResult.result.set(1);
                arrayList.add(fastUploadPicResult);
            }
            obtainMessage.obj = arrayList;
            obtainMessage.sendToTarget();
            return false;
        }
        return network.fastUploadPhotos(id, picInfoList, editTime);
    }

    /**
     * The three file operations below fall back with result 3 in arg1, detail code -4 in the
     * bundle and an empty protocol object in obj. For fastUploadFile, handler case 15 passes this
     * to reportResult. There, 3 is neither 0 nor -4, and the absent networkAvailable only matters
     * for code 2, so the result is reported with detail -4.
     */
    public boolean fastUploadFile(FavoriteData favoriteData) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Bundle data = new Bundle();
            data.putLong("id", favoriteData.getId());
            data.putLong("detailCode", -4L);
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage();
            obtainMessage.what = 15;
            obtainMessage.arg1 = 3;
            obtainMessage.setData(data);
            obtainMessage.obj = new VelneliaCommonMessage$FastUploadFileResult();
            obtainMessage.sendToTarget();
            return false;
        }
        return network.fastUploadFile(favoriteData);
    }

    /**
     * fid is put in the bundle only when it is non-empty, so otherwise the handler's getString
     * returns null.
     */
    public boolean applyDownload(FavoriteData favoriteData, boolean thumbMode, String fid) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Bundle data = new Bundle();
            data.putLong("id", favoriteData.getId());
            data.putBoolean("thumbMode", thumbMode);
            data.putLong("detailCode", -4L);
            if (!TextUtils.isEmpty(fid)) {
                data.putString("fid", fid);
            }
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage();
            obtainMessage.what = 16;
            obtainMessage.arg1 = 3;
            obtainMessage.setData(data);
            obtainMessage.obj = new VelneliaCommonMessage$ApplyDownloadFileMsgRsp();
            obtainMessage.sendToTarget();
            return false;
        }
        return network.applyDownload(favoriteData, thumbMode, fid);
    }

    /**
     * Uses the same fallback shape under what 17, with an empty preview response in obj.
     */
    public boolean getFilePreview(FavoriteData favoriteData, String fid) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Bundle data = new Bundle();
            data.putLong("id", favoriteData.getId());
            data.putLong("detailCode", -4L);
            if (!TextUtils.isEmpty(fid)) {
                data.putString("fid", fid);
            }
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage();
            obtainMessage.what = 17;
            obtainMessage.arg1 = 3;
            obtainMessage.setData(data);
            obtainMessage.obj = new VelneliaCommonMessage$GetFilePreviewInfoRsp();
            obtainMessage.sendToTarget();
            return false;
        }
        return network.getFilePreview(favoriteData, fid);
    }

    /**
     * Lowers the counter only when the network reports that it finished the request for this key,
     * so an unknown key leaves the counter unchanged.
     */
    public boolean finishRequest(long key, boolean remove) {
        if (network.finishRequest(key, remove)) {
            manager.searchCount--;
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as finishRequest, with the detail code handed to the network.
     */
    public boolean finishRequestWithTime(long key, long detailCode) {
        if (network.finishRequestWithTime(key, detailCode)) {
            manager.searchCount--;
            return true;
        }
        return false;
    }

    /**
     * Falls back to what 10 with only the id in the bundle and returns false.
     */
    public boolean forwardFavorite(long id) {
        boolean z = false;
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(10, -4, 0);
            Bundle data = new Bundle();
            data.putLong("id", id);
            obtainMessage.setData(data);
            obtainMessage.sendToTarget();
        } else {
            z = network.forwardFavorite(id);
        }
        return z;
    }

    /**
     * Falls back to what 18 with the favorite in obj and editTime in the bundle. Since -4 is not
     * 1, the handler skips its re-add branch and calls dealModifyItem.
     */
    public boolean modifyFavoriteInfo(FavoriteData data, long detailCode) {
        manager.searchCount++;
        if (!manager.contentHelper.isReady()) {
            Message obtainMessage = FavoriteManager.getHandler(manager).obtainMessage(18, -4, 0);
            obtainMessage.obj = data;
            Bundle data2 = new Bundle();
            data2.putLong("id", data.getId());
            data2.putLong("editTime", detailCode);
            obtainMessage.setData(data2);
            obtainMessage.sendToTarget();
            return false;
        }
        return network.modifyFavoriteInfo(data, manager.getDataManager(), detailCode);
    }
}
