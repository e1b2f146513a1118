/*
 * Fills a preview result with the best thumbnail available for the model's favorite.
 */
package unnamed;

import android.text.TextUtils;

class FavFilePreviewCallback implements PreviewCallback {

  final FavFileModel model;
  
  FavFilePreviewCallback(FavFileModel model) {
    this.model = model;
  }
  
  public void onPreviewResult(final PreviewResult result) {
    // A null result is ignored. A 640 thumbnail sets state 2. Otherwise the path falls back to
    // 128, then 64; when the status is 0 a 640 download is requested and the state is 1, else the
    // state is 3.
    if (result != null) {
      String thumbPath = FavoriteFileUtil.getThumbPath(model.favoriteData, 640);
      if (!TextUtils.isEmpty(thumbPath)) {
        result.setState(2);
      } else {
        thumbPath = FavoriteFileUtil.getThumbPath(model.favoriteData, 128);
        if (TextUtils.isEmpty(thumbPath)) {
          thumbPath = FavoriteFileUtil.getThumbPath(model.favoriteData, 64);
        } 
        
        if (model.favoriteData.mStatus == 0) {
          model.appInterface.getFileManager().downloadThumb(model.favoriteData, 640, FavoriteFileUtil.getThumbFilePath(model.favoriteData.mUuid, 640));
          result.setState(1);
        } else {
          result.setState(3);
        }
      } 
      result.setPath(thumbPath);
    } 
  }
}
