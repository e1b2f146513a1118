/*
 * Forwards favorite operations from the service to a VelneliaFacade, with a local answer when
 * there is no session key. Most methods raise the service's activeSearchCount, ask
 * sessionHelper.hasSkey(), and then either return the facade's result or post a message on the
 * service's UI handler and return false. The message's what value and payload differ per
 * operation, so the receiver can match a failure to its request. Several methods pass the
 * service's own favorite list to the facade rather than one from the caller.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.FavoriteService;
import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage$ApplyDownloadFileMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$FastUploadFileResult;
import com.belbebex.protocal.VelneliaCommonMessage$FastUploadPicResult;
import com.belbebex.protocal.VelneliaCommonMessage$GetFilePreviewInfoRsp;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Without a valid skey each request is answered at once through the UI handler with code -4.
public class FavoriteRemoteProxy {
    /**
     * Owning service; its activeSearchCount, sessionHelper, UI handler and favorite list are the
     * shared state these methods read or change.
     */
    final FavoriteService service;
    /**
     * Public and reassignable; every forwarding call goes through it, so it must be non-null once
     * the constructor has run.
     */
    public VelneliaFacade facade;

    public FavoriteRemoteProxy(FavoriteService favoriteService) {
        this.service = favoriteService;
        this.facade = null;
        // The facade is built from the same UI handler that the no-skey messages below are posted
        // to.
        this.facade = VelneliaFacade.create(FavoriteService.getUiHandler(this.service), this.service.appInterface);
    }

    public boolean fetchFilePreview(FavoriteData favoriteData) {
        // The counter goes up before the skey check, so a request answered locally is still
        // counted.
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("detailCode", -4);
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage();
            // Without a skey the reply has arg1 3, the favorite id and detailCode -4 in the
            // bundle, and a new empty response object as obj.
            message.what = 16;
            message.arg1 = 3;
            message.setData(bundle);
            message.obj = new VelneliaCommonMessage$GetFilePreviewInfoRsp();
            message.sendToTarget();
            return false;
        }
        return this.facade.fetchFilePreview(favoriteData);
    }

    public boolean applyDownloadFile(FavoriteData favoriteData, boolean thumbMode) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            // Both this method and fetchFilePreview use what 16. This reply is told apart by the
            // thumbMode key in the bundle and by the type of obj.
            bundle.putBoolean("thumbMode", thumbMode);
            bundle.putLong("detailCode", -4);
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage();
            message.what = 16;
            message.arg1 = 3;
            message.setData(bundle);
            message.obj = new VelneliaCommonMessage$ApplyDownloadFileMsgRsp();
            message.sendToTarget();
            return false;
        }
        return this.facade.applyDownloadFile(favoriteData, thumbMode);
    }

    /**
     * No skey check here. The counter is raised only when the facade call
     * succeeds.
     */
    public boolean toggleFavoriteState(long favoriteId, boolean isEnabled) {
        if (this.facade.toggleFavoriteState(favoriteId, isEnabled)) {
            this.service.activeSearchCount++;
            return true;
        }
        return false;
    }

    /**
     * Works like toggleFavoriteState: there is no skey check, and a failed facade call leaves
     * activeSearchCount unchanged.
     */
    public boolean changeFavoriteTimes(long favoriteId, long times) {
        if (this.facade.changeFavoriteTimes(favoriteId, times)) {
            this.service.activeSearchCount++;
            return true;
        }
        return false;
    }

    /**
     * tag must be non-null because startsWith is called on it. Only tags with the prefix tested
     * here get the manager's address list for 6; any other tag passes null servers. The other
     * options are fixed: editTime 0, no album, not private, no password.
     */
    public boolean uploadFavoriteData(FavoriteData favData, long checkSum, String tag, String signature) {
        List list = null;
        if (tag.startsWith("http://shp.qpic.cn")) {
            list = QfavSrvAddrManager.getInstance().getAddressList(6);
        }
        return uploadFavoriteWithOptions(favData, checkSum, 0, tag, null, signature, false, null, list);
    }

    /**
     * There is no skey check, so the counter always goes up and the facade alone decides the
     * result.
     */
    public boolean uploadFavoriteWithOptions(FavoriteData favData, long checkSum, long editTime, String tag, String album, String signature, boolean isPrivate, String passwd, List servers) {
        this.service.activeSearchCount++;
        return this.facade.uploadFavoriteWithOptions(favData, checkSum, editTime, tag, album, signature, isPrivate, passwd, servers);
    }

    /**
     * There is no skey check, and the caller's list is used; compare uploadBundle, which uses the
     * service's list.
     */
    public boolean uploadBundleToList(Bundle bundle, FavoriteList list) {
        this.service.activeSearchCount++;
        return this.facade.uploadBundleToList(bundle, list);
    }

    public boolean uploadBundle(Bundle bundle) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            // The caller's bundle goes back as the message data, so the receiver sees the same
            // keys it was given.
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(26, -4, 0);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        // The service's own favorite list is passed, not a list from the caller.
        return this.facade.uploadBundle(bundle, FavoriteService.getFavoriteList(this.service));
    }

    public boolean fetchFavoriteDetail(FavoriteData favoriteData) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("detailCode", -4);
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage();
            // Uses what 15 with a FastUploadFileResult as obj; only the id and detailCode are
            // filled in.
            message.what = 15;
            message.arg1 = 3;
            message.setData(bundle);
            message.obj = new VelneliaCommonMessage$FastUploadFileResult();
            message.sendToTarget();
            return false;
        }
        return this.facade.fetchFavoriteDetail(favoriteData);
    }

    public boolean updateFavoriteBundle(Bundle bundle) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(5, -4, 0);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        return this.facade.updateFavoriteBundle(bundle, FavoriteService.getFavoriteList(this.service));
    }

    public boolean uploadPicList(long favoriteId, List picList, long timestamp) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(8, -4, 0);
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteId);
            bundle.putLong("editTime", timestamp);
            message.setData(bundle);
            // One result is built for each input picture, holding its PicInfo and result 1. Every
            // element must be a PicInfo or the cast throws. An empty picList gives an empty result
            // list, which is still sent.
            List picResultList = new ArrayList();
            for (Object picInfo : picList) {
                VelneliaCommonMessage$FastUploadPicResult picResult = new VelneliaCommonMessage$FastUploadPicResult();
                picResult.pic_info.set((VelneliaCommonMessage$PicInfo) picInfo);
                picResult.result.set(1);
                picResultList.add(picResult);
            }
            message.obj = picResultList;
            message.sendToTarget();
            return false;
        }
        return this.facade.uploadPicList(favoriteId, picList, timestamp);
    }

    public boolean setFavoriteFlag(FavoriteData favoriteData, int flag) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(19, -4, 0);
            // Only the FavoriteData goes back; flag is not part of the message.
            message.obj = favoriteData;
            message.sendToTarget();
            return false;
        }
        return this.facade.setFavoriteFlag(favoriteData, flag);
    }

    public boolean updateFavoriteInList(FavoriteData favoriteData, long editTime, FavoriteList favoriteList) {
        // When mUuid is null or "", this branch runs with the caller's list. Otherwise
        // updateFavoriteEntry handles the call; it uses the service's list instead of favoriteList
        // and raises the counter itself. Either way the counter goes up once.
        if (TextUtils.isEmpty(favoriteData.mUuid)) {
            this.service.activeSearchCount++;
            if (!this.service.sessionHelper.hasSkey()) {
                Message message = FavoriteService.getUiHandler(this.service).obtainMessage(3, -4, 0);
                message.obj = favoriteData;
                Bundle bundle = new Bundle();
                bundle.putLong("id", favoriteData.getId());
                bundle.putLong("editTime", editTime);
                message.setData(bundle);
                message.sendToTarget();
                return false;
            }
            return this.facade.updateFavoriteInList(favoriteData, editTime, favoriteList);
        }
        return updateFavoriteEntry(favoriteData, editTime);
    }

    public boolean updateFavoriteTime(FavoriteData favoriteData, long time) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(4, -4, 0);
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("editTime", time);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        // The service's list is used here as well.
        return this.facade.updateFavoriteTime(favoriteData, FavoriteService.getFavoriteList(this.service), time);
    }

    public boolean addFavoriteTo(FavoriteList favoriteList, String album, long timestamp) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            // The failure message carries no id or payload.
            FavoriteService.getUiHandler(this.service).obtainMessage(22, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.addFavoriteTo(favoriteList, album, timestamp);
    }

    public boolean deleteFavoriteIds(List ids) {
        // Null or empty input returns false before the counter or the skey check, so no message is
        // posted.
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(13, -4, 0);
            // Each id becomes a key mapped to null, so duplicates collapse: for ["a","a","b"] the
            // map has two keys. Every element must be a String.
            Map tempMap = new HashMap();
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                String favoriteId = (String) iterator.next();
                tempMap.put(favoriteId, null);
            }
            message.obj = tempMap;
            message.sendToTarget();
            return false;
        }
        return this.facade.deleteFavoriteIds(ids);
    }

    public boolean restoreFavoriteIds(List ids) {
        // Uses the same guard and map building as deleteFavoriteIds, reported with what 14.
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(14, -4, 0);
            Map tempMap = new HashMap();
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                String favoriteId = (String) iterator.next();
                tempMap.put(favoriteId, null);
            }
            message.obj = tempMap;
            message.sendToTarget();
            return false;
        }
        return this.facade.restoreFavoriteIds(ids);
    }

    public void removeFavoriteByUuid(String uuid) {
        // A null or empty uuid is ignored with no counter change and no message. Because the
        // method is void, callers cannot see which path ran.
        if (!TextUtils.isEmpty(uuid)) {
            this.service.activeSearchCount++;
            if (!this.service.sessionHelper.hasSkey()) {
                Message message = FavoriteService.getUiHandler(this.service).obtainMessage(2, -4, 0);
                Map tempMap = new HashMap();
                tempMap.put(uuid, null);
                message.obj = tempMap;
                message.sendToTarget();
            } else {
                this.facade.removeFavoriteByUuid(uuid);
            }
        }
    }

    public boolean refreshFavoriteEditTime(FavoriteData favoriteData, long time) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(9, -4, 0);
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("editTime", time);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        return this.facade.refreshFavoriteEditTime(favoriteData, FavoriteService.getFavoriteList(this.service), time);
    }

    public void saveFavoriteData(String metaData, int state, FavoriteData favoriteData) {
        // Void, so a missing skey is reported only through what 11 carrying favoriteData.
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(11, -4, 0);
            message.obj = favoriteData;
            message.sendToTarget();
            return;
        }
        this.facade.saveFavoriteData(metaData, state, favoriteData);
    }

    public boolean deleteFavoriteById(long id) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(10, -4, 0);
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        return this.facade.deleteFavoriteById(id);
    }

    public boolean removeFavoriteList(FavoriteList favoriteList) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            // The failure message has no payload.
            FavoriteService.getUiHandler(this.service).obtainMessage(20, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.removeFavoriteList(favoriteList);
    }

    public boolean renameFavoriteList(FavoriteList favoriteList, String newName) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            FavoriteService.getUiHandler(this.service).obtainMessage(25, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.renameFavoriteList(favoriteList, newName);
    }

    public boolean clearFavoriteList(FavoriteList favoriteList) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            // Shares what 25 with renameFavoriteList and carries no payload, so the message alone
            // does not show which of the two ran.
            FavoriteService.getUiHandler(this.service).obtainMessage(25, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.clearFavoriteList(favoriteList);
    }

    public boolean addFavoritesToList(FavoriteList favoriteList, List ids) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            FavoriteService.getUiHandler(this.service).obtainMessage(23, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.addFavoritesToList(favoriteList, ids);
    }

    public boolean modifyFavorite(FavoriteList favoriteList, Bundle bundle) {
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            FavoriteService.getUiHandler(this.service).obtainMessage(24, -4, 0).sendToTarget();
            return false;
        }
        return this.facade.modifyFavorite(favoriteList, bundle);
    }

    public boolean updateFavoriteEntry(FavoriteData favoriteData, long editTime) {
        // Called directly or from updateFavoriteInList when mUuid is set. On failure, the bundle
        // holds the id and editTime and obj holds the data.
        this.service.activeSearchCount++;
        if (!this.service.sessionHelper.hasSkey()) {
            Message message = FavoriteService.getUiHandler(this.service).obtainMessage(18, -4, 0);
            message.obj = favoriteData;
            Bundle bundle = new Bundle();
            bundle.putLong("id", favoriteData.getId());
            bundle.putLong("editTime", editTime);
            message.setData(bundle);
            message.sendToTarget();
            return false;
        }
        // The service's favorite list is used, not a list from the caller.
        return this.facade.updateFavoriteEntry(favoriteData, FavoriteService.getFavoriteList(this.service), editTime);
    }
}
