package unnamed;

import cooperation.qqfav.widget.FavoriteActionSheet;

/**
 * Action sheet callbacks that act on the gallery's current item.
 */
class GalleryActions extends FavoriteActionSheet.DefaultActions {

    final FavoriteGalleryFragment owner;

    GalleryActions(FavoriteGalleryFragment owner) {
        this.owner = owner;
    }

    public void forwardFavorite() {
        GalleryImageItem item = this.owner.controller.getCurrentItem();
        // With no current item, forwarding does nothing.
        if (item != null) {
            ForwardHelper.forward(this.owner.activity, item.getImagePath(), item.getThumbPath(), null);
        }
    }

    public void saveToPhone() {
        ForwardHelper.saveImage(this.owner.activity, this.owner.controller.getCurrentItem().getImagePath());
    }

}
