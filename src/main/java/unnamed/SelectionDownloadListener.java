/*
 * Starts the size-640 thumbnail download for the current item when an ImageViewerController
 * selection goes from none (-1) to a position.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

class SelectionDownloadListener implements SelectionListener {
    final ImageViewerController host;

    SelectionDownloadListener(ImageViewerController controller) {
        this.host = controller;
    }

    @Override
    public void onSelectionChanged(int oldSelection, int newSelection) {
        if (-1 == oldSelection && -1 != newSelection) {
            // The entry is taken from the adapter's mode position rather than from newSelection;
            // FileItemClickListener sets that mode to the opened item's position.
            FavoriteListEntry latestEntry = (FavoriteListEntry) this.host.adapter.getItem(this.host.adapter
                    .getMode());
            if (latestEntry != null && 3 == latestEntry.loadState) {
                FavoriteData favorite = this.host.appInterface.getFavoriteService().getFavorite(
                        latestEntry.id, false);
                // Only entries in load state 3 whose favorite has status 0 start the 640 thumbnail
                // download. Setting state 1 keeps later changes from starting it again.
                if (favorite != null && favorite.mStatus == 0) {
                    String thumbPath = UrlUtils.getThumbPath(favorite.mUuid, 640);
                    this.host.appInterface.getFileManager().startDownload(favorite, 640, thumbPath);
                    latestEntry.loadState = 1;
                    // notifyDataSetChanged lets the adapter redraw the entry with its new load
                    // state.
                    this.host.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
