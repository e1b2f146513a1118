// Stand-in for the host app's MsgProxyUtils: message record helpers.
package com.tencent.mobileqq.app.message;

import com.tencent.mobileqq.data.MessageRecord;

public class MsgProxyUtils {
    /** The message's sender uin. */
    public static String c(MessageRecord msg) {
        return msg.senderuin;
    }
}
