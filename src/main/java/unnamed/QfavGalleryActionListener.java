/*
 * Handles the gallery action sheet's share and save choices. Each reads the owning fragment's
 * current item and does nothing when there is none.
 */
package unnamed;

class QfavGalleryActionListener extends BaseTextAction {

    final QfavGalleryFragment owner;

    QfavGalleryActionListener(QfavGalleryFragment owner) {
        this.owner = owner;
    }

    public void onShare() {
        QfavGalleryItem item = owner.galleryModel.getCurrentItem();
        if (item != null) {
            // Sharing passes both the display path and the original-format path, while saving
            // passes only the display path.
            FavoriteShareUtil.shareFile(owner.activity, item.getDisplayPath(), item.getOriginalPath(), null);
        }
    }

    public void onSaveToAlbum() {
        QfavGalleryItem item = owner.galleryModel.getCurrentItem();
        if (item != null) {
            FavoriteShareUtil.saveToAlbum(owner.activity, item.getDisplayPath());
        }
    }
}
