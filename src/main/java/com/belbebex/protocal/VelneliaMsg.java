/*
 * Holds what unpackMsg produced: the parsed head and body, an error code, and whether the server
 * signalled the end of the collection list. Head and body may be null depending on where unpacking
 * stopped.
 */
package com.belbebex.protocal;

public class VelneliaMsg {
    boolean bTheEnd = false;
    VelneliaCommonMessage.MsgHead mMsgHead;
    VelneliaCommonMessage.MsgBody mMsgBody;
    /**
     * Set by unpackMsg: 0 means head and body parsed, 3 means an illegal frame, and -1 means the
     * body failed to parse. Any other value is the server retcode.
     */
    public int nErrCode;

    public VelneliaMsg() {
        bTheEnd = false;
    }

    public boolean isbTheEnd() {
        return bTheEnd;
    }

    public void setbTheEnd(boolean bTheEnd) {
        this.bTheEnd = bTheEnd;
    }

    public void setMsgHead(VelneliaCommonMessage.MsgHead msgHead){
        mMsgHead = msgHead;
    }

    public VelneliaCommonMessage.MsgHead getMsgHead(){
        return mMsgHead;
    }

    public void setMsgBody(VelneliaCommonMessage.MsgBody msgbody){
        mMsgBody = msgbody;
    }

    public VelneliaCommonMessage.MsgBody getMsgBody(){
        return mMsgBody;
    }
}
