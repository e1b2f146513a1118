// Stand-in for the host app's MessageForLongMsg: a long message made of fragment messages.
package com.tencent.mobileqq.data;

import java.util.ArrayList;

public class MessageForLongMsg extends ChatMessage {
    public ArrayList<MessageRecord> longMsgFragmentList = new ArrayList<MessageRecord>();
}
