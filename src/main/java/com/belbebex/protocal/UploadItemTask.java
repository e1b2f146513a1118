/*
 * Uploads one locally created favorite item to the server and writes the server's answer back into
 * that item. run picks a request message and command number from the item's mType, fills the
 * common info plus the summary and content that type carries, and sends it. dealResponse reads
 * whichever add-response body came back, copies the server id and collect time into the item, and,
 * when an id came back, stores the item through the list in status 0. onResp then posts the item
 * with the detail code, detail text, network flag and edit time to the handler.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

/**
 * 上传收藏信息到服务器
 */
public class UploadItemTask extends ProtoBase implements Runnable
{
	protected String TAG = "UploadItemTask";
	/**
	 * Taken from the caller and not used in the request; it is only echoed back to the UI as
	 * editTime.
	 */
	private long mEditTime = 0;
	/**
	 * Store updated after a successful upload; when null, the server id and times stay only in the
	 * in-memory item.
	 */
	FavoriteList mDbMgr = null;
	public UploadItemTask(AppInterface app, Handler handler, FavoriteData data, String skey, long edittime,FavoriteList dbMgr) {
		super(app, handler, data, skey);
		mEditTime = edittime;
		mDbMgr = dbMgr;
	}

	@Override
	public void run() {
		if(QLog.isColorLevel()){
			QLog.i("belbebex", 2, "UploadItemTask start:"+mFavoriteData.toSimpleString());
		}
		VelneliaCommonMessage.ReqMsgBody reqbody =  new VelneliaCommonMessage.ReqMsgBody();
		// Each branch below sets a command number and the matching body field of reqbody; the head
		// is built from cmd after the chain, so a new type needs both.
		int cmd = 0;
		//收藏的元素是文本类型
		if(1 == mFavoriteData.mType){
			cmd = 20003;
			VelneliaCommonMessage.AddTextCollectionMsgReq req = new VelneliaCommonMessage.AddTextCollectionMsgReq();

			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			
			// Text items send both a summary and a full content part; the gallery, link, video and
			// location branches send only a summary.
			VelneliaCommonMessage.TextSummary summary = mFavoriteData.getCollectionSummary().text_summary.get();			
			req.summary.set(summary);
			
			VelneliaCommonMessage.TextContent content = mFavoriteData.getCollectionContent().text_content.get();			
			req.content.set(content);
			
			reqbody.AddTextCollectionMsgReq_body.set(req);    	
		}
		else if(2 == mFavoriteData.mType)
		{
			cmd = 20005;
			VelneliaCommonMessage.AddGalleryCollectionMsgReq req = new VelneliaCommonMessage.AddGalleryCollectionMsgReq();
			
			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			
			VelneliaCommonMessage.GallerySummary summary = mFavoriteData.getCollectionSummary().gallery_summary.get();
			req.gallery_summary.set(summary);
			
			reqbody.AddGalleryCollectionMsgReq_body.set(req);
		}
		else if(6 == mFavoriteData.mType)
		{
			cmd = 20004;
			VelneliaCommonMessage.AddLinkCollectionMsgReq req = new VelneliaCommonMessage.AddLinkCollectionMsgReq();


			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			
			VelneliaCommonMessage.LinkSummary summary = mFavoriteData.getCollectionSummary().link_summary.get();
			req.link_summary.set(summary);
			
			reqbody.AddLinkCollectionMsgReq_body.set(req);
		}
		else if(4 == mFavoriteData.mType)
		{
			cmd = 20006;
			VelneliaCommonMessage.AddAudioCollectionMsgReq req = new VelneliaCommonMessage.AddAudioCollectionMsgReq();
			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			// Audio summary and content are each copied only when present, so a missing part
			// leaves that request field unset.
			VelneliaCommonMessage.CollectionSummary summary = mFavoriteData.getCollectionSummary();
			if(null != summary)
			{
				if(summary.audio_summary.has())
				{
					VelneliaCommonMessage.AudioSummary audio = summary.audio_summary.get();
					req.summary.set(audio);
				}
			}
			VelneliaCommonMessage.CollectionContent content = mFavoriteData.getCollectionContent();
			if(null != content)
			{
				if(content.audio_content.has())
				{
					VelneliaCommonMessage.AudioContent audio = content.audio_content.get();
					req.content.set(audio);
				}
			}
			reqbody.AddAudioCollectionMsgReq_body.set(req);
		}
		else if(9 == mFavoriteData.mType)
        {
            // Type 9 builds the same audio request as type 4 but with its own command number and
            // the high-quality body field, which dealResponse matches with the high-quality reply.
            cmd = 20019;
            VelneliaCommonMessage.AddAudioCollectionMsgReq req = new VelneliaCommonMessage.AddAudioCollectionMsgReq();
            VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
            req.comm_info.set(info);
            VelneliaCommonMessage.CollectionSummary summary = mFavoriteData.getCollectionSummary();
            if(null != summary)
            {
                if(summary.audio_summary.has())
                {
                    VelneliaCommonMessage.AudioSummary audio = summary.audio_summary.get();
                    req.summary.set(audio);
                }
            }
            VelneliaCommonMessage.CollectionContent content = mFavoriteData.getCollectionContent();
            if(null != content)
            {
                if(content.audio_content.has())
                {
                    VelneliaCommonMessage.AudioContent audio = content.audio_content.get();
                    req.content.set(audio);
                }
            }
            reqbody.AddHighQualityAudioCollectionMsgReq_body.set(req);
        }
		else if(5 == mFavoriteData.mType)
		{
			cmd = 20028;
			VelneliaCommonMessage.AddVideoCollectionMsgReq req = new VelneliaCommonMessage.AddVideoCollectionMsgReq();
			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			VelneliaCommonMessage.VideoSummary summary = mFavoriteData.getCollectionSummary().video_summary.get();
			req.video_summary.set(summary);
			reqbody.AddVideoCollectionMsgReq_body.set(req);
		}
		else if(8 == mFavoriteData.mType)
		{
			cmd = 20009;
			// Called before the common info is built, so whatever it sets on the item is in place
			// when the request is filled.
			Util.compressAndSetRawData(mFavoriteData);
			VelneliaCommonMessage.AddRichMediaCollectionMsgReq req = new VelneliaCommonMessage.AddRichMediaCollectionMsgReq();
			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			VelneliaCommonMessage.CollectionSummary summary = mFavoriteData.getCollectionSummary();
			VelneliaCommonMessage.CollectionContent content = mFavoriteData.getCollectionContent();
			
			if(null != summary && (summary.rich_media_summary.has()))
			{
				req.summary.set(summary.rich_media_summary.get());
				// The summary's pic list is replaced by the content's pic list only when both the
				// summary and content carry rich media and the content has a pic list; otherwise
				// the summary is sent as stored.
				if(null != content && content.rich_media_content.has() && content.rich_media_content.pic_list.has())
				{
					//更新图片上传状态
					req.summary.pic_list.set(content.rich_media_content.pic_list.get());
				}
			}
			if(null != content && content.rich_media_content.has())
			{
				//更新富媒体内容状态
				req.content.set(content.rich_media_content.get());
			}
			reqbody.AddRichMediaCollectionMsgReq_body.set(req);
		}
		else if(7 == mFavoriteData.mType)
		{
			cmd = 20008;

			VelneliaCommonMessage.AddLocationCollectionMsgReq req = new VelneliaCommonMessage.AddLocationCollectionMsgReq();

			VelneliaCommonMessage.CollectCommonInfo info = VelneliaMessageHelper.buildCollectCommonInfo(mFavoriteData);
			req.comm_info.set(info);
			
			VelneliaCommonMessage.LocationSummary summary = mFavoriteData.getCollectionSummary().location_summary.get();
			req.summary.set(summary);
			
			reqbody.AddLocationCollectionMsgReq_body.set(req);
		}
		else
		{
			// Unknown types are logged and run returns before the head is built, so no request is
			// sent.
			QLog.e("belbebex",1, "UploadItemTask|run|unknown type:"+mFavoriteData.toSimpleString());
			return ;
		}
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, cmd, mApp, mSkey);
		
		VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
		body.ReqMsg_body.set(reqbody);
		// Runs after the type branch, so it sees changes made there such as the rich-media
		// compression step.
		mFavoriteData.recalcCachedSize();
		byte [] data = VelneliaMessageHelper.packMsg(head, body);
		sendReq(this,data, true, true);
	}
	@Override
	public void dealResponse(NetResp resp, VelneliaMsg velneliaMsg)
	{
		//解析各个上传文件返回包结构
		//文本返回包
		if(velneliaMsg.getMsgBody().RspMsg_body.AddTextCollectionMsgRsp_body.has())
		{
			// Only the first body present in this chain is applied; each branch takes the server
			// cid as mUuid and sets both collect and modify time to the server collect_time, so
			// the modify time starts equal to the collect time.
			VelneliaCommonMessage.AddTextCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddTextCollectionMsgRsp_body.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
			mFavoriteData.mUuid = rsp.cid.get();
			mResCode = 0;
		}
		//图片返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddGalleryCollectionMsgRsp_body.has())
		{
			mResCode = 0;
			VelneliaCommonMessage.AddGalleryCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddGalleryCollectionMsgRsp_body.get();

			mFavoriteData.mUuid = rsp.cid.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
		}
		//链接返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddLinkCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.AddLinkCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddLinkCollectionMsgRsp_body.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
			mFavoriteData.mUuid = rsp.cid.get();
			mResCode = 0;
		}
		//音频返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddAudioCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.AddAudioCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddAudioCollectionMsgRsp_body.get();

			mFavoriteData.mUuid = rsp.cid.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
			mResCode = 0;
		}
        //高品质音频返回包
        else if(velneliaMsg.getMsgBody().RspMsg_body.AddHighQualityAudioCollectionMsgRsp_body.has())
        {
            // The high-quality audio reply uses the same response type as plain audio, so the same
            // three fields are read.
            VelneliaCommonMessage.AddAudioCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddHighQualityAudioCollectionMsgRsp_body.get();

            mFavoriteData.mUuid = rsp.cid.get();
            mFavoriteData.mCollectTime = rsp.collect_time.get();
            mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
            mResCode = 0;
        }
		//富媒体返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddRichMediaCollectionMsgRsp_body.has())
		{
			mResCode = 0;
			VelneliaCommonMessage.AddRichMediaCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddRichMediaCollectionMsgRsp_body.get();
			mFavoriteData.mUuid = rsp.cid.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			// Rich media is the only branch that also keeps the server share_url.
			mFavoriteData.mShare_url = rsp.share_url.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
		}
		//位置返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddLocationCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.AddLocationCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddLocationCollectionMsgRsp_body.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
			mFavoriteData.mUuid = rsp.cid.get();
			mResCode = 0;
		}
		//视频返回包
		else if(velneliaMsg.getMsgBody().RspMsg_body.AddVideoCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.AddVideoCollectionMsgRsp rsp = velneliaMsg.getMsgBody().RspMsg_body.AddVideoCollectionMsgRsp_body.get();
			mFavoriteData.mCollectTime = rsp.collect_time.get();
			mFavoriteData.mModifyTime = mFavoriteData.mCollectTime;
			mFavoriteData.mUuid = rsp.cid.get();
			mResCode = 0;
		}
		
		// 上传成功且拿到服务器id时，更新本地记录为正常状态
		if((0 == mResCode) && null != mDbMgr && !TextUtils.isEmpty(mFavoriteData.mUuid))
		{
			// When no listed body is present, mResCode is not set by this method; a success whose
			// cid is empty also leaves the store untouched. Status 0 is set before the save so the
			// stored copy carries it.
			mFavoriteData.mStatus = 0;
			mDbMgr.saveAndDelFavoriteData(mFavoriteData); 
		}
	}
	
	
	@Override
	public void onResp(NetResp resp)
	{
		super.onResp(resp);
		if(QLog.isColorLevel())
		{
			// Logged only at color level, unlike the start log, which uses QLog directly.
			Util.usrLog("belbebex", "UploadItemTask end:favId="+ mFavoriteData.getId() +",resCode="+ mResCode +", errDescription:" + resp.mErrDesc);
		}
			
		//通知UI元素
		Bundle extraData = new Bundle();
		// Sent whether or not the upload succeeded; the bundle carries no result code, only the
		// detail code and text, the network flag, the item id and the edit time.
		extraData.putLong("id", mFavoriteData.getId());
		extraData.putLong("detailCode", mDetailCode);
		extraData.putString("detailStr", mDetailStr);
		extraData.putBoolean("networkAvailable", mIsNetworkAvaileble);
		extraData.putLong("editTime", mEditTime);
		SendMsgToUI(mFavoriteData, VelneliaFacade.MSG_FAV_ITEM_UPLOADED, extraData);
	}
	
}
