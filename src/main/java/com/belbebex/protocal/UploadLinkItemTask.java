/*
 * Uploads one web-link favorite and updates its FavoriteData from the reply. run combines the
 * item's common info with its link summary and nests the request inside ReqMsgBody and MsgBody. It
 * then sends the request with this task passed along. handleResponse checks the transport result
 * first and the server retCode second. On success it stores the returned cid and collect time,
 * sets status, and reports through notifyResult.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 收藏网页链接
 * 
 */

public class UploadLinkItemTask extends ProtoBase implements Runnable {

    public UploadLinkItemTask(AppInterface app, Handler handler, FavoriteData favoriteData,String sessionKey) {
        super(app, handler, favoriteData,sessionKey);
    }

    @Override
    public void run() {
        //构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20004,
                uin, sessionKey);

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadLinkItemTask start:" + "favId=" + favoriteData.getId());
        }

        // 1.构造请求消息
        VelneliaCommonMessage.AddLinkCollectionMsgReq bodyData = new VelneliaCommonMessage.AddLinkCollectionMsgReq();

        // a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        // b.链接分享摘要信息
        VelneliaCommonMessage.LinkSummary linkSummData = (VelneliaCommonMessage.LinkSummary) favoriteData.getCollectionSummary().link_summary.get();
        bodyData.link_summary.set(linkSummData);

        // c.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddLinkCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        // 2.发送请求消息
        favoriteData.recalcCachedSize();

        // recalcCachedSize runs once the request is complete and before it is sent.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }

    @Override
    public void handleResponse(NetResp resp) {
        // Runs the base handler first; errorCode and responseBuffer are read only after it.
        super.handleResponse(resp);
        // Status is 2 for a nonzero transport resultCode, 1 for a nonzero server retCode, and 0
        // only when the link response body is present. Example: resultCode 0, retCode 0 and the
        // body present store the cid and give status 0.
        if (resp.resultCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                if (msg.retCode == 0) {
                    // If this body is missing, status is left unchanged.
                    if (msg.getRspMsg().RspMsg_body.AddLinkCollectionMsgRsp_body.has()) {
                        VelneliaCommonMessage.AddLinkCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddLinkCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddLinkCollectionMsgRsp_body.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                        // The server-issued cid replaces whatever mUuid held before the upload.
                        favoriteData.mUuid = bodyData.cid.get(); //重要
                        status = 0;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadLinkItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadLinkItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadLinkItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called on every path, with the updated item.
        notifyResult(favoriteData, 3);
    }

}
