/*
 * Uploads one text favorite and writes the server's answer back into its FavoriteData. run
 * combines the item's common info with its text summary and text content, nests the request inside
 * ReqMsgBody and MsgBody, and sends it with this task passed along. handleResponse checks the
 * transport result and then the server retCode. On success it stores the returned cid and collect
 * time, then sets status and reports through notifyResult.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 收藏文字
 *        
 */
public class UploadTextItemTask extends ProtoBase implements Runnable {

    public UploadTextItemTask(AppInterface app, Handler handler, FavoriteData favoriteData,String sessionKey) {
        super(app, handler, favoriteData,sessionKey);
    }
    
    @Override
    public void run() {
        // 构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20003,
                uin,sessionKey);

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadTextItemTask start:" + "favId=" + favoriteData.getId());
        }

        // 1.构造请求消息
        VelneliaCommonMessage.AddTextCollectionMsgReq bodyData = new VelneliaCommonMessage.AddTextCollectionMsgReq();
        
        // a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        // b.文本摘要信息
        VelneliaCommonMessage.TextSummary textSummData = (VelneliaCommonMessage.TextSummary) favoriteData.getCollectionSummary().text_summary.get();
        bodyData.summary.set(textSummData);

        // c.文本内容摘要
        VelneliaCommonMessage.TextContent textContData = (VelneliaCommonMessage.TextContent) favoriteData.getCollectionContent().text_content.get();
        bodyData.content.set(textContData);
        
        // d.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddTextCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        // 2.发送请求消息
        favoriteData.recalcCachedSize();

        // The request is sent only after recalcCachedSize has run on the complete item.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }
    
    @Override
    public void handleResponse(NetResp resp) {
        // The base handler runs before the inherited errorCode and responseBuffer are read.
        super.handleResponse(resp);
        // Outcomes: status 2 for a nonzero transport resultCode, with its code and description
        // copied; status 1 for a nonzero server retCode; status 0 when the text response body is
        // present. Example: resultCode 4 gives status 2 and errorCode 4.
        if (resp.resultCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                if (msg.retCode == 0) {
                    // If the body is missing, or errorCode was already nonzero, status is left
                    // unchanged.
                    if (msg.getRspMsg().RspMsg_body.AddTextCollectionMsgRsp_body.has()) {
                        VelneliaCommonMessage.AddTextCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddTextCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddTextCollectionMsgRsp_body.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                        // The server-issued cid replaces the item's mUuid, and both collect and
                        // modify time take the returned collect_time.
                        favoriteData.mUuid = bodyData.cid.get(); //重要
                        status = 0;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadTextItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadTextItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadTextItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called whichever branch was taken, so the listener gets the item after every reply
        // handled here.
        notifyResult(favoriteData, 3);
    }
    
}
