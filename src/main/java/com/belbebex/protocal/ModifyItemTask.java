/*
 * Sends the edited contents of one favorite item to the server. When the server acknowledges, it
 * stores the returned modify time, resets the status and clears draft data locally. run builds and
 * sends the request from mFavoriteData, dealResponse updates and saves that same object, and
 * onResp always reports the object to the UI with the result codes and the edit time given at
 * construction.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 修改条目信息
 *
 */
public class ModifyItemTask extends ProtoBase implements Runnable {
    protected String TAG = "ModifyItemTask";
    private FavoriteList mFavDbMgr = null;
    /**
     * Edit time supplied by the caller, only echoed back in the UI message under editTime.
     */
    private long mEditTime = 0;

    public ModifyItemTask(AppInterface _app, Handler _handler, FavoriteData _data, String _skey,
            FavoriteList _db, long editTime) {
        super(_app, _handler, _data, _skey);
        mFavDbMgr = _db;
        mEditTime = editTime;
    }

    @Override
    public void run() {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "ModifyItemTask start:favId=" + mFavoriteData.getId());
        }
        VelneliaCommonMessage.MsgHead reqHead = VelneliaMessageHelper.buildHead(1,
                20012, mApp, mSkey);
        VelneliaCommonMessage.ModCollectionMsgReq req = new VelneliaCommonMessage.ModCollectionMsgReq();
        // Called on mFavoriteData before buildCollection reads the same object for the request.
        Util.compressAndSetRawData(mFavoriteData);
        req.collection.set(VelneliaMessageHelper.buildCollection(mFavoriteData, true));
        // Type 8 items also send their collection content, when present, in a separate content
        // field.
        if (8 == mFavoriteData.mType && null != mFavoriteData.getCollectionContent()) {
            req.content.set(mFavoriteData.getCollectionContent());
        }
        VelneliaCommonMessage.MsgBody reqBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.ModCollectionMsgReq_body.set(req);
        reqBody.ReqMsg_body.set(reqMsgBody);

        sendReq(this, VelneliaMessageHelper.packMsg(reqHead, reqBody), true, true);
    }

    @Override
    public void dealResponse(NetResp resp, VelneliaMsg msg) {
        // Without this response body nothing is saved here and mResCode is not changed by this
        // method.
        if (msg.getMsgBody().RspMsg_body.ModCollectionMsgRsp_body.has()) {
            VelneliaCommonMessage.ModCollectionMsgRsp rsp = msg.getMsgBody().RspMsg_body.ModCollectionMsgRsp_body.get();
            mFavoriteData.mModifyTime = rsp.modify_time.get();
            // Status 0 is set together with the server modify time, and the save below persists
            // both along with the cleared drafts. A failed save reports -3007.
            mFavoriteData.mStatus = 0;
            mFavoriteData.clearDraftsInfo();
            if (mFavDbMgr.saveFavoriteData(mFavoriteData, null)) {
                mResCode = 0;
            } else {
                mResCode = 3;
                mDetailCode = -3007;
                QLog.i(TAG, 1, "ModifyItemTask saveFavoriteData fail");
            }
        }
    }

    @Override
    public void onResp(NetResp resp) {
        super.onResp(resp);
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "ModifyItemTask end:favId=" + mFavoriteData.getId() + ",resCode=" + mResCode + ", errDescription:" + resp.mErrDesc);
        }
        // Unlike the group tasks, this builds a fresh Bundle, carrying the item id along with the
        // codes, network flag and edit time.
        Bundle par = new Bundle();
        par.putLong("id", mFavoriteData.getId());
        par.putLong("detailCode", mDetailCode);
        par.putString("detailStr", mDetailStr);
        par.putBoolean("networkAvailable", mIsNetworkAvaileble);
        par.putLong("editTime", mEditTime);
        SendMsgToUI(mFavoriteData, VelneliaFacade.MSG_FAV_ITEM_MODIFY, par);
    }
}
