// Stand-in for the host app's HTTP engine: receives the byte counts of each exchange.
package com.tencent.mobileqq.utils.httputils;

public interface IHttpCommunicatorFlowCount
{
    /** flag: true for bytes sent, false for bytes received. */
    void countFlow(boolean flag, int i, int iOption, int networkType, long lWriteBytes);
}
