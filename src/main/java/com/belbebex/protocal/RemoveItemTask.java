/*
 * Deletes a list of favorites locally and on the server, in batches. run reads favorite_id_list
 * from the bundle and calls batchSend, which walks the list from mIndex. Entries with status 3 or
 * no uuid are deleted from the local store at once; the others are marked deleted and their uuid
 * is queued, up to 10 per request. Each onResp continues with the next batch until batchSend has
 * nothing left to send, and then notifyUI posts mResultMap keyed by favorite id.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 删除收藏uuid
 */
public class RemoveItemTask extends ProtoBase implements Runnable
{
	/**
	 * Shadows ProtoBase.TAG, so only this class's own log calls use it.
	 */
	protected String TAG = "belbebex.RemoveItemTask";
	/**
	 * Position in mFavIdList of the next id to examine. It persists across batches.
	 */
	private int mIndex = 0;
	private Bundle mParams = new Bundle();
	private ArrayList<Long> mFavIdList = new ArrayList<Long>();
	private FavoriteList mFavDbMgr = null;
	// favId -- deleteResult    0 suc. 1 fail
	private HashMap<Long, Integer> mResultMap = new HashMap<Long, Integer>();
	
	public RemoveItemTask(AppInterface app, Handler handler, Bundle param, String skey, FavoriteList favDbMgr)
	{
		super(app, handler, null, skey);
		mParams = param;
		mFavDbMgr = favDbMgr;
	}

	@Override
	public void run()
	{
		Util.usrLog(TAG, "run|beg");
		// 收藏id列表
		mFavIdList = (ArrayList<Long>) mParams.getSerializable("favorite_id_list");
		if(mFavIdList == null)
		{
			mFavIdList = new ArrayList<Long>();
		}
		
		// false means no uuid was queued, so nothing was sent and no onResp will follow.
		if(!batchSend())
		{
			notifyUI(0);
		}
	}
	
	private boolean batchSend()
	{
		// make header
		VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1, 20002, mApp, mSkey);
		
		if(QLog.isColorLevel())
		{
			QLog.i("belbebex", 2, "batchSend|start");
		}
		
		int count = 0;
		VelneliaCommonMessage.DelCollectionMsgReq reqBody = new VelneliaCommonMessage.DelCollectionMsgReq();
		ArrayList<Long> favIdList = new ArrayList<Long>();
		// at most 10 favorites per request
		while(mIndex < mFavIdList.size() && count < 10)
		{
			// Only server-bound items count toward the 10. With 3 local-only ids among the first
			// 13, one batch walks all 13 and sends 10 uuids.
			long favId = mFavIdList.get(mIndex);
			FavoriteData fav = mFavDbMgr.getFavoriteData(favId, "");
			// An id missing from the store gets no entry in mResultMap.
			if(fav == null)
			{
				Util.usrLog(TAG, "batchSend|get fav fail. id:" + favId);
			}
			else
			{
				if(fav.mStatus == 3 || TextUtils.isEmpty(fav.mUuid))
				{
					if(mFavDbMgr.delFavorite(favId))
					{
						mResultMap.put(favId, 0);
					}
					else
					{
						mResultMap.put(favId, 1);
						Util.usrLog(TAG, "run|del fav fail. fav:" + fav.toSimpleString());
					}
				}
				else
				{
					// Marked items get 0 now, and the server's per-item code later overwrites it.
					if(mFavDbMgr.markDelFavorite(favId))
					{
						mResultMap.put(favId, 0);
					}
					else
					{
						mResultMap.put(favId, 1);
						Util.usrLog(TAG, "run|mark del fav fail. fav:" + fav.toSimpleString());
					}
					count++;
					// favIdList and cid_list grow together, so server result i belongs to
					// favIdList entry i in dealResponse.
					favIdList.add(favId);
					reqBody.cid_list.add(fav.mUuid);
				}
			}
			mIndex++;
		}
		Util.usrLog(TAG, "batchSend|cid list:" + reqBody.cid_list.toString());
		
		if(reqBody.cid_list.isEmpty())
		{
			return false;
		}
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
		reqMsgBody.DelCollectionMsgReq_body.set(reqBody);
		msgBody.ReqMsg_body.set(reqMsgBody);
		
		// Pack
		byte[] reqData = VelneliaMessageHelper.packMsg(msgHead, msgBody);
		// session request
		sendReq(this, reqData, true, false, favIdList, QfavSrvAddrManager.getInstance().getSvrAddrList(4));
		// Also returns true when sendReq failed offline, because onResp has then already run.
		return true;
	}
	
	@Override
	public void dealResponse(NetResp resp, VelneliaMsg msgRsp)
	{
		// Result codes are matched by position to the ids passed as user data. Code 0 removes the
		// local row; any other code is only recorded.
		if(msgRsp.getMsgBody().RspMsg_body.DelCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.DelCollectionMsgRsp rspBody = msgRsp.getMsgBody().RspMsg_body.DelCollectionMsgRsp_body.get();
			List<Long> favIdList = (List<Long>) resp.mReq.getUserData();
			List<Integer> resultCodeList = rspBody.result_list.get();
			for(int i = 0; i < resultCodeList.size(); i++)
			{
				int resCode = resultCodeList.get(i);
				long favId = favIdList.get(i);
				mResultMap.put(favId, resCode);
				if(resCode == 0)
				{
					if(!mFavDbMgr.delFavorite(favIdList.get(i)))
					{
						Util.usrLog(TAG, "run|del fav fail. id:" + favId);
					}
				}
			}
			// 只是单个回包回来的数据
			mResCode = 0;
		}
	}
	
	@Override
	public void onResp(NetResp resp) 
	{
		super.onResp(resp);
		Util.usrLog("belbebex", "RemoveItemTask end:resCode=" + mResCode + ", errDescription:" + resp.mErrDesc + ",index:" + mIndex);
		// If ids remain, the next batch is tried. The method returns when a batch was sent, since
		// that batch's onResp continues the chain; otherwise it reports the last mResCode.
		if(mIndex < mFavIdList.size())
		{
			if(batchSend())
			{
				return;
			}
		}
		notifyUI(mResCode);
	}
	
	private void notifyUI(int resCode)
	{
		// Writes into the caller's bundle, so the handler receives the original params plus these
		// keys.
		mResCode = resCode;
		mParams.putLong("detailCode", mDetailCode);
		mParams.putString("detailStr", mDetailStr);
		mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
		
		mParams.putSerializable("delete_result_map", mResultMap);
		Util.usrLog("belbebex", "notifyUI|result:" + mResultMap);
		
		SendMsgToUI(null, VelneliaFacade.MSG_FAV_ITEMS_DELETED, mParams);
	}
}
