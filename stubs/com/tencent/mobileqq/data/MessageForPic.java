// Stand-in for the host app's MessageForPic: a picture chat message with its file facts.
package com.tencent.mobileqq.data;

public class MessageForPic extends ChatMessage {
    public String path;
    public String md5;
    public long size;
    public String uuid;
    public long groupFileID;
    public int extraflag;
}
