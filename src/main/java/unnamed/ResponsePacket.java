/*
 * Carries the outcome of FavoriteProtocol.unpackResponse. resultCode is 0 when the body parsed,
 * the server's retcode for other retcodes, 3 for framing failures or an unreadable head, and -1
 * for an unreadable body. success is set separately, and head and body may be null.
 */
package unnamed;

import com.belbebex.protocal.VelneliaCommonMessage$MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage$MsgHead;

public class ResponsePacket
{
  boolean success = false;
  VelneliaCommonMessage$MsgHead head;
  VelneliaCommonMessage$MsgBody body;
  public int resultCode;

  public boolean isSuccess()
  {
    return this.success;
  }

  public void setSuccess(boolean paramBoolean)
  {
    this.success = paramBoolean;
  }

  public void setHead(VelneliaCommonMessage$MsgHead paramMsgHead)
  {
    this.head = paramMsgHead;
  }

  public VelneliaCommonMessage$MsgHead getHead()
  {
    return this.head;
  }

  public void setBody(VelneliaCommonMessage$MsgBody paramMsgBody)
  {
    this.body = paramMsgBody;
  }

  public VelneliaCommonMessage$MsgBody getBody()
  {
    return this.body;
  }
}
