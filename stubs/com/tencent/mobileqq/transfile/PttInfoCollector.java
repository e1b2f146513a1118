// Stand-in for the host app's voice-message statistics beside its HTTP engine: no host statistics here, so reports go nowhere.
package com.tencent.mobileqq.transfile;

public class PttInfoCollector
{
    public static void reportCostUntilPrepare(int type)
    {
    }
}
