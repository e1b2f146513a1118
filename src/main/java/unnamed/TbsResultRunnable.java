/*
 * Picks the controller once TbsViewCallback reports the file open started by
 * ControllerSwitchObserver, running on the UI thread. A fallback result yields type 5. Otherwise
 * the favorite under lId yields type 4 when mStatus is 0 and canCacheFile accepts its name and
 * size, with 0 as the default. The activity switches only when the chosen type differs from the
 * current one.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

class TbsResultRunnable implements Runnable {
    final TbsViewCallback parent;
    final boolean useFallback;

    TbsResultRunnable(TbsViewCallback tbsViewCallback, boolean z) {
        this.parent = tbsViewCallback;
        this.useFallback = z;
    }

    @Override
    public void run() {
        // 0 is kept when neither the fallback nor the cache test applies.
        int i = 0;
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROThEEOOkQkFDy3oLf84ou+IghW82ArnvruTH0BN3JjGJTgTh9ybtrXgR7UcOdjS2fA28DlJHO9BlKAz4bzRS3iN8vjag1yFFH6cNdFuO1n8nJKBPg3M6k+/2btk0joAKm0BkcJkiPPwRc=");
        if (this.useFallback) {
            i = 5;
        } else {
            long j = this.parent.args.getLong("lId");
            // The favorite is dereferenced directly, so lId in the arguments must name an existing
            // favorite.
            FavoriteData favorite = this.parent.observer.activity.favoriteStore.getDataManager().getFavorite(j, false);
            String string = favorite.getCollectionSummary().file_summary.src_file_info.name.get();
            FileManagerUtil.getFileType(string);
            boolean z = favorite.mStatus == 0;
            long size = favorite.getCollectionSummary().file_summary.src_file_info.size.get();
            if (z && FavoriteFileUtil.canCacheFile(string, size)) {
                i = 4;
            }
        }
        // Comparing first skips switchController for the type already current; a result of 4 while
        // type 4 is current does nothing.
        if (i != QfavFileViewerActivity.getCurrentControllerType(this.parent.observer.activity)) {
            QfavFileViewerActivity.switchController(this.parent.observer.activity, i, this.parent.args);
        }
    }
}
