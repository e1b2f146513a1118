/*
 * Mutable holder for one preview URL request run by PreviewUrlWorker, with state codes, result,
 * error code and the returned host, key and cookie; the strings start empty.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

public class PreviewUrlState
{
  public int state;
  public int result;
  public int retries;
  public long errorCode;
  public String host;
  public String key;
  public String cookie;
  public String fileId;
  public FavoriteData favorite;
  final PreviewUrlWorker owner;

  public PreviewUrlState(PreviewUrlWorker paramPreviewUrlWorker)
  {
    this.owner = paramPreviewUrlWorker;
    this.state = 0;
    this.result = 0;
    this.host = "";
    this.key = "";
    this.cookie = "";
    this.fileId = "";
  }

  @Override
  public String toString()
  {
    return "uuid=" + this.favorite.mUuid + ",erroCode=" + this.errorCode + ",host=" + this.host + ",key=" + this.key + ",fid=" + this.fileId + ",cookie=" + this.cookie + ".";
  }
}
