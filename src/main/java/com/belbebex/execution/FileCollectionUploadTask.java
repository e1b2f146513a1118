/*
 * A protocol task with command 20007 that registers a file already stored with bid 236 as a
 * favorite collection. buildRequestBody fills the AddFileCollection request from the item's comm
 * info and file summary, and returns false when bid is absent or different. handleRspBody copies
 * the returned cid and collect time into the FavoriteData, saves it and fires 2002 before
 * finishing.
 */
package com.belbebex.execution;

import com.belbebex.communication.FavItemContext;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavLog;

/**
 * 若文件已在微云，则发给微云add file collection
 */
public class FileCollectionUploadTask extends VelneliaProtoTask {

    public FileCollectionUploadTask(FavItemContext favItemContext, TaskNode parent){
        super(favItemContext, parent, 20007);
    }
    

    @Override
    protected boolean buildRequestBody(VelneliaCommonMessage.ReqMsgBody bodyHolder) {
        FavItemContext context = (FavItemContext)getContext();
        FavoriteData data = context.getFavoriteData();
        VelneliaCommonMessage.FileInfo fileInfo = data.getCollectionSummary().file_summary.file_info;
        if(fileInfo.bid.has() && fileInfo.bid.get() == 236){
            VelneliaCommonMessage.AddFileCollectionMsgReq requestBody = new VelneliaCommonMessage.AddFileCollectionMsgReq();
            requestBody.comm_info.set(VelneliaMessageHelper.buildCommInfo(data));
            requestBody.file_summary.set(data.getCollectionSummary().file_summary.get());
            bodyHolder.AddFileCollectionMsgReq_body.set(requestBody);
            return true;
        }else{
            // 文件未在微云
            FavLog.error(null, 1, "File not uploaded!");
            return false;
        }
    }

    @Override
    protected void handleRspBody(VelneliaCommonMessage.RspMsgBody bodyHolder) {
        FavItemContext context = (FavItemContext)getContext();
        FavoriteData favoriteData = context.getFavoriteData();
        VelneliaCommonMessage.AddFileCollectionMsgRsp bodyRsp = (VelneliaCommonMessage.AddFileCollectionMsgRsp)(bodyHolder.AddFileCollectionMsgRsp_body.get());
        favoriteData.mUuid = bodyRsp.cid.get();
        favoriteData.mCollectTime = bodyRsp.collect_time.get();
        // The modify time is set equal to the collect time, so the saved record carries one server
        // timestamp for both.
        favoriteData.mModifyTime = favoriteData.mCollectTime;
        // mStatus 0 is the value FavItemUploadTask.startWork checks, so a later start of this item
        // skips uploading.
        favoriteData.mStatus = 0;
        context.getDbProxy().saveFavoriteData(favoriteData);
        fireEvent(2002);
        finish();
    }

}
