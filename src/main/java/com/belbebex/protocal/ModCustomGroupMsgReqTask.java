/*
 * Renames one custom favorite group on the server and, on success, stores the new name and the
 * server's modify time in the local group record. run checks that the group exists locally and
 * sends the request, and dealResponse applies the response to the database. onResp reports through
 * notifyUI, which attaches the updated group only when the local update went through.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;

public class ModCustomGroupMsgReqTask extends ProtoBase implements Runnable{

    protected String TAG = "belbebex.ModCustomGroupMsgReqTask";
    
    FavoriteList mDbMgr = null;
    long mGroupModifyTime = -1;
    boolean mGroupIdChanged = false;
    boolean mGroupChanged = false;

    Bundle mParams = null;
    
    /**
     * Set only after the local update succeeds, so the UI receives null on every failure path.
     */
    FavoriteGroupData mDirData = null;
    
    public ModCustomGroupMsgReqTask(AppInterface _app,
            Handler _handler,
            String _skey,
            Bundle params,
            FavoriteList _dbMgr) {
        super(_app, _handler, null, _skey);
        mDbMgr = _dbMgr;
        mParams = params;
    }
    
    public void run() {
        Util.usrLog(TAG, "run|start");     
        VelneliaCommonMessage.MsgHead reqHead = VelneliaMessageHelper.buildHead(1, 20023, mApp, mSkey);
        VelneliaCommonMessage.ModCustomGroupMsgReq req = new VelneliaCommonMessage.ModCustomGroupMsgReq();
        req.name.set(mParams.getString("custom_group_name"));
        
        long groupId = mParams.getLong("custom_group_id"); 
        // A group missing locally is reported as failure -3007, and no request is sent.
        FavoriteGroupData DirData = mDbMgr.getFavoriteGroupData(groupId, -1);
        if(DirData == null)
        {
            notifyUI(3, -3007);
            return;
        }
        
        // The id sent is taken from the stored record rather than the Bundle, narrowed to int.
        req.custom_group_id.set((int)DirData.mCustomGroupId);
        
        VelneliaCommonMessage.MsgBody reqBody = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqMsgBody = new VelneliaCommonMessage.ReqMsgBody();
        reqMsgBody.ModCustomGroupMsgReq_body.set(req);
        reqBody.ReqMsg_body.set(reqMsgBody);

        sendReq(this, VelneliaMessageHelper.packMsg(reqHead, reqBody),  true, false);
    }
    
    @Override
    public void dealResponse(NetResp resp, VelneliaMsg msg) {
        
        // A response without this body fails with -3005 before any local change is made.
        if (!msg.getMsgBody().RspMsg_body.ModCustomGroupMsgRsp_body.has()) {
            mResCode = 3;
            mDetailCode = -3005;
            mDetailStr = "rsp pkg no ModCustomGroupMsgRsp_body field";
            return ;
        }
        
        VelneliaCommonMessage.ModCustomGroupMsgRsp rsq = msg.getMsgBody().RspMsg_body.ModCustomGroupMsgRsp_body.get();
        try {
            // The modify time is passed through Util.uint32 to get a long before it is stored.
            long groupModify = Util.uint32(rsq.modify_time.get());

            long groupId = mParams.getLong("custom_group_id", -1); 
            // The group is looked up again because it may have been removed while the request was
            // in flight. A missing group or a failed update becomes an exception, which sets
            // result 3 with detail code -3007.
            FavoriteGroupData DirData = mDbMgr.getFavoriteGroupData(groupId, -1);
            if(DirData == null)
            {
                throw new Exception("DirData removed. groupId+" + groupId);    
            }
            
            String groupName = mParams.getString("custom_group_name");
            DirData.mName = groupName;
            DirData.mModifyTime = groupModify;
            
            boolean updateRet = mDbMgr.updateGroupData(DirData);
            if(!updateRet)
            {
                throw new Exception("update Dir data fail");
            }

            mDirData = DirData;
            mResCode = 0;
        } catch (Exception e) {
            mResCode = 3;
            mDetailCode = -3007;
            mDetailStr = e.getMessage();
            Util.usrLog(TAG, "dealResponse|" +e.getMessage());
        }
    }

    @Override
    public void onResp(NetResp resp) {
        super.onResp(resp);
        Util.usrLog(TAG, "onResp|resCode="+mResCode+", mDetailCode="+mDetailCode+", mIsNetworkAvaileble="+mIsNetworkAvaileble+", errDescription:" + resp.mErrDesc+", detailStr:"+mDetailStr);
        notifyUI(mResCode, mDetailCode); 
    }

    /**
     * Writes the codes back to the fields as well as into the caller's Bundle, then posts
     * MSG_CUSTOM_GROUP_MOD with mDirData.
     */
    private void notifyUI(int resCode, long detailCode) {
        mResCode = resCode;
        mDetailCode = detailCode;
        if(mParams == null){
            mParams = new Bundle();
        }
        mParams.putLong("detailCode", mDetailCode);
        mParams.putString("detailStr", mDetailStr);
        mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
        SendMsgToUI(mDirData, VelneliaFacade.MSG_CUSTOM_GROUP_MOD, mParams);
    }
}
