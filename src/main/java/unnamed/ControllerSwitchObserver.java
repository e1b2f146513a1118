/*
 * Handles a request to change which file view controller the viewer activity shows, reading the
 * target from the Bundle. An explicit controllerType is applied only when it differs from the
 * current type. Without one, the favorite under lId decides the type. Type 5 first opens the
 * source file through LocalTbsViewManager, and TbsViewCallback with TbsResultRunnable later picks
 * the controller on the UI thread.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.file.controller.QfavBaseFileViewController$ControllerObserver;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;

public class ControllerSwitchObserver implements QfavBaseFileViewController$ControllerObserver {
    final QfavFileViewerActivity activity;

    public ControllerSwitchObserver(QfavFileViewerActivity qfavFileViewerActivity) {
        this.activity = qfavFileViewerActivity;
    }

    @Override
    public boolean onControllerSwitch(Bundle bundle) {
        boolean switched = false;
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROThEEOOkQkFDy3oLf84ou+IghW82ArnvruTH0BN3JjGJTgTh9ybtrXgXccwsfZYI3q");
        // -1 is the default for a missing key, so a bundle without controllerType takes the derive
        // branch below.
        int type = bundle.getInt("controllerType", -1);
        if (-1 == type) {
            // No explicit type: derive it from the favorite
            long id = bundle.getLong("lId");
            FavoriteData favorite = this.activity.favoriteStore.getDataManager().getFavorite(id, false);
            int controllerType = QfavFileViewerActivity.getControllerTypeFor(this.activity, favorite);
            // For type 5 no switch happens here; the choice is left to the open result passed to
            // TbsViewCallback.
            if (controllerType == 5) {
                String path = FavoriteFileUtil.getSourceFilePath(favorite);
                LocalTbsViewManager.getInstance().openFile(this.activity, path, new TbsViewCallback(this, bundle), true);
            } else {
                QfavFileViewerActivity.switchController(this.activity, controllerType, bundle);
            }
        } else if (type != QfavFileViewerActivity.getCurrentControllerType(this.activity)) {
            QfavFileViewerActivity.switchController(this.activity, type, bundle);
            switched = true;
        }
        // True only when an explicit type was switched to; the derive branch always returns false,
        // even when it switches.
        return switched;
    }
}
