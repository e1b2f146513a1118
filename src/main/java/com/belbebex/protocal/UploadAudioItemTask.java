/*
 * Uploads one audio favorite and records the server's reply on the same FavoriteData. run builds
 * an add-audio request from the item's common info plus its optional audio summary and content. It
 * nests that request inside ReqMsgBody and MsgBody and passes the result to sendRequest along with
 * this task. handleResponse then parses the reply, copies the server-issued id and collect time
 * back into the item, sets status and reports through notifyResult. The item is shared between the
 * two methods: run reads it and handleResponse writes it.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class UploadAudioItemTask extends ProtoBase implements Runnable {

    public UploadAudioItemTask(AppInterface app, Handler handler, FavoriteData favoriteData, String sessionKey) {
        super(app, handler, favoriteData, sessionKey);
    }

    @Override
    public void run() {
        // 构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20006,
                uin, sessionKey);

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadAudioItemTask start:" + "uuid=" + favoriteData.mUuid + ",favId=" + favoriteData.getId());
        }

        //1.构造请求消息
        VelneliaCommonMessage.AddAudioCollectionMsgReq bodyData = new VelneliaCommonMessage.AddAudioCollectionMsgReq();

        //a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        //b.音频摘要信息
        VelneliaCommonMessage.CollectionSummary colSummary = favoriteData.getCollectionSummary();
        // Summary and content are both optional. A null CollectionSummary or an unset
        // audio_summary leaves bodyData.summary unset instead of failing, and the content block
        // below follows the same rule.
        if (colSummary != null && colSummary.audio_summary.has()) {
            VelneliaCommonMessage.AudioSummary audioSummary = colSummary.audio_summary.get();
            bodyData.summary.set(audioSummary);
        }

        //c.音频内容
        VelneliaCommonMessage.CollectionContent colContent = favoriteData.getCollectionContent();
        if (colContent != null && colContent.audio_content.has()) {
            VelneliaCommonMessage.AudioContent audioContent = colContent.audio_content.get();
            bodyData.content.set(audioContent);
        }

        //d.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        // The typed request goes into ReqMsgBody, which goes into MsgBody, and buildRequest joins
        // that with the header.
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddAudioCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        //2.发送请求消息
        favoriteData.recalcCachedSize();

        // recalcCachedSize runs only after every part of the request has been set, just before
        // sending.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }

    @Override
    public void handleResponse(NetResp resp) {
        // The base handler runs first; the checks below then read the inherited errorCode and
        // responseBuffer.
        super.handleResponse(resp);
        // Outcomes: status 0 when the transport and the server both succeed and the reply carries
        // the audio response body, 1 when the server's retCode is nonzero, 2 when the transport
        // resultCode is nonzero. Example: resultCode 0 with retCode 5 gives status 1 and errorCode
        // 5.
        if (resp.resultCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                if (msg.retCode == 0) {
                    // If this body is absent, or errorCode was already nonzero, status and
                    // errorCode are left as they were.
                    if (msg.getRspMsg().RspMsg_body.AddAudioCollectionMsgRsp_body.has()) {
                        VelneliaCommonMessage.AddAudioCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddAudioCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddAudioCollectionMsgRsp_body.get();
                        // The returned cid replaces mUuid, and the modify time is set equal to the
                        // new collect time.
                        favoriteData.mUuid = bodyData.cid.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                        status = 0;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadAudioItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadAudioItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadAudioItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called whichever branch was taken, passing the updated item.
        notifyResult(favoriteData, 3);
    }

}
