/*
 * Builds the model task for the file browser. When the browser has a file id, it builds a full
 * file model bound to that id. Otherwise it builds a base model that knows only the favorite id
 * and the file id array.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.file.activity.QfavFileBrowserActivity;

public class PreviewTaskFactory
  implements TaskFactory
{
  final QfavFileBrowserActivity browser;
  final long favId;
  final long[] fileIds;
  
  public PreviewTaskFactory(QfavFileBrowserActivity paramQfavFileBrowserActivity, long paramLong, long[] paramArrayOfLong)
  {
    this.browser = paramQfavFileBrowserActivity;
    this.favId = paramLong;
    this.fileIds = paramArrayOfLong;
  }
  
  public FileModelTask createTask()
  {
    // A null or empty file id selects the base model; the id is read twice, once for the check and
    // once for the model.
    if (!TextUtils.isEmpty(QfavFileBrowserActivity.getFileId(this.browser)))
    {
      FavFileModel localFavFileModel = new FavFileModel(this.browser, this.browser.appInterface);
      localFavFileModel.setFileIdentity(this.favId, this.fileIds, QfavFileBrowserActivity.getFileId(this.browser));
      return localFavFileModel;
    }
    FavFileBaseModel localFavFileBaseModel = new FavFileBaseModel(this.browser, this.browser.appInterface);
    localFavFileBaseModel.setFileIdentity(this.favId, this.fileIds);
    return localFavFileBaseModel;
  }
}
