/*
 * Gates favorite operations on the service's skey before handing them to a FavoriteOperator
 * obtained in the constructor from the service's main handler and appInterface. Most methods first
 * raise the owner's activeSearchCount. They then either delegate, sometimes adding the service's
 * favorite storage, or, when config.hasSkey() is false, post a failure Message to the main handler
 * carrying the request's id, data or keys and return false. finishRequest and finishRequestPair
 * are the counterpart, lowering the counter only when the operator accepts the finish. The
 * counter, config, handler and storage all live on the owning FavoriteService.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Forwards requests to the operator. Each request counts as pending; without a valid skey
 * it fails at once with code -4, posted to the service's main handler.
 */
public class FavoriteRequestProxy {
   /**
    * Set in the constructor; every forwarding branch and both finish methods dereference it
    * without a null check.
    */
   FavoriteOperator delegate = null;
   /**
    * Service whose activeSearchCount, config, main handler and storage the methods read; final, so
    * the proxy stays bound to one service.
    */
   final FavoriteService owner;

   /**
    * The operator is given the same main handler that the failure messages below are posted to.
    */
   FavoriteRequestProxy(FavoriteService service) {
      this.owner = service;
      this.delegate = FavoriteOperator.getInstance(FavoriteService.getMainHandler(service), service.appInterface);
   }

