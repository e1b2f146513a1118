/*
 * Retries the thumbnail of the selected gallery item when the network change matches the -1 test
 * below. An item is retried only when its status is 3 and its favorite exists with mStatus 0. The
 * thumbnail is then requested for size 640 into the matching thumb path, and the item is set to
 * status 1 before the adapter redraws.
 */
package unnamed;

import com.belbebex.QfavNetManager$NetChangedListener;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.controller.QfavImageFileViewController;
import com.belbebex.file.view.QfavImageFileViewAdapter$ImageItemInfo;
import com.belbebex.util.FavoriteFileUtil;

public class ImageNetChangeListener implements QfavNetManager$NetChangedListener {
    final QfavImageFileViewController controller;

    public ImageNetChangeListener(QfavImageFileViewController qfavImageFileViewController) {
        this.controller = qfavImageFileViewController;
    }

    @Override
    public void onNetChanged(int i, int i2) {
        // Network came back: retry the thumbnail of the selected item
        if (-1 == i && -1 != i2) {
            // Reads the item at the adapter's selected index; the null check below covers getItem
            // returning null.
            QfavImageFileViewAdapter$ImageItemInfo imageItemInfo = (QfavImageFileViewAdapter$ImageItemInfo) QfavImageFileViewController.getAdapter(this.controller).getItem(QfavImageFileViewController.getAdapter(this.controller).getSelectedIndex());
            if (imageItemInfo != null && 3 == imageItemInfo.status) {
                FavoriteData favorite = this.controller.favoriteStore.getDataManager().getFavorite(imageItemInfo.id, false);
                if (favorite != null && favorite.mStatus == 0) {
                    String thumbPath = FavoriteFileUtil.getThumbFilePath(favorite.mUuid, 640);
                    this.controller.favoriteStore.getDownloadManager().requestThumbnail(favorite, 640, thumbPath);
                    // Since only status 3 items are retried, setting 1 keeps a second matching
                    // event from requesting the same thumbnail again.
                    imageItemInfo.status = 1;
                    QfavImageFileViewController.getAdapter(this.controller).notifyDataSetChanged();
                }
            }
        }
    }
}
