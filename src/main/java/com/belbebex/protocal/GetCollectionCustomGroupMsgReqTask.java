/*
 * Pulls, page by page, the server's custom-group assignment for each favorite and writes it into
 * the local favorites store, moving a stored group-id modify timestamp forward as it goes. run
 * starts from that stored timestamp, and getCollectionGroupList sends one page request.
 * dealResponse applies the page and decides whether more pages remain. onResp then either asks for
 * the next page or reports the outcome to the UI handler. The stored timestamp is the cursor
 * between pages: dealResponse writes it, and onResp reads it back for the next request.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionGroupIdInfo;
import com.belbebex.protocal.VelneliaCommonMessage.GetCollectionGroupListMsgReq;
import com.belbebex.protocal.VelneliaCommonMessage.GetCollectionGroupListMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage.MsgHead;
import com.belbebex.protocal.VelneliaCommonMessage.ReqMsgBody;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;

import java.util.ArrayList;

public class GetCollectionCustomGroupMsgReqTask extends ProtoBase implements Runnable{
    protected String TAG = "belbebex.GetCollectionCustomGroupMsgReqTask";
    FavoriteList mDbMgr = null;
    long mGroupModifyTime = -1;
    boolean mGroupIdChanged = false;
    boolean mGroupChanged = false;
    Bundle mParams = null;
    ArrayList<Integer> mResultList = null;
    boolean mEnd = false;

    /**
     * Number of entries asked for per page; paging stops on the result code and on the timestamp,
     * not on how many entries a page held.
     */
    static final int PAGE_SIZE = 50;

    public GetCollectionCustomGroupMsgReqTask(AppInterface aui, Handler handler, String skey, Bundle params, FavoriteList dbMgr){
        super(aui, handler, null, skey);
        mDbMgr = dbMgr;
        mParams = params;
    }
    @Override
    public void run()
    {
        Util.usrLog(TAG,"run|start");
        // Resuming from the stored timestamp asks only for group-id changes after the last page
        // already applied.
        long startTime = mDbMgr.getGroupIdModifyTimeStamp();
        getCollectionGroupList(startTime);
    }
    private void getCollectionGroupList(long startTime){
        Util.usrLog(TAG,"getCollectionGroupList|startTime=" + startTime);
        MsgHead head = VelneliaMessageHelper.buildHead(1, 20026, mApp, mSkey);
        GetCollectionGroupListMsgReq getCollectionGroupListReq = new GetCollectionGroupListMsgReq();

        // The cast keeps only the low 32 bits of the long to fit the 32-bit field, so values above
        // Integer.MAX_VALUE go out with the sign bit set.
        getCollectionGroupListReq.start_time.set((int)startTime);
        getCollectionGroupListReq.order_type.set(0);
        getCollectionGroupListReq.page_size.set(PAGE_SIZE);

        MsgBody body = new MsgBody();
        ReqMsgBody reqMsgBody = new ReqMsgBody();
        reqMsgBody.GetCollectionGroupListMsgReq_body.set(getCollectionGroupListReq);
        body.ReqMsg_body.set(reqMsgBody);

        byte[] output = VelneliaMessageHelper.packMsg(head, body);
        sendReq(this, output, true, false);
    }
    @Override
    public void dealResponse(NetResp resp,
            VelneliaMsg ilinkMsg) {
        try
        {
            // A response without this body counts as a failure: detail code -3005 here, and the
            // catch below sets result code 3.
            if(ilinkMsg.getMsgBody().RspMsg_body.GetCollectionGroupListMsgRsp_body.has()){
                GetCollectionGroupListMsgRsp rsp = ilinkMsg.getMsgBody().RspMsg_body.GetCollectionGroupListMsgRsp_body.get();
                long total_count = Util.uint32(rsp.total_count.get());
                // running maximum of the group id modify time, starting from the local one
                long startTime = mDbMgr.getGroupIdModifyTimeStamp();
                long requestTime = startTime;
                for(CollectionGroupIdInfo collectionGroupInfo : rsp.collectiongroupid_list.get()){
                    // Each server entry is matched to a local favorite by its cid.
                    FavoriteData itemEntity = mDbMgr.getFavoriteData(-1,collectionGroupInfo.cid.get());
                    // A favorite not stored locally is not created here, but a newer modify time
                    // on it still advances the cursor, so paging moves past it.
                    if(itemEntity == null){
                        Util.clrLog(TAG,"local fav == null, cid = "+collectionGroupInfo.cid.get() + ", groupIdModifyTime = " + startTime + ", modi_groupid_time" + Util.uint32(collectionGroupInfo.modi_groupid_time.get()));
                        if(collectionGroupInfo.modi_groupid_time.has() && Util.uint32(collectionGroupInfo.modi_groupid_time.get()) > startTime){
                            startTime = Util.uint32(collectionGroupInfo.modi_groupid_time.get()) > startTime ? Util.uint32(collectionGroupInfo.modi_groupid_time.get()) : startTime;
                        }
                    }else{
                        Util.clrLog(TAG,"fav id = " + itemEntity.getId() + ", cid = " + collectionGroupInfo.cid.get() + ",localGroupIdModifyTime ="+ itemEntity.mGroupModifyTime + ", mCustomGroupId = " + itemEntity.mCustomGroupId + ", srvGroupIdModifyTime = " + startTime + ", srvCustomGroupId = " + + Util.uint32(collectionGroupInfo.custom_group_id.get()));
                        // Fields missing from the server entry keep their local values; the
                        // entity's resulting modify time, new or kept, then feeds the running
                        // maximum.
                        if(collectionGroupInfo.custom_group_id.has()){
                            itemEntity.mCustomGroupId = Util.uint32(collectionGroupInfo.custom_group_id.get());
                        }
                        if(collectionGroupInfo.modi_groupid_time.has()){
                            itemEntity.mGroupModifyTime = Util.uint32(collectionGroupInfo.modi_groupid_time.get());
                        }
                        startTime = itemEntity.mGroupModifyTime > startTime ? itemEntity.mGroupModifyTime : startTime;
                        // A failed save aborts the whole page with detail -3007 before the cursor
                        // is persisted, so the next sync starts again from the old timestamp.
                        if(!mDbMgr.saveFavoriteData(itemEntity,null)){
                            mDetailCode = -3007L;
                            throw new Exception("update entity fail");
                        }
                    }
                }

                // The cursor is only written when it moved forward. Example: stored 100 and page
                // entries at 120 and 150 give startTime 150, which is saved, and onResp then
                // requests from 150; a page with nothing newer than 100 leaves the stored value
                // untouched.
                if(startTime > mDbMgr.getGroupIdModifyTimeStamp() && !mDbMgr.updateGroupIdModifyTime(startTime)){
                    throw new Exception("update group modify time fail");
                }
                // A result of 0 means more pages follow; any other value, or a page that did not
                // move the time forward (the next request would be the same), ends the loop.
                if(rsp.result.get() == 0 && startTime > requestTime){
                    mEnd = false;
                }else{
                    mEnd = true;
                }

                // Success is recorded only after every entry and the cursor were saved; any throw
                // above skips this line and leaves code 3 from the catch.
                mResCode = 0;
            }else{
                mDetailCode = -3005L;
                throw new Exception("rsp pkg no body field");
            }
        }
        catch(Exception e)
        {
            // Every failure lands here with result code 3; mDetailCode keeps what was set before
            // the throw: -3005, -3007, or its earlier value when the timestamp update failed.
            mResCode = 3;
            mDetailStr = e.getMessage();
            Util.usrLog(TAG,"dealResponse|exp:" + mDetailStr);
        }
    }
    @Override
    public void onResp(NetResp resp)
    {
        super.onResp(resp);
        Util.usrLog(TAG,"onResp|resCode=" + mResCode + ", mDetailCode=" + mDetailCode + ", mIsNetworkAvaileble=" + mIsNetworkAvaileble + ", errDescription:" + resp.mErrDesc + ", detailStr:" + mDetailStr + ", end" + mEnd);
        // After a successful page that was not the last, another request is sent and the UI is not
        // notified yet; the timestamp read back is the one dealResponse just stored.
        if(mResCode == 0 && !mEnd){
            long oldStart = mDbMgr.getGroupIdModifyTimeStamp();
            getCollectionGroupList(oldStart);
            return;
        }
        // Caller-supplied extras are kept, and the outcome fields are added to the same Bundle,
        // which is created if none was given.
        if (mParams == null)
        {
            mParams = new Bundle();
        }
        mParams.putLong("detailCode", mDetailCode);
        mParams.putString("detailStr", mDetailStr);
        mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
       SendMsgToUI(null, VelneliaFacade.MSG_CUSTOM_GROUP_GET_COLLECTION, mParams);
    }

}
