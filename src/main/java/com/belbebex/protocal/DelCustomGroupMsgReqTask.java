/*
 * Deletes custom favorites groups on the server by id and mirrors each successful deletion
 * locally. run sends the id list under head command 20024 and first marks every requested id as 1
 * in mResultMap. dealResponse pairs the server's result_list with the requested ids by position;
 * for each 0 it deletes the local group, updates group counts and marks that id 0. onResp sends
 * the map to the UI along with the detail code, detail string and network flag.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelCustomGroupMsgReqTask extends ProtoBase implements Runnable {
	protected String TAG = "belbebex.DelCustomGroupMsgReqTask";

	FavoriteList mDbMgr = null;
	long mGroupModifyTime = -1;
	boolean mGroupIdChanged = false;
	boolean mGroupChanged = false;
	Bundle mParams = null;
	ArrayList<Integer> mResultList = null;
	/**
	 * Maps each requested group id to its outcome: 1 means not deleted, 0 means deleted on both
	 * the server and locally.
	 */
	HashMap<Integer, Integer> mResultMap = new HashMap<Integer, Integer>();

	public DelCustomGroupMsgReqTask(AppInterface app, Handler uiHandler,
			String uin, Bundle params, FavoriteList dbMgr) {
		super(app, uiHandler, null, uin);
		mDbMgr = dbMgr;
		mParams = params;
	}

	public void run() {
		Util.usrLog(TAG, "run|start");

		VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1,
				20024, mApp, mSkey);

		VelneliaCommonMessage.DelCustomGroupMsgReq delCustomGroupMsgReq = new VelneliaCommonMessage.DelCustomGroupMsgReq();
		delCustomGroupMsgReq.custom_group_id_list.set(mParams.getIntegerArrayList("custom_group_id_list"));
		
		// Presetting 1 leaves ids that the server rejected or never answered marked as failed;
		// duplicate ids collapse into one key.
		for(int id :mParams.getIntegerArrayList("custom_group_id_list")){
			mResultMap.put(id, 1);
		}
		
		VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody rsp = new VelneliaCommonMessage.ReqMsgBody();

		rsp.DelCustomGroupMsgReq_body.set(delCustomGroupMsgReq);

		body.ReqMsg_body.set(rsp);

		byte[] msg = VelneliaMessageHelper.packMsg(msgHead, body);

		sendReq(this, msg, true, false);// 请求发送后，会到onResp函数去.
	}

	@Override
	public void dealResponse(NetResp resp, VelneliaMsg msg) {
		
		if (msg.getMsgBody().RspMsg_body.DelCustomGroupMsgRsp_body.has()) {
			VelneliaCommonMessage.DelCustomGroupMsgRsp DelCustomGroupMsgRsp = msg
					.getMsgBody().RspMsg_body.DelCustomGroupMsgRsp_body.get();

			try {
				
				List<Integer> delIdList = mParams.getIntegerArrayList("custom_group_id_list");
				
				mResultList = new ArrayList<Integer>(DelCustomGroupMsgRsp.result_list.get());
				
				// Matching is by index: for ids [7, 9] with results [0, 5], group 7 is deleted
				// locally and 9 stays at 1.
				for(int i = 0; i < mResultList.size(); i++){
					if( mResultList.get(i) == 0){
						long groupId = delIdList.get(i);
						// Read before deletion because its counts are still needed once the row is
						// gone.
						FavoriteGroupData groupData = mDbMgr.getFavoriteGroupData(groupId, -1);
						boolean result = mDbMgr.deleteDirData(delIdList.get(i));
						if (!result) {
							Util.usrLog(TAG, "dealResponse|deleteDirData fail. groupId="
									+ delIdList.get(i));
						}
						else {
							// The second argument is the sum of the deleted group's local and
							// total counts; for example, 2 and 10 pass 12.
							mDbMgr.computeGroupCount(0, groupData.mLocalCount + groupData.mTotalCount, 0);
							// An id turns 0 only after the local delete succeeds; a server success
							// with a failed local delete keeps it at 1.
							mResultMap.put(delIdList.get(i), 0);
						}
					}
					else{
						//删除分组失败，录log 结果通过mResultMap送到UI层
						Util.usrLog(TAG, "dealResponse|srv delete Group fail. groupId="
								+ delIdList.get(i) + ", result=" + String.valueOf(mResultList.get(i)));
					}
				}

				// resCode is 0 even when some groups failed; per-id results live only in
				// mResultMap.
				mResCode = 0;
			} catch (Exception e) {
				mResCode = 3;
				mDetailCode = -3007;
				mDetailStr = e.getMessage();
				Util.usrLog(TAG, "dealResponse" + "|" + e.getMessage());
			}

		} else {
			mResCode = 3;
			mDetailCode = -3005;
			mDetailStr = "rsp pkg no DelCustomGroupMsgRsp_body field";
		}
	}

	@Override
	public void onResp(NetResp resp) {
		super.onResp(resp);
		Util.usrLog(TAG, "onResp" + "|resCode=" + mResCode + ", mDetailCode="
				+ mDetailCode + ", mIsNetworkAvaileble="
				+ mIsNetworkAvaileble + ", errDescription:" + resp.mErrDesc
				+ ", detailStr:" + mDetailStr);

		if (mParams == null) {
			mParams = new Bundle();
		}

		mParams.putLong("detailCode", mDetailCode);
		
		mParams.putString("detailStr", mDetailStr);
		mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
		// The map goes to the UI even on failure, then still holding the preset 1 for every id.
		SendMsgToUI(mResultMap, VelneliaFacade.MSG_CUSTOM_GROUP_DEL, mParams);
	}
}
