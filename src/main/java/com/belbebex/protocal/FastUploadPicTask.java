/*
 * Sends a favorite's pictures to the server in batches of at most ten per request and collects
 * each batch's per-picture results. The whole list is reported to the UI once every batch is done
 * or one fails. run resets the cursor mPicListIdx and sends the first batch. Each onResp sends the
 * next batch while pictures remain and mResCode is 0, so the batches go out one after another.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class FastUploadPicTask extends ProtoBase implements Runnable {
    protected String TAG = "FastUploadPicTask";

    private long mFavId;
    private List<VelneliaCommonMessage.PicInfo> mUploadPicList; // 上传图片列表
    private int mPicListIdx = 0;

    private List<VelneliaCommonMessage.FastUploadPicResult> mFastUploadPicResultList = new ArrayList<VelneliaCommonMessage.FastUploadPicResult>(); // 结果

    private long mEditTime = 0;// 非协议数据字段

    public FastUploadPicTask(AppInterface app, Handler handler, long favorId, List<VelneliaCommonMessage.PicInfo> uploadPiclist, String name,
            long editTime) {
        super(app, handler, null, name);
        mFavId = favorId;
        mUploadPicList = uploadPiclist;
        mEditTime = editTime;
    }

    public void run() {
        mPicListIdx = 0;
        sendBatchFastUpload();
    }

    private void sendBatchFastUpload(){
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20010, mApp, mSkey);
        VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsg = new VelneliaCommonMessage.ReqMsgBody();
        VelneliaCommonMessage.FastUploadResourceMsgReq fastUploadMsgReq = new VelneliaCommonMessage.FastUploadResourceMsgReq();

        QLog.i(TAG, 1, "sendBatchFastUpload|favId=" + mFavId + ",list.size=" + mUploadPicList.size() + ",piclistIdx=" + mPicListIdx);
        // 每批最多 10 张
        while (mPicListIdx < mUploadPicList.size()) {
            fastUploadMsgReq.pic_info_list.add(mUploadPicList.get(mPicListIdx));
            mPicListIdx++;
            if (fastUploadMsgReq.pic_info_list.size() % 10 == 0) {
                break;
            }
        }
        reqMsg.FastUploadResourceMsgReq_body.set(fastUploadMsgReq);
        body.ReqMsg_body.set(reqMsg);
        byte[] wyMsg = VelneliaMessageHelper.packMsg(head, body);
        sendReq(this, wyMsg, true, true);
    }

    /**
     * Without a result body in the response, mResCode is left as it was. Otherwise this batch's
     * results are appended to the running list.
     */
    public void dealResponse(NetResp netResp, VelneliaMsg msg) {
        if (!msg.getMsgBody().RspMsg_body.FastUploadResourceMsgRsp_body.has()) {
            return;
        }
        VelneliaCommonMessage.FastUploadResourceMsgRsp rsp = msg.getMsgBody().RspMsg_body.FastUploadResourceMsgRsp_body.get();
        mFastUploadPicResultList.addAll(rsp.pic_result_list.get());

        mResCode = 0; 
    }

    @Override
    public void onResp(NetResp rsp) {
        super.onResp(rsp);
        
        QLog.i("belbebex", 1, "onResp|end:favId=" + mFavId + ",resCode=" + mResCode + ", errDescription:" + rsp.mErrDesc + ",list.size=" + mUploadPicList.size()
                + ",piclistIdx=" + mPicListIdx);
        // A failed batch ends the loop, and the results gathered so far are still sent to the UI.
        if (mPicListIdx < mUploadPicList.size() && mResCode == 0) {
            sendBatchFastUpload();
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", mFavId);
            bundle.putLong("detailCode", mDetailCode);
            bundle.putString("detailStr", mDetailStr);
            bundle.putBoolean("networkAvailable", mIsNetworkAvaileble);
            // Passed back to the UI unchanged, beside the results.
            bundle.putLong("editTime", mEditTime);// 非协议数据字段
            SendMsgToUI(mFastUploadPicResultList, VelneliaFacade.MSG_FAV_FAST_PIC_UPLOADED, bundle);
        }
    }
}
