/*
 * Uploads one location favorite and stores the server's answer on its FavoriteData. run combines
 * the item's common info with its location summary, nests the request inside ReqMsgBody and
 * MsgBody, and sends it with this task passed along. handleResponse accepts the reply only when
 * both the transport resultCode and the transport errorCode are zero. It then checks the server
 * retCode, copies the returned cid and collect time, sets status and calls notifyResult.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 收藏位置信息
 *       
 */
public class UploadLocationItemTask extends ProtoBase implements Runnable {

    public UploadLocationItemTask(AppInterface app, Handler handler, FavoriteData favoriteData,String sessionKey) {
        super(app, handler, favoriteData,sessionKey);
    }
    
    @Override
    public void run() {
        //构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20008,
                uin,sessionKey);

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadLocationItemTask start:" + "favId=" + favoriteData.getId());
        }

        //1.构造请求消息
        VelneliaCommonMessage.AddLocationCollectionMsgReq bodyData = new VelneliaCommonMessage.AddLocationCollectionMsgReq();
        
        //a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        //b.位置摘要信息
        VelneliaCommonMessage.LocationSummary locSummData = (VelneliaCommonMessage.LocationSummary) favoriteData.getCollectionSummary().location_summary.get();
        bodyData.summary.set(locSummData);

        //c.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddLocationCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        //2.发送请求消息
        favoriteData.recalcCachedSize();

        // The request goes out only after recalcCachedSize has run on the finished item.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }
    
    @Override
    public void handleResponse(NetResp resp) {
        // The base handler runs before the inherited errorCode and responseBuffer are read.
        super.handleResponse(resp);
        // This task also requires resp.errorCode to be 0. Example: resultCode 0 with errorCode 7
        // takes the else branch, giving status 2 and errorCode 7.
        if (resp.resultCode == 0 && resp.errorCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                // A nonzero server retCode gives status 1 and becomes errorCode. If retCode is 0
                // but the location body is absent, status is left unchanged.
                if (msg.retCode == 0) {
                    if (msg.getRspMsg().RspMsg_body.AddLocationCollectionMsgRsp_body.has()) {
                        VelneliaCommonMessage.AddLocationCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddLocationCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddLocationCollectionMsgRsp_body.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                        // The returned cid becomes the item's mUuid, and the modify time matches
                        // the new collect time.
                        favoriteData.mUuid = bodyData.cid.get(); //重要
                        status = 0;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadLocationItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadLocationItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadLocationItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called after every branch, passing the item whether or not the upload succeeded.
        notifyResult(favoriteData, 3);
    }
    
}