   /**
    * On failure the caller's own bundle is attached unchanged with setData, so the handler sees
    * the request's keys; on success the bundle goes to the operator together with the service's
    * storage.
    */
   public boolean submitRequest(Bundle bundle) {
      FavoriteService service = this.owner;
      // The count is raised before the skey check, so a request that fails at once is counted as
      // well.
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(26, -4, 0);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.submitRequest(bundle, this.owner.getFavStorage());
      }
   }

   /**
    * The failure message has no data or obj, only what and arg1 -4, and listManager is not passed
    * on, so the handler learns only the kind of request.
    */
   public boolean requestWithCallback(FavoriteListManager listManager, Bundle bundle) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(24, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.requestWithCallback(listManager, bundle);
      }
   }

   /**
    * key and value reach only the operator; the failure message carries neither.
    */
   public boolean searchByKey(FavoriteListManager listManager, String key, long value) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(22, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.searchByKey(listManager, key, value);
      }
   }

   /**
    * ids are not inspected here; a null or empty list goes to the operator as it is.
    */
   public boolean requestIdList(FavoriteListManager listManager, List<Integer> ids) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(23, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.requestIdList(listManager, ids);
      }
   }

   /**
    * Same shape as the methods above: counter, skey check, then either a bare failure message or
    * delegation.
    */
   public boolean requestString(FavoriteListManager listManager, String value) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(25, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.requestString(listManager, value);
      }
   }

   /**
    * On failure this posts the same what code as requestString, with no payload.
    */
   public boolean cancelRequest(FavoriteListManager listManager) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(25, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.cancelRequest(listManager);
      }
   }

   /**
    * The listManager is forwarded only on success; the failure message carries nothing from it.
    */
   public boolean queryRequest(FavoriteListManager listManager) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         FavoriteService.getMainHandler(this.owner).obtainMessage(20, -4, 0).sendToTarget();
         return false;
      } else {
         return this.delegate.queryRequest(listManager);
      }
   }

   /**
    * A null or empty list returns false before the counter is touched, so nothing is posted and
    * nothing counts as pending.
    */
   public boolean addKeys(List<String> keys) {
      if (keys != null && !keys.isEmpty()) {
         FavoriteService service = this.owner;
         ++service.activeSearchCount;
         if (!this.owner.config.hasSkey()) {
            Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(13, -4, 0);
            // Each key maps to null, so the handler gets one entry per distinct key; for keys [a,
            // b, a] the map is {a=null, b=null}, with duplicates collapsing in the HashMap.
            HashMap resultMap = new HashMap();
            Iterator keyIterator = keys.iterator();

            while(keyIterator.hasNext()) {
               resultMap.put(keyIterator.next(), (Object)null);
            }

            message.obj = resultMap;
            message.sendToTarget();
            return false;
         } else {
            return this.delegate.addKeys(keys);
         }
      } else {
         return false;
      }
   }

   /**
    * Mirrors addKeys, including the early false on a null or empty list, but posts what 14 on
    * failure.
    */
   public boolean removeKeys(List<String> keys) {
      if (keys != null && !keys.isEmpty()) {
         FavoriteService service = this.owner;
         ++service.activeSearchCount;
         if (!this.owner.config.hasSkey()) {
            Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(14, -4, 0);
            HashMap resultMap = new HashMap();
            Iterator keyIterator = keys.iterator();

            while(keyIterator.hasNext()) {
               resultMap.put(keyIterator.next(), (Object)null);
            }

            message.obj = resultMap;
            message.sendToTarget();
            return false;
         } else {
            return this.delegate.removeKeys((List)keys);
         }
      } else {
         return false;
      }
   }

   /**
    * Like submitRequest: the failure carries the caller's bundle, and success adds the service's
    * storage.
    */
   public boolean updateBundle(Bundle bundle) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(5, -4, 0);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.updateBundle(bundle, this.owner.getFavStorage());
      }
   }

   /**
    * No result is returned; TextUtils.isEmpty treats null and "" alike, so either returns before
    * counting.
    */
   public void notifyKey(String key) {
      if (!TextUtils.isEmpty(key)) {
         FavoriteService service = this.owner;
         ++service.activeSearchCount;
         if (!this.owner.config.hasSkey()) {
            // The single key is wrapped in a one-entry map, the same payload shape that addKeys
            // and removeKeys use.
            Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(2, -4, 0);
            HashMap resultMap = new HashMap();
            resultMap.put(key, (Object)null);
            message.obj = resultMap;
            message.sendToTarget();
         } else {
            this.delegate.notifyKey(key);
         }
      }

   }

   /**
    * No argument check; on failure only data is sent as obj, while key and type are dropped.
    */
   public void notifyItem(String key, int type, FavoriteData data) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(11, -4, 0);
         message.obj = data;
         message.sendToTarget();
      } else {
         this.delegate.notifyItem(key, type, data);
      }
   }

   /**
    * url must not be null, since startsWith is called on it. Only urls with the fixed prefix get a
    * tag list from ServerAddrCache.getAddrs(6); the call then goes to addFavoriteFull with text,
    * title and summary null, time 0 and flag false.
    */
   public boolean addFavorite(FavoriteData data, long id, String url, String extra) {
      List tags;
      if (url.startsWith("http://shp.qpic.cn")) {
         tags = ServerAddrCache.getInstance().getAddrs(6);
      } else {
         tags = null;
      }

      return this.addFavoriteFull(data, (String)null, id, 0L, url, (String)null, extra, false, (String)null, tags);
   }

   /**
    * No skey check: the call is counted and handed to the operator directly, so any failure is
    * reported only by the operator.
    */
   public boolean addFavoriteFull(FavoriteData data, String text, long id, long time, String url, String title, String extra, boolean flag, String summary, List<FavoriteTag> tags) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      return this.delegate.addFavorite(data, text, id, time, url, title, extra, flag, summary, tags);
   }

   /**
    * Also skips the skey check and forwards at once after counting.
    */
   public boolean dispatchBundle(Bundle bundle, FavoriteListManager listManager) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      return this.delegate.dispatchBundle(bundle, listManager);
   }

   /**
    * The failure bundle is built fresh from data.getId() and editTime rather than sending the data
    * object.
    */
   public boolean editFavorite(FavoriteData data, long editTime) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(4, -4, 0);
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("editTime", editTime);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.editFavorite(data, this.owner.getFavStorage(), editTime);
      }
   }

   /**
    * Shares failure code 4 with editFavorite but adds a "fid" key holding null; on success the
    * operator gets only data, not editTime or storage.
    */
   public boolean editFavoriteFile(FavoriteData data, long editTime) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(4, -4, 0);
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("editTime", editTime);
         bundle.putString("fid", null);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.editFavoriteFile(data);
      }
   }

   /**
    * Same failure payload as editFavorite (id and editTime) under code 9; success passes the
    * service's storage.
    */
   public boolean modifyFavorite(FavoriteData data, long editTime) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(9, -4, 0);
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("editTime", editTime);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.modifyFavorite(data, this.owner.getFavStorage(), editTime);
      }
   }

   public boolean saveFavorite(FavoriteData data, long editTime, FavoriteListManager listManager) {
      // A non-empty mUuid reroutes to updateWithUuid, which does its own counting, so the counter
      // rises once on either path; listManager is not used on that route.
      if (!TextUtils.isEmpty(data.mUuid)) {
         return this.updateWithUuid(data, editTime);
      } else {
         FavoriteService service = this.owner;
         ++service.activeSearchCount;
         if (!this.owner.config.hasSkey()) {
            // Unlike the edit methods, this failure message carries both the data object and an
            // id/editTime bundle.
            Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(3, -4, 0);
            message.obj = data;
            Bundle bundle = new Bundle();
            bundle.putLong("id", data.getId());
            bundle.putLong("editTime", editTime);
            message.setData(bundle);
            message.sendToTarget();
            return false;
         } else {
            return this.delegate.saveFavorite(data, editTime, listManager);
         }
      }
   }

   /**
    * type goes only to the operator; the failure message carries just data.
    */
   public boolean fastUpload(FavoriteData data, int type) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(19, -4, 0);
         message.obj = data;
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.fastUpload(data, type);
      }
   }

   /**
    * pics must not be null on the failure path, where it is iterated.
    */
   public boolean fastUploadPics(long id, List<VelneliaCommonMessage.PicInfo> pics, long editTime) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      Message message;
      if (!this.owner.config.hasSkey()) {
         message = FavoriteService.getMainHandler(this.owner).obtainMessage(8, -4, 0);
         Bundle bundle = new Bundle();
         bundle.putLong("id", id);
         bundle.putLong("editTime", editTime);
         message.setData(bundle);
         // One FastUploadPicResult is made per PicInfo, each with result 1, so three pics yield a
         // three-element list in pic order.
         ArrayList results = new ArrayList();
         Iterator picIterator = pics.iterator();

         while(picIterator.hasNext()) {
            VelneliaCommonMessage.PicInfo pic = (VelneliaCommonMessage.PicInfo)picIterator.next();
            VelneliaCommonMessage.FastUploadPicResult result = new VelneliaCommonMessage.FastUploadPicResult();
            result.pic_info.set(pic);
            result.result.set(1);
            results.add(result);
         }

         message.obj = results;
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.fastUploadPics(id, pics, editTime);
      }
   }

   /**
    * The failure uses a different shape from most methods: what 15, arg1 3, the -4 moved into a
    * "detailCode" long, and an empty FastUploadFileResult as obj.
    */
   public boolean fastUploadResult(FavoriteData data) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      boolean sent;
      if (!this.owner.config.hasSkey()) {
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("detailCode", -4L);
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage();
         message.what = 15;
         message.arg1 = 3;
         message.setData(bundle);
         message.obj = new VelneliaCommonMessage.FastUploadFileResult();
         message.sendToTarget();
         sent = false;
      } else {
         sent = this.delegate.fastUploadResult(data);
      }

      return sent;
   }

   /**
    * Same failure shape as fastUploadResult but under what 16, and it also records thumbMode.
    */
   public boolean downloadFile(FavoriteData data, boolean thumbMode, String fid) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      boolean sent;
      if (!this.owner.config.hasSkey()) {
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putBoolean("thumbMode", thumbMode);
         bundle.putLong("detailCode", -4L);
         // fid is added only when non-empty, so a null or "" fid leaves the key absent instead of
         // stored.
         if (!TextUtils.isEmpty(fid)) {
            bundle.putString("fid", fid);
         }

         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage();
         message.what = 16;
         message.arg1 = 3;
         message.setData(bundle);
         message.obj = new VelneliaCommonMessage.ApplyDownloadFileMsgRsp();
         message.sendToTarget();
         sent = false;
      } else {
         sent = this.delegate.downloadFile(data, thumbMode, fid);
      }

      return sent;
   }

   /**
    * Shares what 16 with downloadFile; the two failures differ by obj type, GetFilePreviewInfoRsp
    * versus ApplyDownloadFileMsgRsp, and by the thumbMode key that only downloadFile sets.
    */
   public boolean previewFile(FavoriteData data, String fid) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      boolean sent;
      if (!this.owner.config.hasSkey()) {
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("detailCode", -4L);
         if (!TextUtils.isEmpty(fid)) {
            bundle.putString("fid", fid);
         }

         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage();
         message.what = 16;
         message.arg1 = 3;
         message.setData(bundle);
         message.obj = new VelneliaCommonMessage.GetFilePreviewInfoRsp();
         message.sendToTarget();
         sent = false;
      } else {
         sent = this.delegate.previewFile(data, fid);
      }

      return sent;
   }

   /**
    * No skey check and no increment; the counter drops by one only when the operator returns true,
    * and a false result leaves it unchanged.
    */
   public boolean finishRequest(long id, boolean flag) {
      if (this.delegate.finishRequest(id, flag)) {
         FavoriteService service = this.owner;
         --service.activeSearchCount;
         return true;
      } else {
         return false;
      }
   }

   /**
    * One decrement covers both ids, and only when the operator accepts the pair.
    */
   public boolean finishRequestPair(long firstId, long secondId) {
      if (this.delegate.finishRequestPair(firstId, secondId)) {
         FavoriteService service = this.owner;
         --service.activeSearchCount;
         return true;
      } else {
         return false;
      }
   }

   /**
    * The failure bundle holds just the id.
    */
   public boolean deleteById(long id) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      Message message;
      if (!this.owner.config.hasSkey()) {
         message = FavoriteService.getMainHandler(this.owner).obtainMessage(10, -4, 0);
         Bundle bundle = new Bundle();
         bundle.putLong("id", id);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.deleteById(id);
      }
   }

   /**
    * Also reached from saveFavorite for data with a non-empty mUuid; a failure sends data as obj
    * plus an id/editTime bundle under code 18.
    */
   public boolean updateWithUuid(FavoriteData data, long editTime) {
      FavoriteService service = this.owner;
      ++service.activeSearchCount;
      if (!this.owner.config.hasSkey()) {
         Message message = FavoriteService.getMainHandler(this.owner).obtainMessage(18, -4, 0);
         message.obj = data;
         Bundle bundle = new Bundle();
         bundle.putLong("id", data.getId());
         bundle.putLong("editTime", editTime);
         message.setData(bundle);
         message.sendToTarget();
         return false;
      } else {
         return this.delegate.updateWithUuid(data, this.owner.getFavStorage(), editTime);
      }
   }
}
