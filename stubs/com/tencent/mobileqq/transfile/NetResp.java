// Stand-in for the host app's HTTP engine: the outcome of a request as given to INetEngineListener.onResp.
package com.tencent.mobileqq.transfile;

import java.util.Map;
import java.util.TreeMap;

public class NetResp
{
    public NetReq mReq;
    /** 0 success, 1 failure. */
    public int mResult;
    /** HTTP status of an error reply, -1 when no reply came. */
    public int mErrCode;
    public String mErrDesc;
    /** Reply headers (names case-insensitive) and the engine's notes: netresp_param_reason, firstserverip, param_url, serverip. */
    public Map<String, String> mRespProperties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /** Length of the whole resource, 0 if unknown. */
    public long mTotalFileLen;
    /** Bytes written to the output since the last IBreakDownFix.fixReq (which resets it). */
    public long mWrittenBlockLen;

    public NetResp(NetReq req)
    {
        mReq = req;
    }
}
