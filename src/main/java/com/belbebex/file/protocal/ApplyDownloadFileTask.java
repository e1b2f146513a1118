/*
 * Asks the server for download information about the first file of a favorite, with
 * request_snapshot following the thumb mode, and posts the reply to the UI handler as message 16.
 * run builds and sends the request, and onResp sorts the outcome into mResCode and mDetailCode,
 * then sends the parsed body with a bundle of detail fields. mTaskState goes from 0 to 1 in run,
 * and to 2 in onResp or stop. Because onResp acts only at state 1, stopping a task before its
 * reply arrives suppresses the UI message. buildTaskInfo and isTaskOf let callers find a task by
 * favorite id and thumb mode.
 */
package com.belbebex.file.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.data.QfavFileConstants.Result;
import com.belbebex.protocal.ProtoBase;
import com.belbebex.protocal.RunnableTask;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.protocal.VelneliaMsg;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplyDownloadFileTask extends ProtoBase implements RunnableTask {
	
	public static final String TAG = "belbebex.ApplyDownloadFileTask"; 
	// 0: 初始, 1: 请求中, 2: 已结束或已取消
	AtomicInteger mTaskState = new AtomicInteger(0);
	public static final String FAVORITE_ID = "favoriteId";//长整型
	public static final String THUMB_MODE = "thumbMode"; //布尔值
	private boolean mThumbMode = false; 

	public ApplyDownloadFileTask(AppInterface ai, Handler handle, FavoriteData Data, String key, boolean thumbMode){
		super(ai, handle, Data, key);
		mThumbMode = thumbMode;
	}
	
	@Override
	public void run() {
		// Skips a task that is already stopped or answered, so nothing is sent after stop().
		if(isAtStateOf(2)){
			return;
		}
		mTaskState.set(1);
		
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20014, mApp, mSkey);
		List<VelneliaCommonMessage.FileInfo> fileInfoList = mFavoriteData.getFileInfo();
		// With no file info the UI still gets message 16, but with a null payload and only the id,
		// so its handler must accept a null body that has no detail fields.
		if(fileInfoList == null || fileInfoList.size() < 1){
			Bundle bundle = new Bundle();
			bundle.putLong("id", mFavoriteData.getId());
			SendMsgToUI(null, 16, bundle);
			return;
		}
		// Only the first file entry is requested; any further entries are ignored.
		VelneliaCommonMessage.FileInfo fileInfo = fileInfoList.get(0);
		VelneliaCommonMessage.ApplyDownloadFileMsgReq applyDownLoadReq = new VelneliaCommonMessage.ApplyDownloadFileMsgReq();
		applyDownLoadReq.cid.set(mFavoriteData.mUuid);
		applyDownLoadReq.file_info.set(fileInfo);
		applyDownLoadReq.request_snapshot.set(mThumbMode);
		
		VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
		reqBody.ApplyDownloadFileMsgReq_body.set(applyDownLoadReq);
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		msgBody.ReqMsg_body.set(reqBody);
		
		sendReq(this, VelneliaMessageHelper.packMsg(head, msgBody),true,true);
		Util.colorLog(TAG, "run:uuid=" + mFavoriteData.mUuid + ",filename=" + fileInfo.name.get());
	}

	@Override
	public void onResp(NetResp resp) {
		// Drops replies for tasks that were stopped or already answered; the state becomes 2
		// before any parsing, so a second reply is dropped too.
		if(!isAtStateOf(1)){
			return;
		}
		mTaskState.set(2);
		super.onResp(resp);
		VelneliaCommonMessage.ApplyDownloadFileMsgRsp rspBody = null;
		if (resp.mResult == 0) {
			if(mDetailCode == 0){
				VelneliaMsg msg = VelneliaMessageHelper.unpackMsg(mOutputStream.toByteArray());
				if (msg.nErrCode == 0) {
					if (msg.getMsgBody().RspMsg_body
							.ApplyDownloadFileMsgRsp_body.has()) {
						rspBody = msg.getMsgBody().RspMsg_body.ApplyDownloadFileMsgRsp_body
								.get();
						mResCode = Result.SUCC;
						Util.colorLog(TAG, "onResp:" + "=id"
										+ mFavoriteData.mUuid + ",result="
										+ mResCode + "retcode="
										+ mDetailCode + ", errDescription:" + mDetailStr);
					} else {
						// A success code without a download body counts as a server error with
						// detail -1.
						mResCode = Result.ERR_SVR;
						mDetailCode = -1;
						QLog.i(TAG, 1, "onResp:error->id="
								+ mFavoriteData.mUuid + ",rspbody is null.");
					}
				} else {
					mResCode = Result.ERR_SVR;
					mDetailCode = msg.nErrCode;
					QLog.i(TAG, 1, "onResp:error->id="
							+ mFavoriteData.mUuid + ",result=" + mResCode
							+ ",retcode=" + mDetailCode);
				}
			}else{
				mResCode = Result.ERR_SVR;
				QLog.i(TAG, 1, "onResp:error->id="
						+ mFavoriteData.mUuid + ",result=" + mResCode
						+ ",retcode=" + mDetailCode);
			}
		} else {
			// On transport failure the detail fields take the network response's own code and
			// text.
			mResCode = Result.ERR_HTTP;
			mDetailCode = resp.mErrCode;
			mDetailStr = resp.mErrDesc;
			QLog.i(TAG, 1, "onResp:error->id="
					+ mFavoriteData.mUuid + ",result=" + mResCode
					+ ",retcode=" + mDetailCode + ",errmsg="
					+ mDetailStr);
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("id", mFavoriteData.getId());
		bundle.putBoolean(THUMB_MODE, mThumbMode);
		bundle.putLong("detailCode", mDetailCode);
		bundle.putString("detailStr", mDetailStr);
		bundle.putBoolean("networkAvailable", mIsNetworkAvaileble);
		SendMsgToUI(rspBody, 16, bundle);
	}

	/**
	 * 参数中的一些条件是否与自己相同
	 */
	public boolean isTaskOf(Bundle bundle){
		// A bundle without thumbMode (another task's) matches no task.
		long favoriteId = bundle.getLong(FAVORITE_ID, -1);
		boolean thumbMode = bundle.getBoolean(THUMB_MODE, false);
		// Example: buildTaskInfo(42, true) matches only the task for favorite 42 in thumb mode;
		// buildTaskInfo(42, false) does not match it.
		boolean isTaskOf = bundle.containsKey(THUMB_MODE) && favoriteId == mFavoriteData.getId() && thumbMode == mThumbMode;
		return isTaskOf;
	}
	
	/**
	 * 是否处于state的状态
	 */
	public boolean isAtStateOf(int state){
		return state == mTaskState.get();
	}
	
	/**
	 * Marks the task finished, so run sends nothing and onResp ignores any reply.
	 */
	public void stop(){
		if(!isAtStateOf(2)){
			mTaskState.set(2);
		}
	}

		
	/**
	 * Builds the bundle that isTaskOf reads, so both must use the same keys.
	 */
	public static Bundle buildTaskInfo(long favoriteId, boolean isThumbMode){
		Bundle bundle = new Bundle();
		bundle.putLong(FAVORITE_ID, favoriteId);
		bundle.putBoolean(THUMB_MODE, isThumbMode);
		return bundle;
	}

}
