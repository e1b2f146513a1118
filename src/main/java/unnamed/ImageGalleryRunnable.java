/*
 * Posted by ImageGalleryListener on the controller's main handler; it refreshes that listener's
 * image controller when run.
 */
package unnamed;

class ImageGalleryRunnable implements Runnable {
    final ImageGalleryListener parent;

    ImageGalleryRunnable(ImageGalleryListener imageGalleryListener) {
        this.parent = imageGalleryListener;
    }

    @Override
    public void run() {
        this.parent.controller.refresh();
    }
}
