// Stand-in for the host app's MessageForText: a text chat message (text in msg).
package com.tencent.mobileqq.data;

public class MessageForText extends ChatMessage {
}
