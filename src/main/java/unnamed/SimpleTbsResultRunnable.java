/*
 * Runs on the UI thread after SimpleTbsViewCallback.postResult and chooses the controller the
 * viewer activity shows. It acts only while the current controller is a
 * QfavSimpleFileViewController, whose file view it shows first. A fallback result selects type 5.
 * Otherwise the favorite under lId selects type 4 when its mStatus is 0 and canCacheFile accepts
 * its name and size, and type 0 otherwise.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.file.controller.QfavSimpleFileViewController;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

class SimpleTbsResultRunnable implements Runnable {
    final SimpleTbsViewCallback parent;
    final boolean useFallback;

    SimpleTbsResultRunnable(SimpleTbsViewCallback simpleTbsViewCallback, boolean z) {
        this.parent = simpleTbsViewCallback;
        this.useFallback = z;
    }

    @Override
    public void run() {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROT8+bk0ZQGnVk4blDhxaF9yTUdOaxHo5YCIkkRwKCv3KzDC6fTHLackWgRdJ8AwZJi3PfZQFOUpVeIQrlr39kDdmBnk40yBEXDn0bHFkrrk4JT8Jih/BYrXQ==");
        // If the controller changed while this was queued, the result is dropped without showing
        // anything.
        if (!(QfavFileViewerActivity.getCurrentController(this.parent.activity) instanceof QfavSimpleFileViewController)) {
            return;
        }
        ((QfavSimpleFileView) ((QfavSimpleFileViewController) QfavFileViewerActivity.getCurrentController(this.parent.activity)).getFileView()).show();
        if (this.useFallback) {
            QfavFileViewerActivity.showController(this.parent.activity, this.parent.args, 5);
            return;
        }
        // The looked-up favorite is dereferenced directly, so lId must name an existing favorite.
        long j = this.parent.args.getLong("lId");
        FavoriteData favorite = this.parent.activity.favoriteStore.getDataManager().getFavorite(j, false);
        String str = favorite.getCollectionSummary().file_summary.src_file_info.name.get();
        FileManagerUtil.getFileType(str);
        boolean z = favorite.mStatus == 0;
        long j2 = favorite.getCollectionSummary().file_summary.src_file_info.size.get();
        // mStatus 0 with canCacheFile true gives type 4. A nonzero mStatus gives type 0 without
        // calling canCacheFile, because && short-circuits.
        if (z && FavoriteFileUtil.canCacheFile(str, j2)) {
            QfavFileViewerActivity.showController(this.parent.activity, this.parent.args, 4);
        } else {
            QfavFileViewerActivity.showController(this.parent.activity, this.parent.args, 0);
        }
    }
}
