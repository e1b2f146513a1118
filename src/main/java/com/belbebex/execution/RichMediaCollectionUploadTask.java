/*
 * Uploads one favorite item as a rich-media collection and stores the server's reply.
 * buildRequestBody builds the request from the context's FavoriteData. handleRspBody writes the
 * returned id, times and share URL back to that item, saves it and finishes the task.
 */
package com.belbebex.execution;

import com.belbebex.communication.FavItemContext;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.Util;

/**
 * 添加收藏
 */
public class RichMediaCollectionUploadTask extends VelneliaProtoTask
{

	public RichMediaCollectionUploadTask(FavItemContext context,
			TaskNode parent)
	{
		super(context, parent, 0x4e29);
	}

	@Override
	protected boolean buildRequestBody(VelneliaCommonMessage.ReqMsgBody reqBody)
	{
		FavoriteData item = ((FavItemContext) getContext()).getFavoriteData();
		Util.prepareFavoriteData(item);
		VelneliaCommonMessage.AddRichMediaCollectionMsgReq req = new VelneliaCommonMessage.AddRichMediaCollectionMsgReq();

		VelneliaCommonMessage.CollectCommonInfo commInfo = VelneliaMessageHelper.buildCommonInfo(item);
		req.comm_info.set(commInfo);

		VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
		VelneliaCommonMessage.CollectionContent content = item.getCollectionContent();
		if (summary != null
				&& summary.rich_media_summary.has())
		{
			// The summary is copied first, then its picture list is replaced by the content's, so
			// pictures come from the content even when the summary has its own.
			req.summary.set(summary.rich_media_summary.get());
			// 搬图到request
			if (content != null
					&& content.rich_media_content.has()
					&& content.rich_media_content.pic_list.has())
				req.summary.pic_list.set(content.rich_media_content.pic_list.get());
		}
		if (content != null
				&& content.rich_media_content.has())
		{
			req.content.set(content.rich_media_content.get());
		}

		reqBody.AddRichMediaCollectionMsgReq_body.set(req);

		// Always returns true, so the request is sent even when neither summary nor content is
		// present.
		return true;
	}

	@Override
	protected void handleRspBody(VelneliaCommonMessage.RspMsgBody rspBody)
	{
		FavoriteData item = ((FavItemContext) getContext()).getFavoriteData();

		// Only a response carrying this body updates the item, fires 2002 and finishes. Modify
		// time is set equal to collect time and status to 0 before the database update.
		if (rspBody.AddRichMediaCollectionMsgRsp_body.has())
		{
			VelneliaCommonMessage.AddRichMediaCollectionMsgRsp rsp = (VelneliaCommonMessage.AddRichMediaCollectionMsgRsp) rspBody.AddRichMediaCollectionMsgRsp_body.get();
			item.mUuid = rsp.cid.get();
			item.mCollectTime = rsp.collect_time.get();
			item.mShare_url = rsp.share_url.get();
			item.mModifyTime = item.mCollectTime;
			item.mStatus = 0;
			((FavItemContext) getContext()).getDbProxy().update(item);
			fireEvent(2002);
			finish();
		}
	}

}
