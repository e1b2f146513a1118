/*
 * Requests preview information for a favorite's file and posts the result to the UI handler as
 * message 17. run takes the file info from the collection summary's file summary, not from the
 * file info list, and sends it with the favorite's uuid. onResp sorts the reply into result and
 * detail codes, then sends the parsed body with the id, detail code, detail text and network
 * availability.
 */
package com.belbebex.file.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.data.QfavFileConstants.Result;
import com.belbebex.protocal.ProtoBase;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.protocal.VelneliaMsg;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class ApplyFilePreviewUrlTask extends ProtoBase implements Runnable {
	public static final String TAG = "belbebex.ApplyFilePreviewUrlTask"; 
	
	public ApplyFilePreviewUrlTask(AppInterface ai, Handler handle, FavoriteData Data,String key) {
		super(ai, handle, Data, key);
	}

	@Override
	public void run() {
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(
				1, 20018, mApp, mSkey);
		
		// The file info comes from the collection summary, so the favorite must hold a file
		// summary before run.
		VelneliaCommonMessage.FileInfo fileInfo = mFavoriteData.getCollectionSummary().file_summary.file_info.get();
		
		VelneliaCommonMessage.GetFilePreviewInfoReq msgReq = new VelneliaCommonMessage.GetFilePreviewInfoReq();
		msgReq.cid.set(mFavoriteData.mUuid);
		msgReq.file_info.set(fileInfo);
		
		VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
		reqBody.GetFilePreviewInfoReq_body.set(msgReq);
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		msgBody.ReqMsg_body.set(reqBody);
		
		sendReq(this, VelneliaMessageHelper.packMsg(head, msgBody), true,true);
		Util.colorLog(TAG, "run:uuid=" + mFavoriteData.mUuid + ",filename=" + fileInfo.name.get());
	}

	@Override
	public void onResp(NetResp resp) {
		super.onResp(resp);
		VelneliaCommonMessage.GetFilePreviewInfoRsp rspBody = null;
		// Result.SUCC is 0, the same value the other tasks compare mResult against.
		if (resp.mResult == Result.SUCC) {
			if (mDetailCode == 0) {
				// The reply bytes in mOutputStream are unpacked only after super.onResp has run
				// and only when the detail code is 0.
				VelneliaMsg msg = VelneliaMessageHelper.unpackMsg(mOutputStream.toByteArray());
				if (msg.nErrCode == 0) {
					if (msg.getMsgBody().RspMsg_body
							.GetFilePreviewInfoRsp_body.has()) {
						rspBody = msg.getMsgBody().RspMsg_body
								.GetFilePreviewInfoRsp_body.get();
						mResCode = Result.SUCC;
						Util.colorLog(TAG, "onResp:succ->uuid=" + mFavoriteData.mUuid);
					} else {
						Util.colorLog(TAG, "onResp:error->uuid="
								+ mFavoriteData.mUuid + ",rspbody is null.");
					}
				} else {
					mResCode = Result.ERR_SVR;
					// On a server error the message's own error code replaces the detail code,
					// while mDetailStr keeps whatever it held.
					mDetailCode = msg.nErrCode;
					QLog.i(TAG, 1, "onResp:error->uuid"
							+ mFavoriteData.mUuid + ",result=" + mResCode
							+ ",retcode=" + mDetailCode);
				}
			}else{
				mResCode = Result.ERR_SVR;
				QLog.i(TAG, 1, "onResp:error->uuid"
						+ mFavoriteData.mUuid + ",result=" + mResCode
						+ ",retcode=" + mDetailCode);
			}
		} else {
			mResCode = Result.ERR_HTTP;
			// On transport failure the code and text come from the network response.
			mDetailCode = resp.mErrCode;
			mDetailStr = resp.mErrDesc;
			QLog.i(TAG, 1, "onResp:error->uuid"
					+ mFavoriteData.mUuid + ",result=" + mResCode
					+ ",retcode=" + mDetailCode + ",errmsg="
					+ mDetailStr);
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("id", mFavoriteData.getId());
		bundle.putLong("detailCode", mDetailCode);
		bundle.putString("detailStr", mDetailStr);
		bundle.putBoolean("networkAvailable", mIsNetworkAvaileble);
		// rspBody stays null unless a preview body was present, so the handler must check it
		// before use.
		SendMsgToUI(rspBody, 17, bundle);
	}
}
