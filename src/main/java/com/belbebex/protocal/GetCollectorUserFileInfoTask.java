/*
 * Requests the account's storage capacity and usage and reports them to a Handler. run builds a
 * request whose body holds an empty GetCollectorUserFileInfoReq and sends it with this task as the
 * response target. handleRspMsg reads capacity and used space from the reply, or records an error
 * code. onResp then packs the outcome into a Bundle and sends it through notifyResult. onResp
 * reads the fields that handleRspMsg sets, so those fields carry the result between the two
 * methods.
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

public class GetCollectorUserFileInfoTask
  extends ProtoBase
  implements Runnable
{
  /**
   * Both stay -1 until a reply carrying the response body is parsed, and they go into the Bundle
   * only when resCode is 0.
   */
  long totalSpace = -1L;
  long usedSpace = -1L;
  
  public GetCollectorUserFileInfoTask(AppInterface paramAppInterface, Handler paramHandler, FavoriteData paramFavoriteData, int paramInt, String paramString)
  {
    super(paramAppInterface, paramHandler, paramFavoriteData, paramInt, paramString);
  }
  
  @Override
  public void handleRspMsg(NetResp paramNetResp, VelneliaMsg paramVelneliaMsg)
  {
    if (paramVelneliaMsg.getMsgBody().RspMsg_body.GetCollectorUserFileInfoRsp_body.has())
    {
      VelneliaCommonMessage.GetCollectorUserFileInfoRsp localRsp = (VelneliaCommonMessage.GetCollectorUserFileInfoRsp)paramVelneliaMsg.getMsgBody().RspMsg_body.GetCollectorUserFileInfoRsp_body.get();
      this.totalSpace = localRsp.capacity.get();
      this.usedSpace = localRsp.used.get();
      this.resCode = 0;
      Util.logDebug("belbebex.GetUserInfoTask", "onResp|totalspace=" + this.totalSpace + ",usedspace=" + this.usedSpace);
      return;
    }
    // A reply without the body leaves both spaces at -1 and marks the task failed with resCode 3
    // and detail code -3005.
    this.resCode = 3;
    this.detailCode = -3005L;
    this.errDescription = "rsp pkg no GetCollectorUserInfoRsp_body field";
    Util.logDebug("belbebex.GetUserInfoTask", "onResp|rsp pkg wrong");
  }
  
  @Override
  public void onResp(NetResp paramNetResp)
  {
    super.onResp(paramNetResp);
    Util.logInfo("belbebex.GetUserInfoTask", "onResp|end:resCode=" + this.resCode + ",detailCode" + this.detailCode + ",errDescription:" + this.errDescription);
    Bundle localBundle = new Bundle();
    if (this.resCode == 0)
    {
      localBundle.putLong("total_space", this.totalSpace);
      localBundle.putLong("used_space", this.usedSpace);
      // The space numbers are stored for the account before the not-enough flag is computed for
      // that same account.
      SpaceUtil.saveSpaceInfo(this.app.getAccount(), this.totalSpace, this.usedSpace);
      localBundle.putBoolean("space_not_enough", SpaceUtil.isSpaceNotEnough(this.app.getAccount()));
    }
    // Detail code, description and network state go into every Bundle, so a failure Bundle has
    // these keys but no space keys.
    localBundle.putLong("detailCode", this.detailCode);
    localBundle.putString("detailStr", this.errDescription);
    localBundle.putBoolean("networkAvailable", this.networkAvailable);
    notifyResult(this.handler, 27, localBundle);
  }
  
  @Override
  public void run()
  {
    VelneliaCommonMessage.MsgHead localMsgHead = VelneliaMessageHelper.buildMsgHead(1, 20017, this.app, this.msgHeadParam, this.msgHeadExtra);
    if (QLog.isColorLevel()) {
      QLog.i("belbebex", 2, "run");
    }
    VelneliaCommonMessage.MsgBody localMsgBody = new VelneliaCommonMessage.MsgBody();
    VelneliaCommonMessage.ReqMsgBody localReqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
    localReqMsgBody.GetCollectorUserFileInfoReq_body.set(new VelneliaCommonMessage.GetCollectorUserFileInfoReq());
    localMsgBody.ReqMsg_body.set(localReqMsgBody);
    sendRequest(this, VelneliaMessageHelper.buildRequest(localMsgHead, localMsgBody), true, false);
  }
}
