/*
 * Supplies the share and save actions for the favorites gallery's action sheet, each working on
 * the image the scene's model reports as current. Both do nothing when no image is current.
 * Sharing forwards the image and file paths. The copy action saves the image path to the album.
 */
package unnamed;

import com.belbebex.util.ActionSheetUtil;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.widget.FavoriteActionSheet;

class FavoriteActionSheetActions extends FavoriteActionSheet.DefaultActions {
	final FavoriteGalleryScene owner;

	FavoriteActionSheetActions(FavoriteGalleryScene scene) {
		this.owner = scene;
	}

	public void onShareUrl() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwOvtgbcWjTiBapiGgDba0vUThfZJ6nwLBPu3DLKbr4EP");
		FavoriteGalleryImage localFavoriteGalleryImage = this.owner.model.getCurrentImage();
		if (localFavoriteGalleryImage != null)
			ActionSheetUtil.forwardFavoriteFile(this.owner.activity, localFavoriteGalleryImage.getImagePath(), localFavoriteGalleryImage.getFilePath(), null);
	}

	public void onCopyUrl() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwOvtgbcWjTiBDVLEQ+S+FTja58LSkqyBXsxRscquykUN");
		FavoriteGalleryImage localFavoriteGalleryImage = this.owner.model.getCurrentImage();
		if (localFavoriteGalleryImage != null)
			ActionSheetUtil.saveToAlbum(this.owner.activity, localFavoriteGalleryImage.getImagePath());
	}
}
