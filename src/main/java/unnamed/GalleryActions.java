/*
 * Action-sheet callbacks that forward or save the image of the fragment's current item, doing
 * nothing when there is no current item.
 */
package unnamed;

import cooperation.qqfav.widget.FavoriteActionSheet;

class GalleryActions extends FavoriteActionSheet.DefaultActions {

    final FavoriteGalleryFragment owner;

    GalleryActions(FavoriteGalleryFragment owner) {
        this.owner = owner;
    }

    public void forwardFavorite() {
        GalleryImageItem item = this.owner.controller.getCurrentItem();
        if (item != null) {
            // Forwarding passes both the image path and the thumbnail path.
            ForwardHelper.forward(this.owner.activity, item.getImagePath(), item.getThumbPath(), null);
        }
    }

    public void saveToPhone() {
        GalleryImageItem item = this.owner.controller.getCurrentItem();
        if (item != null) {
            ForwardHelper.saveImage(this.owner.activity, item.getImagePath());
        }
    }

}
