/*
 * Carries one decoded response from VelneliaProtocol.decodePacket: head, body, a result code, and
 * whether the collection list counts as empty.
 */
package unnamed;

import com.belbebex.protocal.VelneliaCommonMessage;

public class ProtocolResponse {
    VelneliaCommonMessage.MsgBody body;
    VelneliaCommonMessage.MsgHead head;
    /**
     * This is 0 after a successful body parse, and otherwise 3, -1 or the head's retcode.
     */
    public int resultCode;
    boolean empty = false;

    public boolean isEmpty() {
        return this.empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setHead(VelneliaCommonMessage.MsgHead head) {
        this.head = head;
    }

    public VelneliaCommonMessage.MsgHead getHead() {
        return this.head;
    }

    public void setBody(VelneliaCommonMessage.MsgBody body) {
        this.body = body;
    }

    public VelneliaCommonMessage.MsgBody getBody() {
        return this.body;
    }
}
