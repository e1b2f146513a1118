/*
 * Sends one file's info to the server in a FastUploadResourceMsgReq and posts the first entry of
 * the reply's result list to the UI handler as message 15. run picks the file info, fills in its
 * sha1 from a local file when absent, and sends it as a one-element list. onResp sorts the reply
 * into result and detail codes and keeps any prompt text from the reply head. It then sends the
 * result with the id, detail code, detail text, prompt and network availability.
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
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

public class FastUploadFileTask extends ProtoBase implements Runnable {
	public static String TAG = "belbebex.FastUploadFileTask"; 

	public FastUploadFileTask(AppInterface ai, Handler handle, FavoriteData Data, String key) {
		super(ai, handle, Data, key);
	}

	@Override
	public void run() {
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20010, mApp, mSkey);
		List<VelneliaCommonMessage.FileInfo> fileInfoList = mFavoriteData.getFileInfo();
		// An empty file list ends the task with message 15 carrying a null payload and only the
		// id, and no request is sent.
		if(fileInfoList == null || fileInfoList.size() < 1){
			Bundle bundle = new Bundle();
			bundle.putLong("id", mFavoriteData.getId());
			SendMsgToUI(null, 15, bundle);
			return;
		}
		
		VelneliaCommonMessage.FileInfo fileInfo = fileInfoList.get(0);
		// 缺少sha1时根据本地文件计算
		if (!fileInfo.sha1.has()) {
			// The local path is derived from the file's md5; the bytes returned for it are stored
			// as sha1 only when non-empty, otherwise the request goes without sha1.
			String filePath = FavoriteFileUtil.getShortVideoPath(fileInfo.md5.get());
			byte[] bSha1 = FileManagerUtil.e(filePath);
			if (bSha1 != null && bSha1.length > 0) {
				fileInfo.sha1.set(ByteStringMicro.copyFrom(bSha1));
			}
		}
		// For type 3 the request carries the summary's source file info instead of the list entry
		// checked above.
		if(mFavoriteData.mType == 3){
			fileInfo = mFavoriteData.getCollectionSummary().file_summary.src_file_info.get();
		}
		
		VelneliaCommonMessage.FastUploadResourceMsgReq msgReq = new VelneliaCommonMessage.FastUploadResourceMsgReq();
		msgReq.file_info_list.add(fileInfo);
		
		VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
		reqBody.FastUploadResourceMsgReq_body.set(msgReq);
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		msgBody.ReqMsg_body.set(reqBody);

		sendReq(this, VelneliaMessageHelper.packMsg(head, msgBody), true, true);
		
		Util.colorLog(TAG, "run():favid"+mFavoriteData.getId()+",filename=" + fileInfo.name.get());
	}

	@Override
	public void onResp(NetResp resp) {
		super.onResp(resp);
		VelneliaCommonMessage.FastUploadFileResult fastUploadFileResult = null;
		String promptMsg = "";
		if (resp.mResult == 0) {
			if (mDetailCode == 0) {
				VelneliaMsg msg = VelneliaMessageHelper.unpackMsg(mOutputStream.toByteArray());
				if (msg.nErrCode == 0) {
					VelneliaCommonMessage.FastUploadResourceMsgRsp rspBody = msg.getMsgBody().RspMsg_body.FastUploadResourceMsgRsp_body.get();
					if (rspBody != null && rspBody.file_result_list.has()) {
						// Only the first result is used, matching the single file sent.
						fastUploadFileResult = rspBody.file_result_list.get(0);
						mResCode = Result.SUCC;
						Util.colorLog(TAG, "onResp:favid=" + mFavoriteData.getId() + ", fast upload succ.");
					} else {
						mResCode = Result.ERR_SVR;
						mDetailCode = -1;
						QLog.i(TAG, 1, "onResp:error->favid=" + mFavoriteData.getId()	+ ",rspbody is null.");
					}
				} else {
					// When a head exists, its prompt text goes to both mDetailStr and the
					// promptMessage entry.
					if(msg.getMsgHead() != null)
						promptMsg = msg.getMsgHead().promptmsg.get();

					mResCode = Result.ERR_SVR;
					mDetailCode = msg.nErrCode;
					mDetailStr = promptMsg;
					QLog.i(TAG, 1, "onResp:error->favid=" + mFavoriteData.getId()
							+ ",result=" + mResCode + ",retcode="
							+ mDetailCode);
				}
			}
		} else {
			mResCode = Result.ERR_HTTP;
			mDetailCode = resp.mErrCode;
			mDetailStr = resp.mErrDesc;
			QLog.i(TAG, 1, "onResp:error->favid=" + mFavoriteData.getId()
					+ ",result=" + mResCode + ",retcode=" + mDetailCode
					+ ",errmsg=" + mDetailStr);
		}

		Bundle bundle = new Bundle();
		bundle.putLong("id", mFavoriteData.getId());
		bundle.putLong("detailCode", mDetailCode);
		bundle.putString("detailStr", mDetailStr);
		// promptMessage stays empty unless the server returned an error code.
		bundle.putString("promptMessage", promptMsg);
		bundle.putBoolean("networkAvailable", mIsNetworkAvaileble);
		SendMsgToUI(fastUploadFileResult, 15, bundle);
	}
}
