// Stand-in for the host app's HTTP engine: one server (host and port) that replaces a request URL's own.
package com.tencent.mobileqq.transfile;

public class ServerAddr
{
    public String mIp;
    public int port;
}
