/*
 * Downloads the contents of several favorites in one request. run puts each uuid into one request
 * and pre-fills mIdToContentMap with null for each. dealResponse fills the entries by position
 * from the reply list, and onResp posts the map to the handler with the result code in arg1.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 批量下载item内容的cgi接口
 */
public class RequestItemsContentTask extends ProtoBase implements Runnable
{
	protected String TAG = "RequestItemsContentTask";
	// 需要批量下载的对象
	List<String> mUuidList;
	// 返回数据
	Map<String,VelneliaCommonMessage.CollectionContent> mIdToContentMap = new HashMap<String, VelneliaCommonMessage.CollectionContent>();
	
	/**
	 * @param uuidList	需要下载数据的收藏id列表
	 */
	public RequestItemsContentTask(AppInterface app, Handler handler, List<String> uuidList, String skey)
	{
		super(app, handler, null, skey);
		
		mUuidList = uuidList;
	}

	@Override
	public void run()
	{
		VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1, 20001,
				mApp, mSkey);
		
		if(QLog.isColorLevel())
		{
			QLog.i("belbebex", 2, "RequestItemsContentTask start");
		}
		
		VelneliaCommonMessage.GetCollectionContentMsgReq reqBody = new VelneliaCommonMessage.GetCollectionContentMsgReq();
		for(String uuid : mUuidList)
		{
			reqBody.cid_list.add(uuid);
		}
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
		reqMsgBody.GetCollectionContentMsgReq_body.set(reqBody);
		msgBody.ReqMsg_body.set(reqMsgBody);
		byte[] reqData = VelneliaMessageHelper.packMsg(msgHead, msgBody);
		
		// Pre-filling with null keeps uuids the server returns no content for as null entries. A
		// uuid listed twice ends up as one key.
		for(int i = 0; i < mUuidList.size(); i++)
		{
			mIdToContentMap.put(mUuidList.get(i), null);
		}
		// session request
		sendReq(this, reqData, true, false);
	}

	@Override
	public void dealResponse(NetResp resp, VelneliaMsg msgRsp)
	{
		if(msgRsp.getMsgBody().RspMsg_body.GetCollectionContentMsgRsp_body.has())
		{
			VelneliaCommonMessage.GetCollectionContentMsgRsp rspBody = msgRsp.getMsgBody().RspMsg_body.GetCollectionContentMsgRsp_body.get();
			List<VelneliaCommonMessage.CollectionContent> contentList = rspBody.collection_content_list.get();
			// Contents are matched to uuids by position, not by id: with 3 uuids and 2 contents,
			// the third uuid keeps null.
			for(int i = 0; i < mUuidList.size() && i < contentList.size(); i++)
			{
				VelneliaCommonMessage.CollectionContent content = contentList.get(i);
				mIdToContentMap.put(mUuidList.get(i), content);
			}
			
			// 只是单个回包回来的数据
			mResCode = 0;
		}
	}

	@Override
	public void onResp(NetResp resp)
	{
		// The map is posted after a failure too, then holding nulls, with a non-zero mResCode.
		super.onResp(resp);
		if(QLog.isColorLevel())
		{
			QLog.i("belbebex", 2, "RequestItemsContentTask end:resCode=" + mResCode + ", errDescription:" + resp.mErrDesc);
		}
		
		SendMsgToUI(mIdToContentMap, VelneliaFacade.MSG_FAV_ITEMS_CONTENT);
	}
}
