/*
 * Creates a custom favorites group on the server and stores it locally. run packs the group name
 * from mParams into a request with head command 20022 and sends it. dealResponse reads the new
 * group's id and creation time and saves them through the FavoriteList, recording the outcome in
 * mResCode, mDetailCode and mDetailStr. onResp then reports those codes and the stored group to
 * the UI handler.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.transfile.NetResp;

public class AddCustomGroupMsgReqTask extends ProtoBase implements Runnable {
	protected String TAG = "belbebex.AddCustomGroupMsgReqTask";

	FavoriteList mDbMgr = null;
	long mGroupModifyTime = -1;
	boolean mGroupIdChanged = false;
	boolean mGroupChanged = false;
	Bundle mParams = null;
	/**
	 * Stays null unless dealResponse builds the group, so the UI receives null whenever creation
	 * fails.
	 */
	FavoriteGroupData mDirData = null;

	public AddCustomGroupMsgReqTask(AppInterface app, Handler uiHandler,
			String uin, Bundle params, FavoriteList dbMgr) {
		super(app, uiHandler, null, uin);
		mDbMgr = dbMgr;
		mParams = params;
	}

	public void run() {
		Util.usrLog(TAG, "run|start");

		VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
				20022, mApp, mSkey);

		VelneliaCommonMessage.AddCustomGroupMsgReq addCustomGroupMsgReq = new VelneliaCommonMessage.AddCustomGroupMsgReq();
		// run needs mParams to be non-null and to hold custom_group_name; the null check in onResp
		// does not cover this step.
		addCustomGroupMsgReq.name.set(mParams.getString("custom_group_name"));
		VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody rsp = new VelneliaCommonMessage.ReqMsgBody();

		rsp.AddCustomGroupMsgReq_body.set(addCustomGroupMsgReq);

		body.ReqMsg_body.set(rsp);

		byte[] msg = VelneliaMessageHelper.packMsg(msgHead, body);

		sendReq(this, msg, true, false);// 请求发送后，会到onResp函数去.
	}

	@Override
	public void dealResponse(NetResp resp, VelneliaMsg msg) {
		if (msg.getMsgBody().RspMsg_body.AddCustomGroupMsgRsp_body.has()) {
			VelneliaCommonMessage.AddCustomGroupMsgRsp AddCustomGroupMsgRsp = msg
					.getMsgBody().RspMsg_body.AddCustomGroupMsgRsp_body.get();

			try {
				long group_id = Util.uint32(AddCustomGroupMsgRsp.custom_group_id
						.get());
				long createTime = Util.uint32(AddCustomGroupMsgRsp.create_time
						.get());

				mDirData = new FavoriteGroupData();
				mDirData.mCustomGroupId = group_id;
				mDirData.mCreateTime = createTime;
				// A freshly created group starts with its modify time equal to its creation time.
				mDirData.mModifyTime = createTime;

				mDirData.mName = mParams.getString("custom_group_name");
				boolean result = mDbMgr.updateGroupData(mDirData);
				// Throwing sends a failed local save into the same catch as parse errors, so it
				// also yields resCode 3, detail -3007 and this message.
				if (!result) {
					throw new Exception("update Dir data fail");
				}
				mResCode = 0;
			} catch (Exception e) {
				mResCode = 3;
				mDetailCode = -3007;
				mDetailStr = e.getMessage();
				Util.usrLog(TAG, "dealResponse" + "|" + e.getMessage());
			}

		} else {
			// A reply that lacks the expected body is reported with detail code -3005 rather than
			// -3007.
			mResCode = 3;
			mDetailCode = -3005;
			mDetailStr = "rsp pkg no AddCustomGroupMsgRsp_body field";
		}
	}

	@Override
	public void onResp(NetResp resp) {
		super.onResp(resp);
		Util.usrLog(TAG, "onResp" + "|resCode=" + mResCode + ", mDetailCode="
				+ mDetailCode + ", mIsNetworkAvaileble="
				+ mIsNetworkAvaileble + ", errDescription:" + resp.mErrDesc
				+ ", detailStr:" + mDetailStr);

		// Makes sure a bundle exists so the result can still be reported when none was supplied.
		if (mParams == null) {
			mParams = new Bundle();
		}

		mParams.putLong("detailCode", mDetailCode);

		String promptMsg = "";
		// Only detail code 215024 gets a prompt, built by formatting a string resource with
		// mDbMgr.getMaxGroupCnt(); every other code sends an empty prompt.
		if( mDetailCode == 215024L ){
			promptMsg = String.format(BaseApplicationImpl.getContext().getString(
							2131697243), mDbMgr.getMaxGroupCnt());
		}
		mParams.putString("prompt_msg", promptMsg);
		mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
		// The UI always gets a message, with the group data or null and the codes in mParams.
		SendMsgToUI(mDirData, VelneliaFacade.MSG_CUSTOM_GROUP_ADD, mParams);
	}
}
