/*
 * On click, shares the model's local file. For file types 0 and 2 it also passes the 640 thumbnail
 * path; for other types it passes an empty string.
 */
package unnamed;

import android.view.View;

class FavFileOpenClickListener implements View.OnClickListener {

  final FavFileBaseModel model;
  
  FavFileOpenClickListener(FavFileBaseModel model) {
    this.model = model;
  }
  
  public void onClick(final View view) {
    int fileType = FileTypeUtils.getFileType(model.getLocalPath());
    String empty = "";
    if (fileType == 2 || fileType == 0) {
      empty = FavoriteFileUtil.getThumbPath(model.favoriteData, 640);
    }
    
    FavoriteFileUtil.shareImage(model.activity, model.getLocalPath(), empty);
  }
}
