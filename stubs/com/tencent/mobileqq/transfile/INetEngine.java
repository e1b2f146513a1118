// Stand-in for the host app's HTTP engine: its interface, listener and resume hook.
package com.tencent.mobileqq.transfile;

public interface INetEngine
{
    /** Runs the request in the background; the result comes to req.mCallback.onResp. */
    void sendReq(NetReq req);

    /** Stops the request; no callback follows. */
    void cancelReq(NetReq req);

    interface INetEngineListener
    {
        void onResp(NetResp resp);

        void onUpdateProgeress(NetReq req, long curOffset, long totalLen);
    }

    interface IBreakDownFix
    {
        void fixReq(NetReq req, NetResp resp);
    }
}
