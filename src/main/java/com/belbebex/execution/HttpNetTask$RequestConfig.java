/*
 * Plain holder for one HTTP request's settings. buildRequest fills it, and HttpNetTask.startWork
 * copies it into the outgoing request.
 */
package com.belbebex.execution;

import com.tencent.mobileqq.transfile.ServerAddr;

import java.util.List;

public class HttpNetTask$RequestConfig
{
    public long rangeStart;
    public long rangeEnd;
    public String url;
    public String contentType;
    public String cookie;
    public List<ServerAddr> serverList;
    public byte[] sendData;
    public String contentEncoding;
}
