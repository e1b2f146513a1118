/*
 * Base for tasks that POST a body to the collector over HTTP and turn the reply into a UI message.
 * sendRequest builds the request, points its output at a fresh responseByte stream and hands it to
 * the net engine. The engine calls back onResp, which gunzips the reply if needed, checks the
 * User-ReturnCode header, decodes a VelneliaPacket and passes a successful packet to the
 * dealResponse2 hook. The result fields that onResp fills (resultCode, detailCode, detailStr,
 * space and prompt data) are shared instance state, so sendMsgToUI reports whatever onResp last
 * stored. Subclasses override getHost, getRequestPath, prepareRequest and dealResponse2.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.execution.HttpNetTask;
import com.belbebex.protocal.FileResumeUploadTask;
import com.belbebex.protocal.PicResumeUploadTask;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class BaseProtocolTask
  implements DownloadCallbacks
{
  protected AppInterface appRuntime;
  protected String detailStr = "";
  protected HttpDownloader httpTask;
  protected String logTag = "belbebex.ProtoBase";
  /**
   * Holds the decoded reply body. It is a new stream of gunzipped bytes, or the very same object
   * as responseByte when the reply is not gzip-encoded. It stays empty if decompression throws.
   */
  protected ByteArrayOutputStream mdecodedByte = null;
  String promptMsg = null;
  protected boolean networkAvailable = true;
  /**
   * Receives the raw reply bytes; sendRequest replaces it with a new stream for each request.
   */
  protected ByteArrayOutputStream responseByte = null;
  protected Handler uiHandler;
  protected FavoriteData favoriteData;
  protected long detailCode = 0L;
  /**
   * Starts at 3. onResp sets 2 for a transport failure and 1 for a server error code, and
   * sendMsgToUI treats only 0 as success.
   */
  protected int resultCode = 3;
  protected String verifyInfo = "";

  /**
   * Set together with totalSpace and usedSpace when a reply head carries both space fields;
   * parseReturnSpace never resets it, so a later reply without them keeps the earlier values.
   */
  boolean hasSpaceInfo = false;
  long totalSpace = 0L;
  long usedSpace = 0L;

  public BaseProtocolTask(AppInterface paramAppInterface, Handler paramHandler, FavoriteData paramFavoriteData, String paramString)
  {
    this.appRuntime = paramAppInterface;
    this.verifyInfo = paramString;
    this.uiHandler = paramHandler;
    this.favoriteData = paramFavoriteData;
    // sendRequest replaces this with HttpNetTask's engine before any request is sent.
    this.httpTask = FavoriteUtil.getNetEngine(this.appRuntime, 0);
  }

  public void onResp(HttpResponse paramHttpResponse)
  {
    // A new stream for each response, so on a transport failure it stays empty and no earlier
    // reply leaks through.
    this.mdecodedByte = new ByteArrayOutputStream();
    if (paramHttpResponse.resultCode == 0)
    {
      if ("gzip".equalsIgnoreCase((String)paramHttpResponse.headers.get("Content-Encoding")))
      {
        try
        {
          this.mdecodedByte.write(GzipUtil.decompress(this.responseByte.toByteArray()));
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      else
      {
        this.mdecodedByte = this.responseByte;
      }
      // A non-zero User-ReturnCode marks a server error even though HTTP succeeded. For example,
      // "215021" gives resultCode 1 and detailCode 215021, which skips packet decoding below and
      // later sets space_not_enough.
      if (paramHttpResponse.headers.containsKey("User-ReturnCode"))
      {
        String str = (String)paramHttpResponse.headers.get("User-ReturnCode");
        if (!str.equals("0"))
        {
          QLog.i("belbebex", 1, "User-ReturnCode=" + str);
          this.resultCode = 1;
          try
          {
            this.detailCode = Long.valueOf(str).longValue();
            this.detailStr = str;
          }
          catch (Exception localException)
          {
            // A code that is not numeric cannot be parsed, so detailCode becomes -1 and detailStr
            // holds the exception message.
            this.detailCode = -1L;
            this.detailStr = localException.getMessage().toString();
          }
        }
      }
      // Counts the reply's size as it arrived, before decompression.
      QfavReport.addFlowCount(this.appRuntime, false, this.responseByte.size());
    }
    else
    {
      // Transport failure. This includes the response that sendRequest builds itself when no
      // engine or network is available. detailStr collects the engine's diagnostic headers.
      this.resultCode = 2;
      this.detailCode = paramHttpResponse.errorCode;
      this.detailStr = ("ErrDesc: " + paramHttpResponse.errDesc + ", KeyReason: " + (String)paramHttpResponse.headers.get("netresp_param_reason") + ", KeyFirstUseIp: " + (String)paramHttpResponse.headers.get("firstserverip") + ", KeyUseUrl: " + (String)paramHttpResponse.headers.get("param_url") + ", KeyUseServerIp: " + (String)paramHttpResponse.headers.get("serverip"));
      FavoriteUtil.logAlways(this.logTag, getClass().getSimpleName() + "|onResp| end:resCode=" + paramHttpResponse.errorCode + ", errDescription:" + paramHttpResponse.errDesc + ", keyReason: " + (String)paramHttpResponse.headers.get("netresp_param_reason"));
      FavoriteUtil.logDebug(this.logTag, getClass().getSimpleName() + "|onResp|KeyReason: " + (String)paramHttpResponse.headers.get("netresp_param_reason") + ", KeyFirstUseIp: " + (String)paramHttpResponse.headers.get("firstserverip") + ", KeyUseUrl: " + (String)paramHttpResponse.headers.get("param_url") + ", KeyUseServerIp: " + (String)paramHttpResponse.headers.get("serverip"));
    }
    // Packet decoding runs only for tasks other than the picture and file send runnables, and only
    // when both HTTP and User-ReturnCode reported success, so detailCode is still 0.
    if ((!(this instanceof PicResumeUploadTask.SendPicRunnable)) && (!(this instanceof FileResumeUploadTask.SendFileRunnable)) && (paramHttpResponse.resultCode == 0) && (this.detailCode == 0L))
    {
      VelneliaPacket localVelneliaPacket = VelneliaProtocol.decodePacket(this.mdecodedByte.toByteArray());
      // Space and prompt data are read from the head before the packet result is checked, so they
      // reach the UI even when the packet reports an error.
      parseReturnSpace(localVelneliaPacket.getHead());
      parseReturnPromptMsg(localVelneliaPacket.getHead());
      if (localVelneliaPacket.resultCode == 0)
      {
        dealResponse2(paramHttpResponse, localVelneliaPacket);
      }
      else
      {
        QLog.i("belbebex", 1, getClass().getSimpleName() + " end:ErrCode=" + localVelneliaPacket.resultCode);
        // A packet-level error replaces detailCode with the packet's result code; detailStr keeps
        // its earlier value.
        this.resultCode = 1;
        this.detailCode = localVelneliaPacket.resultCode;
      }
    }
  }

  public void onUpdateProgeress(DownloadProgress paramDownloadProgress, long paramLong1, long paramLong2)
  {
  }

  protected String getHost()
  {
    return "collector.velnelia.com";
  }

  protected String getRequestPath()
  {
    return VelneliaProtocol.getCollectorUrl();
  }

  /**
   * Returns true when the request went to the engine. Returns false when it failed locally, in
   * which case onResp has already run on this thread.
   */
  public boolean sendRequest(DownloadCallbacks paramDownloadCallbacks, byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2, Object paramObject, List paramList)
  {
    HttpRequest localHttpRequest = new HttpRequest();
    localHttpRequest.setTag(paramObject);
    localHttpRequest.callbacks = this;
    localHttpRequest.url = getRequestPath();
    localHttpRequest.addrList = paramList;
    localHttpRequest.method = 1;
    // When paramBoolean2 is set, the body is gzip-compressed and a matching Content-Encoding
    // header is added; paramBoolean1 only asks the server for a gzip reply.
    if (paramBoolean2)
      localHttpRequest.body = GzipUtil.compress(paramArrayOfByte);
    else
      localHttpRequest.body = paramArrayOfByte;
    this.responseByte = new ByteArrayOutputStream();
    localHttpRequest.outputStream = this.responseByte;
    localHttpRequest.rangeOffset = 0L;
    // Example result: uin=10001;vt=1;vi=abc;appid=30244 for account 10001 with verifyInfo "abc".
    String str = String.format("uin=%s;vt=%d;vi=%s;appid=%d", new Object[] { this.appRuntime.getCurrentAccountUin(), Integer.valueOf(1), this.verifyInfo, Integer.valueOf(30244) });
    localHttpRequest.headers.put("Cookie", str);
    localHttpRequest.headers.put("host", getHost());
    // rangeOffset was just set to 0, so this always sends bytes=0-.
    localHttpRequest.headers.put("Range", "bytes=" + localHttpRequest.rangeOffset + "-");
    if (paramBoolean1)
      localHttpRequest.headers.put("Accept-Encoding", "gzip");
    if (paramBoolean2)
      localHttpRequest.headers.put("Content-Encoding", "gzip");
    localHttpRequest.priority = 1;
    this.httpTask = HttpNetTask.getNetEngine();
    // prepareRequest runs after every header is set, so an override can change them before the
    // download starts.
    if ((this.httpTask != null) && (NetworkUtil.isNetworkAvailable(this.appRuntime.getApplication().getApplicationContext())))
    {
      prepareRequest(localHttpRequest);
      this.httpTask.download(localHttpRequest);
      // Counts the bytes sent, after any compression.
      QfavReport.addFlowCount(this.appRuntime, true, localHttpRequest.body.length);
      return true;
    }
    // no engine or no network: report a failed response straight away
    HttpResponse localHttpResponse = new HttpResponse(localHttpRequest);
    // This response sends onResp down its failure branch, setting resultCode 2 and detailCode 0;
    // networkAvailable false tells the UI the cause.
    localHttpResponse.resultCode = 1;
    localHttpResponse.errorCode = 0;
    this.networkAvailable = false;
    onResp(localHttpResponse);
    return false;
  }

  public void prepareRequest(HttpRequest paramHttpRequest)
  {
  }

  /**
   * Sends with no tag and with the address list that FavSrvAddrManager returns for 4.
   */
  public boolean sendRequest(DownloadCallbacks paramDownloadCallbacks, byte[] paramArrayOfByte, boolean paramBoolean1, boolean paramBoolean2)
  {
    return sendRequest(paramDownloadCallbacks, paramArrayOfByte, paramBoolean1, paramBoolean2, null, FavSrvAddrManager.getInstance().getAddrList(4));
  }

  /**
   * Hook for a packet that decoded with result 0; the base version only logs.
   */
  public void dealResponse2(HttpResponse paramHttpResponse, VelneliaPacket paramVelneliaPacket)
  {
    QLog.i("belbebex", 1, getClass().getSimpleName() + "dealResponse()");
  }

  public void parseReturnSpace(VelneliaCommonMessage.MsgHead paramMsgHead)
  {
    // Both space fields must be present; a head with only one is ignored.
    if ((paramMsgHead != null) && (paramMsgHead.total_space.has()) && (paramMsgHead.used_space.has()))
    {
      this.hasSpaceInfo = true;
      this.totalSpace = paramMsgHead.total_space.get();
      this.usedSpace = paramMsgHead.used_space.get();
      FavoriteUtil.logAlways(this.logTag, getClass().getSimpleName() + "|parseReturnSpace|totalSpace=" + this.totalSpace + ",usedSpace=" + this.usedSpace);
    }
  }

  public void parseReturnPromptMsg(VelneliaCommonMessage.MsgHead paramMsgHead)
  {
    if ((paramMsgHead != null) && (paramMsgHead.promptmsg.has()))
    {
      this.promptMsg = paramMsgHead.promptmsg.get();
      FavoriteUtil.logAlways(this.logTag, getClass().getSimpleName() + "|parseReturnPromptMsg|promptMsg=" + this.promptMsg);
    }
  }

  protected void sendMsgToUI(Object paramObject, int paramInt)
  {
    Bundle localBundle = new Bundle();
    localBundle.putLong("detailCode", this.detailCode);
    localBundle.putString("detailStr", this.detailStr);
    localBundle.putBoolean("networkAvailable", this.networkAvailable);
    sendMsgToUI(paramObject, paramInt, localBundle);
  }

  protected void sendMsgToUI(Object paramObject, int paramInt, Bundle paramBundle)
  {
    boolean bool2 = true;
    boolean bool1 = bool2;
    // The space flag is stored per account through SpaceFlagUtil and read back as
    // space_not_enough.
    if (this.hasSpaceInfo)
    {
      paramBundle.putLong("total_space", this.totalSpace);
      paramBundle.putLong("used_space", this.usedSpace);
      SpaceFlagUtil.setSpaceFlag(this.appRuntime.getAccount(), this.totalSpace, this.usedSpace);
      bool1 = SpaceFlagUtil.getSpaceFlag(this.appRuntime.getAccount());
      paramBundle.putBoolean("space_not_enough", bool1);
    }
    // Server code 215021 on a server error forces space_not_enough to true, whatever the stored
    // flag says.
    if ((this.resultCode == 1) && (this.detailCode == 215021L))
    {
      paramBundle.putBoolean("space_not_enough", true);
      FavoriteUtil.logAlways(this.logTag, getClass().getSimpleName() + "|SendMsgToUI|svr err, space unavailable");
    }
    if (!TextUtils.isEmpty(this.promptMsg))
      paramBundle.putString("prompt_msg", this.promptMsg);
    // bool1 is reused here, so the space flag computed above has no effect on is_suc.
    if (this.resultCode == 0)
      bool1 = bool2;
    else
      bool1 = false;
    paramBundle.putBoolean("is_suc", bool1);
    // arg1 carries resultCode and obj the caller's object; with no uiHandler the message is built
    // but not sent.
    Message localMessage = Message.obtain(null, paramInt, this.resultCode, 0, paramObject);
    localMessage.setData(paramBundle);
    if (this.uiHandler != null)
      this.uiHandler.sendMessage(localMessage);
  }
}
