// Stand-in for the host app's HTTP engine: an HTTP request (URL, method, body, headers, servers, resume offset).
package com.tencent.mobileqq.transfile;

import java.util.HashMap;
import java.util.List;

public class HttpNetReq extends NetReq
{
    public String mReqUrl;
    /** 0 GET, 1 POST. */
    public int mHttpMethod;
    public byte[] mSendData;
    public HashMap<String, String> mReqProperties = new HashMap<String, String>();
    /** When not empty, each entry in turn replaces the URL's host and port until one connects. */
    public List<ServerAddr> mServerList;
    /** File offset where a 206 reply's bytes are written (the caller keeps Range in step). */
    public long mStartDownOffset;
}
