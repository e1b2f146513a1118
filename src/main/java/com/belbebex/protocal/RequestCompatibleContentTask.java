/*
 * Fetches the compatible content of one favorite by its uuid and returns it attached to the given
 * favorite data. run packs a single request that asks for the resource list. dealResponse keeps
 * the reply body, and onResp sets it on mFavoriteData and posts that to the handler whether or not
 * the request succeeded, with mResCode telling which.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class RequestCompatibleContentTask extends ProtoBase implements
		Runnable
{
	protected String TAG = "RequestCompatibleContentTask";
	private String mUuid = null;
	private int mContentType = 1;
	/**
	 * Stays null until a reply with this body arrives, so after a failure null is what gets set on
	 * the favorite.
	 */
	private VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp mCompatibleContent = null;

	public RequestCompatibleContentTask(AppInterface app, Handler handler,
			String id, int contentType, FavoriteData oldContent, String skey)
	{
		super(app, handler, oldContent, skey);
		mUuid = id;
		mContentType = contentType;
	}

	@Override
	public void run()
	{
		VelneliaCommonMessage.MsgHead msgHead = VelneliaMessageHelper.buildHead(1, 20016,
				mApp, mSkey);
		
		if(QLog.isColorLevel())
		{
			QLog.i("belbebex", 2, "RequestCompatibleContentTask start");
		}
		
		VelneliaCommonMessage.GetCompatibleCollectionInfoMsgReq reqBody = new VelneliaCommonMessage.GetCompatibleCollectionInfoMsgReq();
		reqBody.cid.set(mUuid);
		reqBody.need_resource_list.set(true);
		reqBody.clean_level.set(1);
		
		VelneliaCommonMessage.MsgBody msgBody = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
		reqMsgBody.GetCompatibleCollectionInfoMsgReq_body.set(reqBody);
		msgBody.ReqMsg_body.set(reqMsgBody);
		
		// Pack
		byte[] reqData = VelneliaMessageHelper.packMsg(msgHead, msgBody);
		// session request
		sendReq(this, reqData, true, false);
	}

	@Override
	public void dealResponse(NetResp resp, VelneliaMsg msgRsp)
	{
		if(msgRsp.getMsgBody().RspMsg_body.GetCompatibleCollectionInfoMsgRsp_body.has())
		{
			// Success only when the reply carries this body; otherwise mResCode keeps its earlier
			// value.
			mCompatibleContent = msgRsp.getMsgBody().RspMsg_body.GetCompatibleCollectionInfoMsgRsp_body.get();
			if(mCompatibleContent.html_content.has())
			{
				String html = mCompatibleContent.html_content.get();
				mCompatibleContent.html_content.set(html);
			}
			
			// 只是单个回包回来的数据
			mResCode = 0;
		}
	}

	@Override
	public void onResp(NetResp resp)
	{
		super.onResp(resp);
		if(QLog.isColorLevel())
		{
			QLog.i("belbebex", 2, "RequestCompatibleContentTask end:resCode=" + mResCode + ", errDescription:" + resp.mErrDesc);
		}
		
		// Runs after super.onResp, so mCompatibleContent already holds the parsed reply or null.
		mFavoriteData.setCompatibleContent(mCompatibleContent);
		SendMsgToUI(mFavoriteData, VelneliaFacade.MSG_FAV_GET_COMPATIBLE_CONTENT);
	}
}
