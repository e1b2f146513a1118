/*
 * Sorts each requested favorite by its locally stored data: most ids are settled at once, and the
 * rest are queued into three paired id/uuid lists according to which server command can complete
 * them. run seeds the result map and starts the first batch. batchSend walks mFavIdList from
 * mIndex and sends a request as soon as one queue is full, or sends every non-empty queue when the
 * list runs out. Each send raises mPendingCount and tags the request with its command number,
 * which onResp uses to clear the matching queue. When the last reply arrives, onResp starts the
 * next batch or hands the results to notifyUI.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves forward information for a list of favorites, sending Velnelia requests in batches and
 * reporting a per-id result map to the UI once no further request is pending.
 */
public class GetItemsForwardInfo extends ProtoBase implements Runnable {
  protected String TAG = "belbebex.GetItemsForwardInfo";
  /**
   * Position in mFavIdList of the next favorite batchSend will examine; it persists across
   * batches, so a resumed batchSend carries on where the previous one stopped.
   */
  private int mIndex = 0;
  /**
   * Requests sent but not yet answered; onResp continues only when this reaches zero, so all of
   * the up to three requests from one batch are awaited.
   */
  private int mPendingCount = 0;
  private Bundle mParams = new Bundle();
  private ArrayList<Long> mFavIdList = new ArrayList<Long>();
  private FavoriteList mFavDbMgr = null;
  /**
   * Result per favorite id, always 0 or 1; each id starts at 1 in run and is set to 0 when local
   * data or a server reply settles it.
   */
  private HashMap<Long, Integer> mResultMap = new HashMap<Long, Integer>();
  /**
   * Queues paired by position: entry i of each uuid list belongs to entry i of its id list, and
   * dealResponse relies on that order to map reply items back to ids.
   */
  private ArrayList<String> getUrlUuidList = new ArrayList<String>();
  private ArrayList<Long> getUrlIdList = new ArrayList<Long>();
  private ArrayList<String> getContentUuidList = new ArrayList<String>();
  private ArrayList<Long> getContentIdList = new ArrayList<Long>();
  private ArrayList<String> getSummaryUuidList = new ArrayList<String>();
  private ArrayList<Long> getSummaryIdList = new ArrayList<Long>();
  /**
   * Sizes of the three queues. The url and content caps (10 and 5) stop the scan loop, while the
   * summary cap of 10 is checked only after an item is queued.
   */
  int urlCount = 0, contentCount = 0, summaryCount = 0;
  /**
   * Parallel logs with one entry per answered request: command number, result code, detail code
   * and detail text.
   */
  private ArrayList<Integer> mOpList = new ArrayList<Integer>();
  private ArrayList<Integer> mOpResultList = new ArrayList<Integer>();
  private ArrayList<Long> mOpDetailList = new ArrayList<Long>();
  private ArrayList<String> mOpDetailDesList = new ArrayList<String>();

  
  public GetItemsForwardInfo(AppInterface app, Handler handler, Bundle params,
                             String skey, FavoriteList favDbMgr)
  {
    super(app, handler, null, skey);
    mParams = params;
    mFavDbMgr = favDbMgr;
  }

  public void run() {
    Util.usrLog(TAG, "run|beg");
    // A missing list is treated as empty, so the result map stays empty and notifyUI runs
    // immediately.
    mFavIdList = (ArrayList<Long>)mParams.getSerializable("favorite_id_list");
    if(mFavIdList == null) {
      mFavIdList = new ArrayList<Long>();
    }
    // Duplicate ids collapse into one map entry, but batchSend still examines each occurrence.
    for(long favId : mFavIdList) {
      mResultMap.put(favId, 1);
    }
    // false means nothing was queued for the server, so no response will arrive and the UI must be
    // told here.
    if(!batchSend()) {
      notifyUI(0);
    }
  }
  
