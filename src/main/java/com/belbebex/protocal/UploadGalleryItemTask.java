/*
 * Uploads one gallery favorite and writes the server's answer back into its FavoriteData. run
 * combines the item's common info with its gallery summary, nests the request inside ReqMsgBody
 * and MsgBody, and sends it with this task passed along. handleResponse parses the reply, stores
 * the returned cid and collect time on success, sets status to 0, 1 or 2, and reports through
 * notifyResult.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 收藏图集
 *        
 */
public class UploadGalleryItemTask extends ProtoBase implements Runnable {

    public UploadGalleryItemTask(AppInterface app, Handler handler, FavoriteData favoriteData, String sessionKey) {
        super(app, handler, favoriteData,sessionKey);
    }
    
    @Override
    public void run() {
        //构造头部
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20005,
                uin,sessionKey);

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadGalleryItemTask start:" + "uuid=" + favoriteData.mUuid + ",favId=" + favoriteData.getId());
        }

        //1.构造请求消息
        VelneliaCommonMessage.AddGalleryCollectionMsgReq bodyData = new VelneliaCommonMessage.AddGalleryCollectionMsgReq();
        
        //a.收藏通用信息
        VelneliaCommonMessage.CollectCommonInfo infoData = VelneliaMessageHelper.buildCommonInfo(favoriteData);
        bodyData.comm_info.set(infoData);

        //b.图集摘要信息
        VelneliaCommonMessage.GallerySummary gallerySummData = (VelneliaCommonMessage.GallerySummary) favoriteData.getCollectionSummary().gallery_summary.get();
        bodyData.gallery_summary.set(gallerySummData);

        //c.构造消息体
        VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.AddGalleryCollectionMsgReq_body.set(bodyData);
        msgBody.ReqMsg_body.set(reqMsgBody);

        //2.发送请求消息
        favoriteData.recalcCachedSize();

        // The request is sent only after recalcCachedSize has run on the fully built item.
        sendRequest(this, VelneliaMessageHelper.buildRequest(head, msgBody), true, true);
    }
    
    @Override
    public void handleResponse(NetResp resp) {
        // The base handler runs before errorCode and responseBuffer are read below.
        super.handleResponse(resp);
        // A nonzero transport resultCode gives status 2 and copies the transport error code and
        // description. With resultCode 0, a nonzero server retCode gives status 1. Example:
        // retCode 3 gives status 1 and errorCode 3.
        if (resp.resultCode == 0) {
            if (errorCode == 0L) {
                VelneliaMsg msg = VelneliaMessageHelper.parseMessage(responseBuffer.toByteArray());
                if (msg.retCode == 0) {
                    // Without the gallery response body, status keeps its earlier value.
                    if (msg.getRspMsg().RspMsg_body.AddGalleryCollectionMsgRsp_body.has()) {
                        status = 0;
                        VelneliaCommonMessage.AddGalleryCollectionMsgRsp bodyData = (VelneliaCommonMessage.AddGalleryCollectionMsgRsp) msg.getRspMsg().RspMsg_body.AddGalleryCollectionMsgRsp_body.get();
                        // The server's cid becomes the item's mUuid, and both collect and modify
                        // time take the returned collect_time.
                        favoriteData.mUuid = bodyData.cid.get();
                        favoriteData.mCollectTime = bodyData.collect_time.get();
                        favoriteData.mModifyTime = favoriteData.mCollectTime;
                    }
                } else {
                    QLog.i("belbebex", 1, "UploadGalleryItemTask end:ErrCode=" + msg.retCode);
                    status = 1;
                    errorCode = msg.retCode;
                }
            }
        } else {
            QLog.i("belbebex", 1, "UploadGalleryItemTask end:resCode=" + resp.errorCode + ", errDescription:" + resp.errorDesc);
            status = 2;
            errorCode = resp.errorCode;
            errorDesc = resp.errorDesc;
        }

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "UploadGalleryItemTask end:" + "favId=" + favoriteData.getId() + ",resCode=" + status + ", errDescription:" + resp.errorDesc);
        }

        // Called after every branch, so failures are reported the same way as success.
        notifyResult(favoriteData, 3);
    }

}
