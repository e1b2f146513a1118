/*
 * Requests a file preview address for one favorite and hands it back through a callback. prepare
 * stores the favorite, file id and callback. requestPreviewUrl then marks state 5 and calls the
 * favorite service, and a later listener event 13 carries the answer. onEventArgs accepts that
 * event only for the pending favorite, fills the PreviewUrlState, sets state 10, calls back and
 * reports the outcome.
 */
package unnamed;

import android.os.Message;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$GetFilePreviewInfoRsp;

public class PreviewUrlWorker implements FavoriteEventListener
{
  private QfavAppInterface app;
  private PreviewUrlState state;
  private PreviewUrlCallback callback;

  public PreviewUrlWorker(QfavAppInterface paramQfavAppInterface)
  {
    this.app = paramQfavAppInterface;
    this.state = new PreviewUrlState(this);
    this.app.getFavoriteService().addListener(this);
  }

  /**
   * Call this before requestPreviewUrl, because sending and matching events both read
   * state.favorite.
   */
  public boolean prepare(FavoriteData paramFavoriteData, String paramString, PreviewUrlCallback paramPreviewUrlCallback)
  {
    this.state.favorite = paramFavoriteData;
    this.state.fileId = paramString;
    this.callback = paramPreviewUrlCallback;
    return true;
  }

  public boolean requestPreviewUrl()
  {
    // State 5 marks a request as outstanding, so a repeat call returns false; if the service
    // refuses, the previous state is restored.
    if (5 != this.state.state)
    {
      int i = this.state.state;
      this.state.state = 5;
      if (this.app.getFavoriteService().updateFavoriteField(this.state.favorite, this.state.fileId))
        return true;
      this.state.state = i;
    }
    return false;
  }

  @Override
  public void onEventArgs(int paramInt, Object... paramArrayOfObject)
  {
    // The event arguments are the favorite id, the result code, the error code and the response
    // message.
    if ((13 == paramInt) && (5 == this.state.state) && (((Long)paramArrayOfObject[0]).longValue() == this.state.favorite.getId()))
    {
      int j = ((Integer)paramArrayOfObject[1]).intValue();
      long l = ((Long)paramArrayOfObject[2]).longValue();
      VelneliaCommonMessage$GetFilePreviewInfoRsp localGetFilePreviewInfoRsp = (VelneliaCommonMessage$GetFilePreviewInfoRsp)paramArrayOfObject[3];
      this.state.state = 10;
      this.state.result = j;
      this.state.errorCode = l;
      // Success needs result 0, error code 0 and a response. The host uses downloadip when present
      // and otherwise downloaddns, and downloadport is stored in retries.
      if ((j == 0) && (0L == l) && (localGetFilePreviewInfoRsp != null))
      {
        this.state.result = 0;
        this.state.retries = localGetFilePreviewInfoRsp.downloadport.get();
        if (localGetFilePreviewInfoRsp.downloadip.has())
          this.state.host = localGetFilePreviewInfoRsp.downloadip.get();
        else
          this.state.host = localGetFilePreviewInfoRsp.downloaddns.get();
        this.state.key = FavoriteFileUtil.toEncodedString(localGetFilePreviewInfoRsp.downloadkey.get());
      }
      else
      {
        FavoriteUtil.logInfo("QfavFilePreviewUrlWorker", "ApplyFilePreviewUrlComplete:error->uuid=" + this.state.favorite.mUuid + ",result=" + j + ",retcode = " + l + ".");
      }
      notifyCallback();
      ReportHelper.reportEvent(this.app, "Net_PreviewFile", 0, j, (int)l, 3, this.state.favorite.mUuid, null);
    }
  }

  private void notifyCallback()
  {
    PreviewUrlCallback localPreviewUrlCallback = this.callback;
    if (localPreviewUrlCallback != null)
      localPreviewUrlCallback.onResult(this.state);
  }

  @Override
  public void onMessage(int paramInt, Message paramMessage)
  {
  }
}
