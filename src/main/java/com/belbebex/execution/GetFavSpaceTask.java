/*
 * A protocol task with command 20020 and no parent. It sends an empty GetCollectorUserInfo
 * request, passes the response's used_space to the file proxy's setFileId, then fires 2002 and
 * finishes.
 */
package com.belbebex.execution;

import com.belbebex.communication.BaseContext;
import com.belbebex.protocal.VelneliaCommonMessage;

public class GetFavSpaceTask extends VelneliaProtoTask {

    @Override
    protected boolean buildRequestBody(VelneliaCommonMessage.ReqMsgBody bodyHolder) {
        VelneliaCommonMessage.GetCollectorUserInfoReq getCollectorUserInfoReq = new VelneliaCommonMessage.GetCollectorUserInfoReq();
        bodyHolder.GetCollectorUserInfoReq_body.set(getCollectorUserInfoReq);
        return true;
    }

    @Override
    protected void handleRspBody(VelneliaCommonMessage.RspMsgBody bodyHolder) {
        VelneliaCommonMessage.GetCollectorUserInfoRsp getCollectorUserInfoRsp = bodyHolder.GetCollectorUserInfoRsp_body.get();
        getContext().getFavContext().getFileProxy().setFileId(getCollectorUserInfoRsp.used_space.get());
        fireEvent(2002);
        finish();
    }

    public GetFavSpaceTask(BaseContext context){
        super(context, null, 20020);
    }

}
