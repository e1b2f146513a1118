/*
 * Moves a list of favorite items into one custom group, sending the server at most 10 item ids per
 * request and chaining batches until the list is used up. run records the requested local ids and
 * the groups they start in, getNextCidList picks the next batch while settling items that need no
 * request, sendCidList sends that batch, and dealResponse applies the per-item server results to
 * the local database. onResp then either starts the next batch or reports the collected per-item
 * results and original group set to the UI in the caller's Bundle.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

//cid列表超过最大数量时，分多次请求
public class ModCollectionCustomGroupMsgReqTask extends ProtoBase implements Runnable{

    protected String TAG = "belbebex.ModCollectionGroupMsgReqTask";
    
    FavoriteList mDbMgr = null;
    long mGroupModifyTime = -1;
    boolean mGroupIdChanged = false;
    boolean mGroupChanged = false;

    Bundle mParams = null;
    
    /**
     * Result per local id, where 0 means success. getNextCidList seeds items sent to the server
     * with 1 and dealResponse overwrites them with the server's code. Items in a failed batch
     * therefore keep 1, and items never reached after a failure get no entry.
     */
    HashMap<Long, Integer> mResultMap = new HashMap<Long, Integer>();
    /**
     * Local ids still waiting to be handled. Each getNextCidList call removes the ids it settled
     * or batched, and onResp stops chaining once this list is empty.
     */
    ArrayList<Long> mReqLocalIdList= new ArrayList<Long>();
    /**
     * Groups the items were in before the move, reported to the UI along with the results. An id
     * whose data is missing at start adds nothing here.
     */
    HashSet<Long> mReqGroupIdSet = new HashSet<Long>();
    long mCustomGroupId = -1;
    long mCustomGroupLocalId = -1;
    
    
    public ModCollectionCustomGroupMsgReqTask(AppInterface _app,
            Handler _handler,
            String _skey,
            Bundle params,
            FavoriteList _dbMgr) {
        super(_app, _handler, null, _skey);
        mDbMgr = _dbMgr;
        mParams = params;
    }
    
    public void run() {
        mCustomGroupLocalId = mParams.getLong("custom_group_local_id");
        mCustomGroupId  = mParams.getLong("custom_group_id");
        
        ArrayList<Long> localIdList =(ArrayList<Long>) mParams.getSerializable("custom_group_collection_localid_list");
        // Copied so the removals done per batch do not alter localIdList itself.
        mReqLocalIdList = new ArrayList<Long>(localIdList);
        for( Long localId: mReqLocalIdList ) {
            FavoriteData data = mDbMgr.getFavoriteData(localId, null);
            //记录各条目原来所在的分组
            if( data != null ) {
                mReqGroupIdSet.add(data.mCustomGroupId);
            }
        }
        
        Util.usrLog(TAG, "run|groupId="+mCustomGroupId+", favIdList="+mReqLocalIdList);
        ArrayList<String> cidList = new ArrayList<String>();
        ArrayList<Long> validLocalIdList = new ArrayList<Long>();
        // When the first pass finds nothing for the server (every item is already in the group,
        // local-only or deleted), the results are reported at once with code 0.
        if( getNextCidList(cidList, validLocalIdList) ) {
            sendCidList(cidList, validLocalIdList );
        }
        else {
            SendMsgToUI(0);
        }
    }

    //取下一批要发送的cid，没有需要发送的则返回false
    private boolean getNextCidList( ArrayList<String> cidList , ArrayList<Long> validLocalIdList ) {
        //发送失败的本地条目
        ArrayList<Long> localFavIdList = new ArrayList<Long>();

        // Items are examined in order and the loop stops once 10 cids are batched; entries after
        // the break stay in mReqLocalIdList for the next call. Example: 25 items that all need the
        // server give batches of 10, 10 and 5, and any already-grouped items among them are
        // settled whenever the loop passes them.
        for( Long localId: mReqLocalIdList) {
            FavoriteData data = mDbMgr.getFavoriteData(localId, "");
            if(data != null && data.mCustomGroupId == mCustomGroupId ) {
                //已在目标分组内，无需更新，认为成功
                mResultMap.put(localId, 0);
                localFavIdList.add(localId);
            }
            else if(data != null && data.mStatus == 3) {
                //发送失败的本地条目，不发请求，只在本地调整分组
                mResultMap.put(localId, 0);
                // A local-only item never reached the server, so it is moved locally and the group
                // counts move from its old group to the target.
                mDbMgr.computeGroupCount(data.mCustomGroupId, -1, 0);
                mDbMgr.computeGroupCount(mCustomGroupId, 1, 0);
                data.mCustomGroupId = mCustomGroupId;
                mDbMgr.saveFavoriteData(data, null);
                localFavIdList.add(localId);
            }
            else
            {
                //目标分组不一致的item设置到集合内，已删除的item记为失败
                mResultMap.put(localId, 1);
                // Only existing items contribute their uuid as the cid. A deleted item keeps
                // result 1 and leaves the queue without any request.
                if(data != null ) {
                    validLocalIdList.add(localId);
                    cidList.add(data.mUuid);    
                }
                else {
                    localFavIdList.add(localId);
                }
                if(cidList.size() == 10 )    
                    break;
            }
        }
        Util.usrLog(TAG, "sendCidList|validFavIdList=" + validLocalIdList + ", cidList=" + cidList+",localFavIdList="+localFavIdList);     

        // Both processed sets leave the queue, so the next call starts at the first unhandled
        // item. validLocalIdList also goes to sendCidList, so response results can be mapped back
        // to local ids.
        mReqLocalIdList.removeAll(validLocalIdList); 
        mReqLocalIdList.removeAll(localFavIdList);
        return !cidList.isEmpty();
    }

    private void sendCidList( ArrayList<String> cidList, ArrayList<Long> validLocalIdList ) {
        Util.usrLog(TAG, "sendCidList|localIdList=" + validLocalIdList + ", cidList=" + cidList);     
        // The request uses command 20025 and the session key. The target group id is narrowed to
        // int for the message field.
        VelneliaCommonMessage.MsgHead reqHead = VelneliaMessageHelper.buildHead(1, 20025, mApp, mSkey);
        
        VelneliaCommonMessage.ModCollectionGroupMsgReq req = new VelneliaCommonMessage.ModCollectionGroupMsgReq();
        req.custom_group_id.set((int)mCustomGroupId);
        req.cid_list.set(cidList);

        VelneliaCommonMessage.MsgBody reqBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.ModCollectionGroupMsgReq_body.set(req);
        reqBody.ReqMsg_body.set(reqMsgBody);

        // validLocalIdList travels with the request as user data, which dealResponse reads back to
        // pair each result code with its local id by position.
        sendReq(this, VelneliaMessageHelper.packMsg(reqHead, reqBody),  true, true, validLocalIdList, QfavSrvAddrManager.getInstance().getSvrAddrList(4));
    }
    
    @Override
    public void dealResponse(NetResp resp, VelneliaMsg msg) {
        try {
            VelneliaCommonMessage.ModCollectionGroupMsgRsp rsq = msg.getMsgBody().
                    RspMsg_body.ModCollectionGroupMsgRsp_body.get();
            ArrayList<Integer> resultList = new ArrayList<Integer>(rsq.result_list.get());

            @SuppressWarnings("unchecked")
            ArrayList<Long> validLocalIdList = (ArrayList<Long>)resp.mReq.getUserData(); 
            // The server returns one code per cid in request order. A length mismatch makes
            // positional pairing impossible, so the whole batch fails with detail code -3005.
            if(resultList.size() != validLocalIdList.size()){
                mDetailCode = -3005;
                throw new Exception("rsp pkg list size unmatch.");
            }
            
            for(int index = 0; index < resultList.size(); index++){
                mResultMap.put(validLocalIdList.get(index), resultList.get(index));
                if(resultList.get(index)==0) {  //0为成功
                    
                    long favId = validLocalIdList.get(index);
                    FavoriteData data = mDbMgr.getFavoriteData(favId, "");
                    // Only items not already in the target group are rewritten. Group counts move
                    // from the old group to the target only after the save succeeds, so a failed
                    // save leaves counts untouched while the item is still reported as 0.
                    if( data != null && data.mCustomGroupId != mCustomGroupId)
                    {
                        long oldGroupId = data.mCustomGroupId;
                        data.mCustomGroupId = mCustomGroupId;
                        boolean updateRet = mDbMgr.saveFavoriteData(data, null);
                        if( updateRet == false  ) {
                            Util.usrLog(TAG, "ModCollectionCustomGroupMsgReqTask updateEntity failed, favLocalId="+favId+", groupid="+mCustomGroupId);    
                        }
                        else
                        {
                            mDbMgr.computeGroupCount(oldGroupId, -1, 0);
                            mDbMgr.computeGroupCount(mCustomGroupId, 1, 0);
                        }
                    }
                }
            }
            // The batch counts as successful even when some per-item codes are nonzero; those show
            // up only in mResultMap.
            mResCode = 0;
        } catch (Exception e) {
            mResCode = 3;
            mDetailStr = e.getMessage();
            Util.usrLog(TAG, "dealResponse|exp:" + mDetailStr);
        }
    }
    

    @Override
    public void onResp(NetResp resp) {
        super.onResp(resp);
        Util.usrLog(TAG, "onResp|resCode="+mResCode+", mDetailCode="+mDetailCode+", mIsNetworkAvaileble="+mIsNetworkAvaileble+", errDescription:" + resp.mErrDesc+", detailStr:"+mDetailStr+", reqList.size:"+mReqLocalIdList.size());
        // After a successful batch the next one is sent and the UI is not notified yet. A failure,
        // an empty queue, or a queue holding only items settled locally falls through to a single
        // final report.
        if(mResCode == 0 && !mReqLocalIdList.isEmpty() )
        {
            ArrayList<String> cidList = new ArrayList<String>();
            ArrayList<Long> validLocalIdList = new ArrayList<Long>();
            if( getNextCidList(cidList, validLocalIdList) ) {
                sendCidList(cidList, validLocalIdList );
                return;
            }
        }
        SendMsgToUI(mResCode);
    }

    /**
     * Adds the detail fields, the result map and the original group set to the caller's Bundle,
     * then posts MSG_CUSTOM_GROUP_MOD_COLLECTION with no item data.
     */
    private void SendMsgToUI(int resCode) {
        mResCode = resCode;
        if(mParams == null){
            mParams = new Bundle();
        }
        mParams.putLong("detailCode", mDetailCode);
        mParams.putString("detailStr", mDetailStr);
        mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
        mParams.putSerializable("custom_group_collection_mod_result_list", mResultMap);
        mParams.putSerializable("custom_group_collection_mod_group_set", mReqGroupIdSet);
        SendMsgToUI(null, VelneliaFacade.MSG_CUSTOM_GROUP_MOD_COLLECTION, mParams);
    }
}
