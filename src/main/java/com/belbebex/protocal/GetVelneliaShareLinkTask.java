/*
 * Asks the server, with command 12001, to create a share link for one favorite's uuid, using the
 * same share-add fields as the batched requests in GetItemsForwardInfo. run builds and sends the
 * request, and dealResponse copies the returned raw url into the favorite object. onResp then
 * wraps the favorite, the result code and the detail fields into a Message for mHandler.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * Requests a Velnelia share link for one favorite and delivers the result with message 10.
 */
public class GetVelneliaShareLinkTask extends ProtoBase implements Runnable {

  protected String TAG = "GetVelneliaShareLinkTask";
  /**
   * Stamped right after sendReq in run; onResp subtracts it to log how long the request took.
   */
  private long mCurTime = 0;

  public GetVelneliaShareLinkTask(AppInterface app, Handler handler,
      FavoriteData fav, String skey) {
    super(app, handler, fav, skey);
  }

  public void run() {
    VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
        12001, mApp, mSkey);
    if (QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "GetVelneliaShareLinkTask start:favId="
          + mFavoriteData.getId());
    }
    VelneliaCommonMessage.VelneliaShareAddReq req = new VelneliaCommonMessage.VelneliaShareAddReq();
    req.pdir_key.set(ByteStringMicro.copyFromUtf8("velnelia_collector"));
    req.file_id.add(mFavoriteData.mUuid);
    req.share_type.set(5);
    VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
    reqBody.VelneliaShareAddReq_body.set(req);
    body.ReqMsg_body.set(reqBody);
    mFavoriteData.recalcCachedSize();
    sendReq(this, VelneliaMessageHelper.packMsg(msgHead, body), true, true);
    mCurTime = System.currentTimeMillis();
  }

  @Override
  public void dealResponse(NetResp resp, VelneliaMsg jceBag) {
    if(jceBag.getMsgBody().RspMsg_body.VelneliaShareAddRsp_body.has()) {
      VelneliaCommonMessage.VelneliaShareAddRsp rsp = jceBag.getMsgBody().RspMsg_body.VelneliaShareAddRsp_body.get();
      // Only the in-memory favorite is changed; no database update happens here, so the receiver
      // gets the url through msg.obj.
      mFavoriteData.mShare_url = rsp.raw_url.get();
      // Without the share-add body, mResCode is not touched here.
      mResCode = 0;
    }
  }

  @Override
  public void onResp(NetResp resp) {
    super.onResp(resp);
    if (QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "GetVelneliaShareLinkTask cost" + (System.currentTimeMillis() - mCurTime));
    }
    if (QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "GetVelneliaShareLinkTask end:favId=" + mFavoriteData.getId()
          + ",resCode=" + mResCode + ", errDescription:" + resp.mErrDesc);
    }

    Bundle ext = new Bundle();
    ext.putLong("id", mFavoriteData.getId());
    ext.putLong("detailCode", mDetailCode);
    ext.putString("detailStr", mDetailStr);
    ext.putBoolean("networkAvailable", mIsNetworkAvaileble);

    // The result code travels in arg1 and the favorite in obj; the message is dropped when no
    // handler was given.
    Message msg = Message.obtain();
    msg.what = VelneliaFacade.MSG_FAV_GET_WEIYUNSHARELINK;
    msg.obj = mFavoriteData;
    msg.setData(ext);
    msg.arg1 = mResCode;
    if (mHandler != null) {
      mHandler.sendMessage(msg);
    }

  }
  
}
