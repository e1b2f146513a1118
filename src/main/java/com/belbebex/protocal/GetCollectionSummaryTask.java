/*
 * Fetches summaries for a list of favorite uuids in batches of ten and hands the caller one map
 * from each uuid to its summary, or null when none came back. run splits the list and sends one
 * request per batch, each carrying its uuids as user data. dealResponse stores the returned
 * collections by cid in a map shared by all batches. onResp marks the batch's uuids and posts the
 * map to the UI handler once every requested uuid has a key.
 */
package com.belbebex.protocal;

import android.os.Handler;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.protocal.VelneliaCommonMessage.Collection;
import com.belbebex.protocal.VelneliaCommonMessage.GetCollectionSummaryMsgReq;
import com.belbebex.protocal.VelneliaCommonMessage.GetCollectionSummaryMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage.MsgHead;
import com.belbebex.protocal.VelneliaCommonMessage.ReqMsgBody;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCollectionSummaryTask  extends ProtoBase implements Runnable{
    protected String TAG = "GetCollectionSummaryTask";
    List<String> mUuidList = null;
    int mMsgType = 14;

    /**
     * Shared across all batch responses; its key count is the completion test in onResp.
     */
    Map<String, Collection> uuidToCollMap = new HashMap<String, Collection>();

    public GetCollectionSummaryTask(AppInterface aui, Handler handler, List<String> uuidList, String skey, int msgType){
        super(aui, handler, null, skey);
        mUuidList = uuidList;
        mMsgType = msgType;
    }

    private void sendCollectSummaryRequest(List<String> uuidList){
        MsgHead head = VelneliaMessageHelper.buildHead(1, 20015, mApp, mSkey);

        if(QLog.isColorLevel())
        {
            // The log names the first uuid of the whole list, not of this batch.
            QLog.i("belbebex", 2, "GetCollectionSummaryTask start:favId=" + mUuidList.get(0));
        }

        GetCollectionSummaryMsgReq getSummaryReq= new GetCollectionSummaryMsgReq();
        getSummaryReq.cid_list.set(uuidList);

        MsgBody body = new MsgBody();
        ReqMsgBody reqMsgBody = new ReqMsgBody();
        reqMsgBody.GetCollectionSummaryMsgReq_body.set(getSummaryReq);
        body.ReqMsg_body.set(reqMsgBody);
        byte[] output = VelneliaMessageHelper.packMsg(head, body);
        // the requested uuids travel as user data so onResp can account for them
        sendReq(this, output, true,true, uuidList,QfavSrvAddrManager.getInstance().getSvrAddrList(4));
    }
    @Override
    public void run()
    {
        List<String> uuidList = null;
        // Example: 23 uuids send batches of 10 and 10 from inside the loop and the last 3 after
        // it; an empty list sends nothing, so onResp never runs and no message reaches the UI.
        for (int i = 0; i < mUuidList.size(); i++){
            if (uuidList==null){
                uuidList = new ArrayList<String>();
            }
            uuidList.add(mUuidList.get(i));
            if (uuidList.size() % 10 == 0){
                sendCollectSummaryRequest(uuidList);
                uuidList = null;
            }
        }
        if (uuidList!=null && !uuidList.isEmpty()){
            sendCollectSummaryRequest(uuidList);
        }
    }
    @Override
    public void dealResponse(NetResp resp, VelneliaMsg ilinkMsg) {
        if(ilinkMsg.getMsgBody().RspMsg_body.GetCollectionSummaryMsgRsp_body.has()){
            GetCollectionSummaryMsgRsp getSummaryRsp = ilinkMsg.getMsgBody().RspMsg_body.GetCollectionSummaryMsgRsp_body.get();
            List<Collection> resultList = getSummaryRsp.collection_list.get();
            if (resultList!=null){
                for (Collection c : resultList){
                    // Collections without a cid cannot be keyed and are dropped.
                    if(c.cid.has()){
                        uuidToCollMap.put(c.cid.get(), c);
                    }
                }
            }
            // mResCode is set only on success here; a response missing the body leaves it as it
            // was.
            mResCode = 0;
        }
    }
    @Override
    public void onResp(NetResp resp){
        List<String> uuids = (List<String>)resp.mReq.getUserData();
        // The nulls are put before super.onResp, so a collection stored afterwards for the same
        // uuid replaces the null, and uuids the server did not return stay mapped to null.
        if (uuids != null){
            for (String uuid : uuids){
                uuidToCollMap.put(uuid, null);
            }
        }
        super.onResp(resp);
        // The map reaches the list's size only once every batch has answered, so earlier batches
        // return here silently; if mUuidList holds a duplicate uuid, the key count stays below the
        // list size and no message is sent.
        if(uuidToCollMap.size() != mUuidList.size()) {
            return;
        }

        if(QLog.isColorLevel())
        {
            QLog.i("belbebex", 2, "GetCollectionSummaryTask end:resCode=" + mResCode + ", errDescription:" + resp.mErrDesc);
        }
        SendMsgToUI(uuidToCollMap, mMsgType);
    }


}
