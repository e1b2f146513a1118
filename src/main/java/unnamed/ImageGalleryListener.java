/*
 * Handles taps in the image gallery of a QfavImageFileViewController. A click resets the view
 * state, selects the item and loads its favorite into the controller. A local file is then set as
 * the path and shown at once. Without one, the download UI is set from the download context, and a
 * refresh is posted for small files on an unlimited network. A long click flips the image view's
 * expanded flag, copies it to visible and redraws.
 */
package unnamed;

import android.view.View;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.controller.QfavImageFileViewController;
import com.belbebex.file.view.QfavImageFileView$GalleryEventListener;
import com.belbebex.file.view.QfavSimpleFileView$SimpleFileViewData;
import com.belbebex.file.worker.QfavFileDownloadWorker$DownloadContext;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

public class ImageGalleryListener implements QfavImageFileView$GalleryEventListener {
    final QfavImageFileViewController controller;

    public ImageGalleryListener(QfavImageFileViewController qfavImageFileViewController) {
        this.controller = qfavImageFileViewController;
    }

    @Override
    public void onItemClick(View view, int i, long j) {
        ((QfavSimpleFileView$SimpleFileViewData) QfavImageFileViewController.getImageView(this.controller).getViewData()).state = 0;
        // Selection is updated before the favorite lookup, so the gallery highlights the tapped
        // item even when its file still has to be fetched.
        QfavImageFileViewController.getAdapter(this.controller).setSelected(i);
        FavoriteData favorite = this.controller.favoriteStore.getDataManager().getFavorite(j, false);
        this.controller.setFavoriteData(favorite);
        String sourceFilePath = FavoriteFileUtil.getSourceFilePath(favorite);
        // An empty source path sends the item down the download branch instead of opening a file.
        if (sourceFilePath.isEmpty()) {
            QfavFileDownloadWorker$DownloadContext downloadContext = this.controller.favoriteStore.getDownloadManager().getDownloadContext(j, 0);
            // A missing context and status 0 share one branch. Status 10 passes true to
            // resetDownloadUi, and any other status shows the context's title and message.
            if (downloadContext == null || downloadContext.status == 0) {
                this.controller.resetDownloadUi(false);
            } else if (10 == downloadContext.status) {
                this.controller.resetDownloadUi(true);
            } else {
                this.controller.showDownloadDialog(downloadContext.title, downloadContext.message);
            }
            // Files up to 3 MB are fetched right away
            if (favorite.getCollectionSummary().file_summary.src_file_info.size.get() <= 3145728L && !FileManagerUtil.isNetworkLimited()) {
                // 3145728 is 3 × 1024 × 1024 bytes. The refresh goes through mainHandler rather
                // than running inline; larger files or a limited network return without it.
                this.controller.mainHandler.post(new ImageGalleryRunnable(this));
                return;
            }
            return;
        }
        // The path is set before onDataReady, so the controller already holds the new file when it
        // reacts.
        this.controller.setFilePath(sourceFilePath);
        this.controller.onDataReady();
    }

    @Override
    public void onItemLongClick(View view, int i, long j) {
        QfavSimpleFileView$SimpleFileViewData simpleFileViewData = (QfavSimpleFileView$SimpleFileViewData) QfavImageFileViewController.getImageView(this.controller).getViewData();
        // visible always ends up equal to expanded, so repeated long clicks switch both between
        // true and false together.
        simpleFileViewData.expanded = !simpleFileViewData.expanded;
        simpleFileViewData.visible = simpleFileViewData.expanded;
        QfavImageFileViewController.getImageView(this.controller).refresh();
    }
}
