// Stand-in for the host app's HTTP engine: a request with its listener, priority, limits and output.
package com.tencent.mobileqq.transfile;

import java.io.OutputStream;

public class NetReq
{
    public INetEngine.INetEngineListener mCallback;
    /** Higher runs first when the engine is busy; 0 is normal. */
    public int mPrioty;
    /** Whole-request time limit in ms over all attempts; 0 means none. */
    public long mExcuteTimeLimit;
    /** Failed attempts in a row (each trying every server) before the request fails. */
    public int mContinuErrorLimit = 1;
    /** Called before each retry, so a download can resume where it stopped. */
    public INetEngine.IBreakDownFix mBreakDownFix;
    /** Body goes to mTempPath (mOutPath + ".tmp" if unset), renamed to mOutPath on success. */
    public String mOutPath;
    public String mTempPath;
    /** Without mOutPath, the whole body is written here once received. */
    public OutputStream mOutStream;
    private Object mUserData;

    public void setUserData(Object userData)
    {
        mUserData = userData;
    }

    public Object getUserData()
    {
        return mUserData;
    }
}
