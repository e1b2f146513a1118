// Stand-in for the host app's MessageForMixedMsg: a message mixing text and picture elements.
package com.tencent.mobileqq.data;

import java.util.ArrayList;
import java.util.List;

public class MessageForMixedMsg extends ChatMessage {
    public ArrayList<MessageRecord> msgElemList = new ArrayList<MessageRecord>();

    /** The text of a message: its text elements (and those of long-message fragments) joined in order. */
    public static String getTextFromMixedMsg(MessageRecord msg) {
        StringBuilder sb = new StringBuilder();
        appendText(sb, msg);
        return sb.toString();
    }

    private static void appendText(StringBuilder sb, MessageRecord msg) {
        List<MessageRecord> parts = null;
        if (msg instanceof MessageForMixedMsg) {
            parts = ((MessageForMixedMsg) msg).msgElemList;
        } else if (msg instanceof MessageForLongMsg) {
            parts = ((MessageForLongMsg) msg).longMsgFragmentList;
        } else if (msg instanceof MessageForText && msg.msg != null) {
            sb.append(msg.msg);
        }
        if (parts != null) {
            for (MessageRecord part : parts) {
                appendText(sb, part);
            }
        }
    }
}
