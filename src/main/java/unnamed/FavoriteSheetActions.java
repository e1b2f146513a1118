/*
 * Action-sheet handlers for the favorites gallery that act on the image currently selected in the
 * scene's list model. Share passes the image's scaled path and file path to the share helper,
 * while copy URL passes only the scaled path. Both do nothing when the list model has no current
 * image.
 */
package unnamed;

import com.belbebex.util.ActionSheetUtil;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import cooperation.qqfav.widget.FavoriteActionSheet;

class FavoriteSheetActions extends FavoriteActionSheet.DefaultActions
{
  /**
   * Supplies the list model and the activity that both handlers use.
   */
  final FavoriteGalleryScene scene;

  FavoriteSheetActions(FavoriteGalleryScene paramFavoriteGalleryScene)
  {
    this.scene = paramFavoriteGalleryScene;
  }

  public void onShare()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwOvtgbcWjTiBapiGgDba0vUThfZJ6nwLBPu3DLKbr4EP", 0);
    FavoriteGalleryImage localFavoriteGalleryImage = this.scene.listModel.getCurrentImage();
    if (localFavoriteGalleryImage != null)
      ActionSheetUtil.share(this.scene.activity, localFavoriteGalleryImage.getScaledPath(), localFavoriteGalleryImage.getFilePath(), null);
  }

  public void onCopyUrl()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwOvtgbcWjTiBDVLEQ+S+FTja58LSkqyBXsxRscquykUN", 0);
    FavoriteGalleryImage localFavoriteGalleryImage = this.scene.listModel.getCurrentImage();
    if (localFavoriteGalleryImage != null)
      ActionSheetUtil.copyUrl(this.scene.activity, localFavoriteGalleryImage.getScaledPath());
  }
}
