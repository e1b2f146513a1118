/*
 * Uploads one rich-media favorite and updates its FavoriteData from the reply. run builds an
 * add-rich-media request from the item's common info plus its optional summary and content, nests
 * it inside ReqMsgBody and MsgBody, and sends it with this task passed along. Unlike the other
 * upload tasks shown, it logs nothing at the start. handleResponse parses the reply and, on
 * success, stores the returned cid, collect time and share URL. It then sets status and reports
 * through notifyResult.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class UploadRichMediaItemTask extends ProtoBase implements Runnable {

    public UploadRichMediaItemTask(AppInterface app, Handler handler, FavoriteData favoriteData, String sessionKey) {
        super(app, handler, favoriteData, sessionKey);
    }

    @Override
    public void run() {
        // 构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20009,
                uin, sessionKey);

        // 1.构造请求消息
        VelneliaCommonMessage.AddRichMediaCollectionMsgReq bodyData = new VelneliaCommonMessage.AddRichMediaCollectionMsgReq();

        // a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        // b.富媒体摘要信息
        VelneliaCommonMessage.CollectionSummary colSummary = favoriteData.getCollectionSummary();
        // Summary and content are optional. A null container or an unset rich_media field leaves
        // the matching request field unset, and the request is still sent.
        if (colSummary != null && colSummary.rich_media_summary.has()) {
            bodyData.summary.set(colSummary.rich_media_summary.get());
        }

        // c.富媒体内容
        VelneliaCommonMessage.CollectionContent colContent = favoriteData.getCollectionContent();
        if (colContent != null && colContent.rich_media_content.has()) {
            bodyData.content.set(colContent.rich_media_content.get());
        }

        // d.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        // The typed request is placed inside ReqMsgBody, which goes inside MsgBody, before
        // buildRequest adds the header.
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddRichMediaCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        // 2.发送请求消息
        favoriteData.recalcCachedSize();

        // recalcCachedSize runs after every part has been set and just before sending.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }

    @Override
    public void handleResponse(NetResp resp) {
        // The base handler goes first; errorCode and responseBuffer are read only afterwards.
        super.handleResponse(resp);
        // Status 2 comes from a nonzero transport resultCode, and status 1 from a nonzero server
        // retCode. Status 0 is set only when the rich-media response body is present. Example:
        // retCode 2 gives status 1 and errorCode 2.
        if (resp.resultCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                if (msg.retCode == 0) {
                    // Without this body, status keeps its earlier value.
                    if (msg.getRspMsg().RspMsg_body.AddRichMediaCollectionMsgRsp_body.has()) {
                        status = 0;
                        VelneliaCommonMessage.AddRichMediaCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddRichMediaCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddRichMediaCollectionMsgRsp_body.get();
                        favoriteData.mUuid = bodyData.cid.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        // This task alone also copies share_url into the item; the modify time
                        // then takes the new collect time.
                        favoriteData.mShare_url = bodyData.share_url.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadRichMediaItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadRichMediaItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadRichMediaItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called on every path, with the updated item.
        notifyResult(favoriteData, 3);
    }
}
