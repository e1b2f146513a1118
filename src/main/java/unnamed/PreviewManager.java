/*
 * Opens file previews for favorites through a remote proxy. previewFile gets or creates a cached
 * preview URL worker per favorite id and file id and asks it for a URL. On success it sends the
 * file's size, name and uuid to the proxy, and the previewing flag with the favorite id then
 * blocks other previews. URL workers report back through one shared listener, and
 * updatePreviewActivity sends host, key, retry count and error code to the proxy.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.HashMap;
import java.util.Map;

public class PreviewManager
{
  private QfavAppInterface                                 app;
  /**
   * Workers are cached per favorite and file and removed by no method of this class, so a repeat
   * preview reuses the same worker.
   */
  private Map<Long, Map<String, PreviewUrlWorker>> previewUrlCache = new HashMap();
  /**
   * Set just before the proxy call and cleared when that call fails; while it is set, previewFile
   * starts nothing new.
   */
  boolean                                                 previewing;
  /**
   * Stays -1 until the first preview is shown.
   */
  long                                                    previewFavId = -1L;
  private PreviewUrlCallback                                          urlListener = new PreviewUrlListener(this);
  
  public PreviewManager(QfavAppInterface app)
  {
    this.app = app;
  }
  
  public boolean previewFile(FavoriteData paramFavoriteData, String paramString)
  {
    if (this.previewing)
    {
      LogUtil.log("QfavFilePreviewManager", "previewFile:uuid=" + paramFavoriteData.mUuid + ",IsStartingPreviewActivity = true.");
      // While a preview is showing, a request for the same favorite reports true without starting
      // another; any other favorite gets false.
      return paramFavoriteData.getId() == this.previewFavId;
    }
    if (getPreviewUrlTask(paramFavoriteData, paramString).requestPreviewUrl()) {
      return showPreviewActivity(paramFavoriteData, paramString);
    }
    LogUtil.log("QfavFilePreviewManager", "previewFile:error->fetchPreviewUrl(uuid=" + paramFavoriteData.mUuid + ") error.");
    return false;
  }
  
  /**
   * A new worker is prepared once with the favorite, file id and shared listener; a cached one is
   * returned unchanged, even if fav is a different object with the same id.
   */
  private PreviewUrlWorker getPreviewUrlTask(FavoriteData fav, String fileId)
  {
    Map<String, PreviewUrlWorker> tasks = this.previewUrlCache.get(fav.getId());
    if (tasks == null)
    {
      tasks = new HashMap<String, PreviewUrlWorker>();
      this.previewUrlCache.put(fav.getId(), tasks);
    }
    PreviewUrlWorker task = tasks.get(fileId);
    if (task == null)
    {
      task = new PreviewUrlWorker(this.app);
      task.prepare(fav, fileId, this.urlListener);
      tasks.put(fileId, task);
    }
    return task;
  }
  
  private boolean showPreviewActivity(FavoriteData paramFavoriteData, String paramString)
  {
    VelneliaCommonMessage.FileInfo localFileInfo = null;
    Bundle localBundle = new Bundle();
    // Type 8 with a file id takes that file's extended info; otherwise, or when that lookup finds
    // nothing, the summary's source file info is used.
    if ((paramFavoriteData.mType == 8) && (!TextUtils.isEmpty(paramString)))
    {
      FileExData localFileExData = paramFavoriteData.getFileExData(paramString);
      if (localFileExData != null) {
        localFileInfo = localFileExData.getFileInfo();
      }
    }
    if (localFileInfo == null) {
      localFileInfo = (VelneliaCommonMessage.FileInfo)paramFavoriteData.getCollectionSummary().file_summary.src_file_info.get();
    }
    localBundle.putLong("previewSize", localFileInfo.size.get());
    localBundle.putString("previewName", localFileInfo.name.get());
    localBundle.putString("previewUid", paramFavoriteData.mUuid);
    // A failed invoke clears the flag again but leaves previewFavId set.
    this.previewing = true;
    this.previewFavId = paramFavoriteData.getId();
    LogUtil.log("QfavFilePreviewManager", "showPreviewActivity:uuid=" + paramFavoriteData.mUuid + ",data=" + localBundle.toString());
    if (this.app.getQQRemoteProxy().invoke(2, localBundle, new ShowPreviewCallback(this)))
      return true;
    this.previewing = false;
    return false;
  }
  
  final boolean updatePreviewActivity(PreviewUrlState state)
  {
    VelneliaCommonMessage.FileInfo localFileInfo = null;
    // Picks the file info the same way showPreviewActivity does, so both messages describe the
    // same file.
    if ((state.favorite.mType == 8) && (!TextUtils.isEmpty(state.fileId)))
    {
      FileExData d = state.favorite.getFileExData(state.fileId);
      if (d != null) {
        localFileInfo = d.getFileInfo();
      }
    }
    if (localFileInfo == null) {
      localFileInfo = (VelneliaCommonMessage.FileInfo)state.favorite.getCollectionSummary().file_summary.src_file_info.get();
    }
    Bundle data = new Bundle();
    // The retry count is sent under the previewPort key.
    data.putInt("previewPort", state.retries);
    data.putLong("previewSize", localFileInfo.size.get());
    data.putLong("previewCode", state.errorCode);
    data.putString("previewUid", state.favorite.mUuid);
    data.putString("previewName", localFileInfo.name.get());
    data.putString("previewHost", state.host);
    data.putString("previewKey", state.key);
    LogUtil.log("QfavFilePreviewManager", "updatePreviewActivity=" + this.previewFavId + ",data=" + data.toString());
    return this.app.getQQRemoteProxy().invoke(3, data, new UpdatePreviewCallback(this));
  }
}