  /**
   * Returns true when at least one request is now in flight. Example with twelve ids that all land
   * in the url queue: the tenth fills it, getUrl sends ten, mIndex becomes 10 and true is
   * returned; after that reply onResp calls again, the last two are queued, the loop ends and
   * getUrl sends two.
   */
  private boolean batchSend() {
    if (QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "batchSend|start");
    }
    // Preset failure code; it stays unless dealResponse sets 0 for a parsed reply.
    mResCode = 3;
    while (mIndex < mFavIdList.size() && urlCount < 10 && contentCount < 5) {
      long id = mFavIdList.get(mIndex);
      FavoriteData fav = mFavDbMgr.getFavoriteData(id, "");
      // A favorite not found locally keeps its seeded result of 1.
      if (fav == null) {
        Util.usrLog(TAG, "batchSend|get fav fail. id:" + id);
      }else {
        boolean isVideo=false;
        VelneliaCommonMessage.CollectionSummary summary = fav.getCollectionSummary();
        // Only a video summary with category 2 counts as video for the type 5 decisions below.
        if(summary.video_summary.has() && summary.video_summary.category.get() == 2)
          isVideo=true;
        // Favorites with status 3 or no uuid are never sent to the server; the branches after this
        // block settle them from local data alone.
        if(fav.mStatus != 3 && !TextUtils.isEmpty(fav.mUuid)) 
        {
          // Items that already hold what is needed (a single picture, stored content for type 1,
          // or a share url for type 8) succeed without a request.
          if(Util.isSinglePic(fav))
            mResultMap.put(id, 0);
          else if(fav.mType==1 && null!=fav.getCollectionContent())
            mResultMap.put(id, 0);
          else if(fav.mType==8 && !TextUtils.isEmpty(fav.mShare_url))
            mResultMap.put(id, 0);
          else
          {
            // queue items that still need a server request, send once a batch is full
            if(fav.mType==1)
            {
              contentCount++;
              getContentIdList.add(id);
              getContentUuidList.add(fav.mUuid);
            }
            else if(fav.mType==8)
            {
              // Type 8 items from another business get their share url through the summary
              // command; the rest go through the batched share-add request.
              if(fav.isFromOtherBiz()) {
                summaryCount++;
                getSummaryIdList.add(id);
                getSummaryUuidList.add(fav.mUuid);
              }
              else
              {
                urlCount++;
                getUrlIdList.add(id);
                getUrlUuidList.add(fav.mUuid);
              }
            }
            else if(fav.mType==5)
            {
              if(isVideo)
                mResultMap.put(id, 1);
              else
                mResultMap.put(id, 0);
            }
            else if(fav.mType==6 || fav.mType==7)
            {
              mResultMap.put(id, 0);
            }
            // A full queue is sent alone and the method returns. mIndex must be advanced here
            // because the return skips the increment at the loop end. Other partly filled queues
            // keep their entries for a later batch.
            if (urlCount == 10) {
              getUrl();
              mIndex++;
              return true;
            }
            if(contentCount == 5) {
              getContent();
              mIndex++;
              return true;
            }
            if (summaryCount == 10) {
              getSummary();
              mIndex++;
              return true;
            }
          }
        }else if(fav.mType==8)
        {
          mResultMap.put(id, 1);
        }
        else if(fav.mType==7 || fav.mType==6)
        {
          mResultMap.put(id, 0);
        }
        else if(fav.mType==5)
        {
          if(isVideo)
            mResultMap.put(id, 1);
          else
            mResultMap.put(id, 0);
        }
        else if(fav.mType==1)
        {
          if(null!=fav.getCollectionContent())
            mResultMap.put(id, 0);
          else    
            mResultMap.put(id, 1);
        }
        else
          mResultMap.put(id, 1);
      }
      mIndex++;
    }
    // Reached when the list is exhausted or a cap stopped the loop; every partial queue is flushed
    // together.
    if (urlCount == 0 && contentCount == 0 && summaryCount == 0) {
      return false;
    }
    if (urlCount > 0) {
      getUrl();
    }
    if (contentCount > 0) {
      getContent();
    }
    if (summaryCount > 0) {
      getSummary();
    }
    return true;
  }
  
  /**
   * Requests summaries for every uuid in the summary queue. The command number is passed as
   * request user data so onResp can tell which queue the reply belongs to.
   */
  private void getSummary() {
    VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
           20015, mApp, mSkey);
    VelneliaCommonMessage.GetCollectionSummaryMsgReq get = new VelneliaCommonMessage.GetCollectionSummaryMsgReq();
    get.cid_list.addAll(getSummaryUuidList);
    VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
    reqBody.GetCollectionSummaryMsgReq_body.set(get);
    body.ReqMsg_body.set(reqBody);
    // Each send adds one pending request, which the matching onResp call removes.
    mPendingCount++;
    sendReq(this, VelneliaMessageHelper.packMsg(msgHead, body), true, false,
        Integer.valueOf(20015), QfavSrvAddrManager.getInstance().getSvrAddrList(4));
  }
  
  private void getUrl() {
    VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
        20027, mApp, mSkey);
    VelneliaCommonMessage.BatchVelneliaShareAddReq get = new VelneliaCommonMessage.BatchVelneliaShareAddReq();
    for (String wupload : getUrlUuidList) {
      VelneliaCommonMessage.VelneliaShareAddReq addReq = new VelneliaCommonMessage.VelneliaShareAddReq();
      // One share-add entry per uuid, in queue order, so the reply list can be matched to
      // getUrlIdList by index.
      addReq.pdir_key.set(ByteStringMicro.copyFromUtf8("velnelia_collector"));
      addReq.file_id.add(wupload);
      addReq.share_type.set(5);
      get.share_add_req_list.add(addReq);
    }
    VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
    reqBody.BatchVelneliaShareAddReq_body.set(get);
    body.ReqMsg_body.set(reqBody);
    mPendingCount++;
    sendReq(this, VelneliaMessageHelper.packMsg(msgHead, body), true, false, Integer.valueOf(20027), QfavSrvAddrManager.getInstance().getSvrAddrList(4));
  }
  
  /**
   * Fetches full content for every uuid in the content queue, tagged with its command number like
   * the other senders.
   */
  private void getContent() {
    VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
           20001, mApp, mSkey);
    VelneliaCommonMessage.GetCollectionContentMsgReq get = new VelneliaCommonMessage.GetCollectionContentMsgReq();
    get.cid_list.addAll(getContentUuidList);
    VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
    reqBody.GetCollectionContentMsgReq_body.set(get);
    body.ReqMsg_body.set(reqBody);
    mPendingCount++;
    sendReq(this, VelneliaMessageHelper.packMsg(msgHead, body), true, false,
        Integer.valueOf(20001), QfavSrvAddrManager.getInstance().getSvrAddrList(4));
  }

  @Override
  public void dealResponse(NetResp resp, VelneliaMsg jceBag) {
    // Any parsed reply resets the code to success; the branches below change only per-id results.
    mResCode = 0;
    if(jceBag.getMsgBody().RspMsg_body.BatchVelneliaShareAddRsp_body.has()) {
      VelneliaCommonMessage.BatchVelneliaShareAddRsp rsp = jceBag.getMsgBody().RspMsg_body.BatchVelneliaShareAddRsp_body.get();
      if(rsp.share_add_rsp_info_list.has()) {
        List<VelneliaCommonMessage.VelneliaShareAddRspInfo> velneliaShareAddRspInfoList =
                    rsp.share_add_rsp_info_list.get();
        // On a size mismatch the index pairing would not hold, so every url item keeps its current
        // result.
        if (velneliaShareAddRspInfoList.size() != getUrlIdList.size()) {
          Util.usrLog("belbebex", "GetItemsForwardInfo velneliaShareAddRspInfoList.size() != getUrlIdList.size()");
        }else {
          for (int i = 0; i < velneliaShareAddRspInfoList.size(); i++) {
            VelneliaCommonMessage.VelneliaShareAddRspInfo addRspInfo = velneliaShareAddRspInfoList.get(i);
            // Items with a nonzero result keep their earlier value of 1.
            if (addRspInfo.result.get() == 0) {
                VelneliaCommonMessage.VelneliaShareAddRsp shareInfo = addRspInfo.share_add_rsp.get();
                mFavDbMgr.updateFavoriteShare(getUrlIdList.get(i), shareInfo.raw_url.get());
                mResultMap.put(getUrlIdList.get(i), 0);
            }
          }
        }
      }
    }else if(jceBag.getMsgBody().RspMsg_body.GetCollectionContentMsgRsp_body.has()) {
      List<VelneliaCommonMessage.CollectionContent> list = jceBag.getMsgBody().RspMsg_body.GetCollectionContentMsgRsp_body.get().collection_content_list.get();
      // Pairs by index and stops at the shorter of the two lists; ids past a short reply keep
      // their result.
      for(int i = 0; null != list && i<getContentIdList.size() && i<list.size(); i++) {
        mFavDbMgr.updateFavoriteContent(getContentIdList.get(i), list.get(i));
        mResultMap.put(getContentIdList.get(i), 0);
      }
    }else if(jceBag.getMsgBody().RspMsg_body.GetCollectionSummaryMsgRsp_body.has()){
      List<VelneliaCommonMessage.Collection> list = jceBag.getMsgBody().RspMsg_body.GetCollectionSummaryMsgRsp_body.get().collection_list.get();
      for (int i = 0; null != list && i < getSummaryIdList.size() && i < list.size(); i++) {
        // Only a non-empty share url marks the item 0.
        if (list.get(i).share_url.has()
            && !TextUtils.isEmpty(list.get(i).share_url.get())) {
          mFavDbMgr.updateFavoriteShare(getSummaryIdList.get(i), list.get(i).share_url.get());
          mResultMap.put(getSummaryIdList.get(i), 0);
        }
      }
    }
  }
  
  @Override
  public void onResp(NetResp resp) {
    // The queue for this command is cleared only after super.onResp returns.
    super.onResp(resp);
 
    // mResCode is overwritten by each reply, so these lists keep each request's own outcome.
    if (resp.mReq.getUserData() instanceof Integer) {
      int op = ((Integer)resp.mReq.getUserData()).intValue();
      mOpList.add(op);
      mOpResultList.add(mResCode);
      mOpDetailList.add(mDetailCode);
      mOpDetailDesList.add(mDetailStr);
      // Clearing the answered queue and its count lets the next batchSend refill it from scratch.
      if(op == 20027) {
        getUrlIdList.clear();
        getUrlUuidList.clear();
        urlCount = 0;
      } else if (op == 20001) {
        getContentIdList.clear();
        getContentUuidList.clear();
        contentCount = 0;
      } else if (op == 20015) {
        getSummaryIdList.clear();
        getSummaryUuidList.clear();
        summaryCount = 0;
      }
    }
    Util.usrLog("belbebex", "GetItemsForwardInfo end: op = " + ((Integer)resp.mReq.getUserData()).intValue() + ",resCode=" + mResCode
        + ", errDescription:" + resp.mErrDesc
        + ",index:" + mIndex);
    // Wait for every request of the current batch before continuing.
    mPendingCount--;
    if (mPendingCount > 0) {
      return;
    }
    // If ids remain, start the next batch; if it queues nothing, fall through to notify.
    if(mIndex < mFavIdList.size()) {
      if (batchSend()) {
        return;
      }
    }

    notifyUI(mResCode);
  }
  
  /**
   * Publishes every result into mParams, the same Bundle that supplied the id list.
   */
  private void notifyUI(int resCode) {
    mResCode = 0;
    mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
    mParams.putSerializable("opList", mOpList);
    mParams.putSerializable("opResultList", mOpResultList);
    mParams.putSerializable("opDetailList", mOpDetailList);
    mParams.putSerializable("opDetailDesList", mOpDetailDesList);
    mParams.putSerializable("forward_result_map", mResultMap);

    // Favorites are re-read here so that content and share urls written by dealResponse are
    // included. For an id not found, the list gets whatever getFavoriteData returns.
    ArrayList<FavoriteData> favList = new ArrayList<FavoriteData>();
    for(long id : mFavIdList) {
      FavoriteData fav = mFavDbMgr.getFavoriteData(id, "");
      favList.add(fav);
    }
    mParams.putSerializable("favorite_list", favList);
    SendMsgToUI(null, VelneliaFacade.MSG_FAV_ITEMS_FORWARD, mParams);
  }
  
}
