/*
 * Fetches the collector's total and used storage space with one request carrying an empty
 * user-info body, then reports it to the UI. run sends the request, and dealResponse extracts the
 * two sizes or records a failure code. onResp then stores a space flag for the account and posts
 * MSG_FAV_GET_USER_INFO with the action that started the task.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.util.SpaceUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class GetUserInfoTask extends ProtoBase implements Runnable {

  private static final String TAG = "belbebex.GetUserInfoTask";
  /**
   * The caller-chosen action is only echoed back as action_from_type, so the receiver can tell
   * which flow asked for the space info.
   */
  public static final int ACTION_ADD_FAV = 1;
  public static final int ACTION_MODIFY_FAV = 2;
  public static final int ACTION_REUPLOADALL = 3;
  public static final int ACTION_REUPLOAD = 4;
  /**
   * Both stay -1 until a successful reply fills them.
   */
  long totalSpace = -1;
  long usedSpace = -1;
  private int mAction = ACTION_ADD_FAV;
  
  public GetUserInfoTask(AppInterface app, Handler handler, FavoriteData favData, String skey, int action) {
    super(app, handler, favData, skey);
    mAction = action;
  }

  public void run() {
    VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
        20020, mApp, mSkey);
    if(QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "run");
    }

    VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
    VelneliaCommonMessage.GetCollectorUserInfoReq spaceReq = new VelneliaCommonMessage.GetCollectorUserInfoReq();
    reqBody.GetCollectorUserInfoReq_body.set(spaceReq);
    body.ReqMsg_body.set(reqBody);
    sendReq(this, VelneliaMessageHelper.packMsg(msgHead, body), true, false);
  }

  @Override
  public void dealResponse(NetResp resp, VelneliaMsg jceBag) {
    // A reply without the user-info body counts as a failure with detail code -3005.
    if(jceBag.getMsgBody().RspMsg_body.GetCollectorUserInfoRsp_body.has()) {
      VelneliaCommonMessage.GetCollectorUserInfoRsp getUserInfoRpt = jceBag.getMsgBody().RspMsg_body.
        GetCollectorUserInfoRsp_body.get();
      totalSpace = getUserInfoRpt.toatal_space.get();
      usedSpace = getUserInfoRpt.used_space.get();
      mResCode = 0;
      Util.usrLog(TAG, "onResp|totalspace=" + totalSpace + ",usedspace=" + usedSpace);
    }
    else
    {
      mResCode = 3;
      mDetailCode = -3005;
      mDetailStr = "rsp pkg no GetCollectorUserInfoRsp_body field";
      Util.usrLog(TAG, "onResp|rsp pkg wrong");
    }
  }

  @Override
  public void onResp(NetResp resp) {
    super.onResp(resp);
    Util.colorLog(TAG, "onResp|end:resCode=" + mResCode + ",detailCode" + mDetailCode + ",errDescription:" + mDetailStr);
    Bundle ext = new Bundle();
    // Space values and the flag are added only on success; a failure bundle carries just the
    // action, detail code, text and network state.
    if(mResCode == 0) {
      ext.putLong("total_space", totalSpace);
      ext.putLong("used_space", usedSpace);
      // The flag is first saved from the new sizes and then read back, so space_not_enough
      // reflects this reply.
      SpaceUtil.setSpaceFlag(mApp.getAccount(), totalSpace, usedSpace);
      ext.putBoolean("space_not_enough", SpaceUtil.getSpaceFlag(mApp.getAccount()));
    }
    ext.putInt("action_from_type", mAction);
    ext.putLong("detailCode", mDetailCode);
    ext.putString("detailStr", mDetailStr);
    ext.putBoolean("networkAvailable", mIsNetworkAvaileble);
    SendMsgToUI(mFavoriteData, VelneliaFacade.MSG_FAV_GET_USER_INFO, ext);
  }
  
}
