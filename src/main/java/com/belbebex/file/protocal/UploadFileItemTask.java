/*
 * Creates a file favorite on the server and, on success, writes back the returned uuid and times
 * and saves the record. run packs the favorite's common info and file summary into an
 * AddFileCollectionMsgReq. onResp sorts the reply into mResCode and mDetailCode, updates
 * mFavoriteData from the reply body and persists it through mDbMgr. It then posts that same
 * FavoriteData to the UI handler as message 3, whatever the outcome.
 */
package com.belbebex.file.protocal;

import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.file.data.QfavFileConstants.Result;
import com.belbebex.protocal.ProtoBase;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.protocal.VelneliaMsg;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class UploadFileItemTask extends ProtoBase implements Runnable {
	public static final String TAG = "belbebex.UploadFileItemTask"; 
	/**
	 * Store that persists the favorite after success; when null, nothing is saved.
	 */
	FavoriteList mDbMgr = null;

	public UploadFileItemTask(AppInterface ai, Handler handle, FavoriteData Data, String key, FavoriteList dbMgr) {
		super(ai, handle, Data, key);
		mDbMgr = dbMgr;
	}

	@Override
	public void run() {		
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20007, mApp, mSkey);
		
		VelneliaCommonMessage.AddFileCollectionMsgReq req = new VelneliaCommonMessage.AddFileCollectionMsgReq();
		req.comm_info.set(VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData));
		
		VelneliaCommonMessage.FileSummary fileSummary = mFavoriteData.getCollectionSummary().file_summary.get();
		req.file_summary.set(fileSummary);
		
		VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
		reqBody.AddFileCollectionMsgReq_body.set(req);
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		msgBody.ReqMsg_body.set(reqBody);
		
		mFavoriteData.recalcCachedSize();

		sendReq(this, VelneliaMessageHelper.packMsg(head, msgBody),true,true);
		Util.colorLog(TAG, "run():favId="+ mFavoriteData.getId() 
							+ ",filename=" + fileSummary.src_file_info.name.get());
	}

	@Override
	public void onResp(NetResp resp) {
		super.onResp(resp);
		if (resp.mResult == 0) {
			VelneliaCommonMessage.AddFileCollectionMsgRsp rspbody = null;
			if(mDetailCode == 0){
				VelneliaMsg msg = VelneliaMessageHelper.unpackMsg(mOutputStream.toByteArray());
				if (msg.nErrCode == 0) {
					if (msg.getMsgBody().RspMsg_body.AddFileCollectionMsgRsp_body.has()) {
						rspbody = msg.getMsgBody().RspMsg_body.AddFileCollectionMsgRsp_body.get();
						// The server-assigned cid becomes the favorite's uuid, and its modify time
						// starts out equal to the collect time.
						mFavoriteData.mUuid = rspbody.cid.get();
						mFavoriteData.mCollectTime = rspbody.collect_time.get(); 
						mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
						mResCode = Result.SUCC;
						Util.colorLog(TAG, "onResp:succ->favId="
										+ mFavoriteData.getId() + ",uuid="
										+ mFavoriteData.mUuid);
					} else {
						mResCode = Result.ERR_SVR;
						// A success code without a body counts as a server error with detail -1,
						// and the uuid stays unchanged.
						mDetailCode = -1;
						QLog.i(TAG, 1, "onResp:error->favId="
										+ mFavoriteData.getId()
										+ "rspbody is null.");
					}
				} else {
					mResCode = Result.ERR_SVR;
					mDetailCode = msg.nErrCode;
					QLog.i(TAG, 1, "onResp:error->favId="
							+ mFavoriteData.getId() + ",result=" + mResCode
							+ ",retcode=" + mDetailCode);
				}
			}else{
				mResCode = Result.ERR_SVR;
				QLog.i(TAG, 1, "onResp:error->favId="
						+ mFavoriteData.getId() + ",result=" + mResCode
						+ ",retcode=" + mDetailCode);
			}
		} else {
			mResCode = Result.ERR_HTTP;
			mDetailCode = resp.mErrCode;
			mDetailStr = resp.mErrDesc;
			QLog.i(TAG, 1, "onResp:error->favId="
					+ mFavoriteData.getId() + ",result=" + mResCode
					+ ",retcode=" + mDetailCode + ",errmsg="
					+ mDetailStr);
		}
		// Saving needs success, a store and a non-empty uuid, and mStatus is set to 0 only on that
		// path, before saveAndDelFavoriteData.
		if(mResCode == Result.SUCC && mDbMgr != null && !TextUtils.isEmpty(mFavoriteData.mUuid)){
			mFavoriteData.mStatus = 0;
			mDbMgr.saveAndDelFavoriteData(mFavoriteData);
		}
		// The UI always gets the favorite itself rather than the reply body, and no bundle of
		// detail fields is attached here.
		SendMsgToUI(mFavoriteData, 3);
	}
}
