/*
 * Syncs the user's custom favorite groups from the server into the local store with one request.
 * run sends the two locally stored timestamps, one for group-id changes and one for group changes.
 * dealResponse replaces the stored groups with the returned list while keeping each group's local
 * count, and it updates the group-limit figures and the group timestamp. onResp reports whether
 * either timestamp moved and posts the full local group list to the UI handler. Failures in
 * dealResponse become result code 3 with a detail code instead of propagating.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.protocal.VelneliaCommonMessage.CustomGroupInfo;
import com.belbebex.protocal.VelneliaCommonMessage.GetCustomGroupMsgReq;
import com.belbebex.protocal.VelneliaCommonMessage.GetCustomGroupMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage.MsgHead;
import com.belbebex.protocal.VelneliaCommonMessage.ReqMsgBody;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomGroupMsgReqTask extends ProtoBase implements Runnable{
    protected String TAG = "belbebex.GetCustomGroupMsgReqTask";
    FavoriteList mFavoriteList = null;
    long mGroupModifyTime = -1;
    boolean mGroupIdChanged = false;
    boolean mGroupChanged = false;
    Bundle mParams = null;
    List<CustomGroupInfo> mCustomGroupInfos = null;
    List<FavoriteGroupData> mDirList = new ArrayList<FavoriteGroupData>();

    public GetCustomGroupMsgReqTask(AppInterface aui, Handler handler, String skey, Bundle params, FavoriteList favList){
        super(aui, handler, null, skey);
        mFavoriteList = favList;
        mParams = params;
    }
    @Override
    public void run()
    {
        Util.usrLog(TAG, "run|start");
        MsgHead head = VelneliaMessageHelper.buildHead(1, 20021, mApp, mSkey);
        GetCustomGroupMsgReq getCusGroupReq = new GetCustomGroupMsgReq();
        // Both stored timestamps are cast to int, keeping the low 32 bits of each long for the
        // 32-bit fields.
        getCusGroupReq.modi_groupid_time.set((int)mFavoriteList.getGroupIdModifyTimeStamp());
        getCusGroupReq.modi_group_time.set((int)mFavoriteList.getGroupModifyTimeStamp());
        MsgBody body = new MsgBody();
        ReqMsgBody reqMsgBody = new ReqMsgBody();
        reqMsgBody.GetCustomGroupMsgReq_body.set(getCusGroupReq);
        body.ReqMsg_body.set(reqMsgBody);
        byte[] output = VelneliaMessageHelper.packMsg(head, body);
        sendReq(this, output, true, false);
    }
    @Override
    public void dealResponse(NetResp resp,
            VelneliaMsg ilinkMsg) {
        if(ilinkMsg.getMsgBody().RspMsg_body.GetCustomGroupMsgRsp_body.has()){
            GetCustomGroupMsgRsp getCustomGroupRsp = ilinkMsg.getMsgBody().RspMsg_body.GetCustomGroupMsgRsp_body.get();
            try{
                // Absent counts become -1 so the guard below skips the limit update; a max of 0 is
                // skipped too, while a total of 0 still passes.
                long totalCount = getCustomGroupRsp.total_count.has() ? Util.uint32(getCustomGroupRsp.total_count.get()) : -1;
                long maxGroupCnt = getCustomGroupRsp.max_group_count.has() ? Util.uint32(getCustomGroupRsp.max_group_count.get()) : -1;

                if (totalCount>=0 && maxGroupCnt>0){
                   mFavoriteList.updateMaxGroupCnt(totalCount, maxGroupCnt);
                }
                // Reset first because the field outlives a single response; null means the list
                // field was absent, which leaves the local groups untouched.
                mCustomGroupInfos = null;
                if (getCustomGroupRsp.customgroupinfo_list.has()) {
                    mCustomGroupInfos = getCustomGroupRsp.customgroupinfo_list.get();
                }
                boolean has_custom_group = false;
                if (mCustomGroupInfos != null)
                {
                    Map<Long, FavoriteGroupData> oldGroups = new HashMap<Long, FavoriteGroupData>();
                    // Old groups are read before deleteAllGroupData so their local counts survive
                    // the delete; an empty but present list deletes nothing and sets no groups.
                    if (mCustomGroupInfos.size() > 0)
                    {
                        for (CustomGroupInfo c : mCustomGroupInfos)
                        {
                            long id = Util.uint32(c.custom_group_id.get());
                            oldGroups.put(id, mFavoriteList.getFavoriteGroupData(id, -1));
                        }
                        mFavoriteList.deleteAllGroupData();
                    }
                    for (CustomGroupInfo c : mCustomGroupInfos)
                    {
                        has_custom_group = true;
                        // This lookup runs after the deletion; when it finds nothing, a new object
                        // is filled in, so each returned group is written as a full record.
                        FavoriteGroupData dirData = mFavoriteList.getFavoriteGroupData(Util.uint32(c.custom_group_id.get()), -1);
                        if (dirData == null) {
                            dirData = new FavoriteGroupData();
                        }
                        dirData.mCustomGroupId = Util.uint32(c.custom_group_id.get());
                        dirData.mName = c.name.get();
                        dirData.mCreateTime = Util.uint32(c.create_time.get());
                        dirData.mModifyTime = Util.uint32(c.modify_time.get());
                        dirData.mTotalCount = Util.uint32(c.total_count.get());
                        // mLocalCount does not come from the server, so it is carried over from
                        // the snapshot taken before the delete; a group new on the server keeps
                        // the default.
                        FavoriteGroupData oldGroupData = oldGroups.get(dirData.mCustomGroupId);
                        if (oldGroupData != null) {
                            dirData.mLocalCount = oldGroupData.mLocalCount;
                        }
                        // After the loop, totalCount holds what the listed groups do not cover,
                        // and it is only logged. Example: a total of 30 with groups of 10 and 15
                        // logs 5.
                        totalCount -= dirData.mTotalCount;
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2,  dirData.toSimpleString());
                        }
                        // A failed write stops the loop with detail -3007, so groups later in the
                        // list are not written back after the delete.
                        if(!mFavoriteList.updateGroupData(dirData))
                        {
                            throw new Exception("update dirData fail. customGroupId=" + dirData.mCustomGroupId);
                        }
                        mDirList.add(dirData);
                    }
                }
                long groupIdModifyTime = getCustomGroupRsp.modi_groupid_time.has() ? Util.uint32(getCustomGroupRsp.modi_groupid_time.get()) : -1;
                // This task only compares the group-id timestamp and reports it;
                // GetCollectionCustomGroupMsgReqTask is what advances the stored value.
                mGroupIdChanged = groupIdModifyTime > mFavoriteList.getGroupIdModifyTimeStamp();
                long groupModifyTime = getCustomGroupRsp.modi_group_time.has() ? Util.uint32(getCustomGroupRsp.modi_group_time.get()) : -1;
                mGroupChanged = groupModifyTime > mFavoriteList.getGroupModifyTimeStamp();
                // The group timestamp is saved only when at least one group arrived, so a response
                // with an empty or missing list never moves it forward.
                if (mGroupChanged && has_custom_group)
                {

                    if(!mFavoriteList.updateGroupModifyTime(groupModifyTime))
                    {
                        throw new Exception("updateGroupModifyTime fail. time=" + groupModifyTime);
                    }
                }
                if (QLog.isColorLevel())
                {
                    String str="";
                    str+="totalCount = " + totalCount;
                    str+=", maxCnt=" + maxGroupCnt;
                    str+=", size = " + (mCustomGroupInfos==null?0:mCustomGroupInfos.size());
                    str+=", modi_groupid_time = " + groupIdModifyTime;
                    str+=", modi_group_time = " + groupModifyTime;
                    QLog.i(TAG, 2, str);
                }
                mResCode = 0;
            }
            catch(Exception e)
            {
                // Every exception in this block, including a failed store write, is reported as
                // detail -3007.
                mResCode = 3;
                mDetailCode = -3007L;
                mDetailStr = e.getMessage();
                Util.usrLog(TAG, "dealResponse|" + e.getMessage());
            }
        }else{
            // A response without this body is a failure with detail -3005.
            mResCode = 3;
            mDetailCode = -3005L;
            mDetailStr = "rsp pkg no GetCustomGroupMsgRsp_body field";
        }
    }
    @Override
    public void onResp(NetResp resp){
        super.onResp(resp);
        Util.usrLog(TAG, "onResp|resCode=" + mResCode + ", mDetailCode=" + mDetailCode + ", mIsNetworkAvaileble=" + mIsNetworkAvaileble + ", errDescription:" + resp.mErrDesc + ", detailStr:" + mDetailStr);
        if (mParams == null)
        {
            mParams = new Bundle();
        }
        mParams.putLong("detailCode", mDetailCode);
        mParams.putString("detailStr", mDetailStr);
        mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
        mParams.putBoolean("custom_group_id_changed", mGroupIdChanged);
        mParams.putBoolean("custom_group_changed", mGroupChanged);
       // The list posted is read back from the local store, not taken from mDirList, so the UI
       // receives the stored state whether or not dealResponse succeeded.
       SendMsgToUI(mFavoriteList.getAllFavoriteGroupList(), VelneliaFacade.MSG_CUSTOM_GROUP_GET, mParams);
    }

}
