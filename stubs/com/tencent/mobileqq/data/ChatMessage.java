// Stand-in for the host app's ChatMessage: the base of the message kinds shown in a chat.
package com.tencent.mobileqq.data;

public class ChatMessage extends MessageRecord {
}
