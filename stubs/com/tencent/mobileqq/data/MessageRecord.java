// Stand-in for the host app's MessageRecord: a plain holder of one chat message's stored fields.
package com.tencent.mobileqq.data;

public class MessageRecord {
    public String senderuin;
    public int istroop;
    /** Send time in seconds. */
    public long time;
    public String msg;
    public int longMsgId;
}
