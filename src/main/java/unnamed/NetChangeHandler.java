/*
 * Receives network events and forwards them to the file viewer's current controller by calling
 * onNetChanged. The isNetConn flag is not passed on.
 */
package unnamed;

import com.belbebex.file.activity.QfavFileViewerActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;

public class NetChangeHandler implements INetEventHandler {
    final QfavFileViewerActivity activity;

    public NetChangeHandler(QfavFileViewerActivity qfavFileViewerActivity) {
        this.activity = qfavFileViewerActivity;
    }

    public void onNetChangeEvent(boolean isNetConn) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROTWEqCuCoROxbi8/81zSh+YLzHz8chMehCAsNIDI36DFo47+K3Zj0j359GxxZK65OCLsIarWCOlUc=");
        // The current controller may be null, so the call is skipped then rather than throwing.
        if (QfavFileViewerActivity.getCurrentController(this.activity) != null) {
            QfavFileViewerActivity.getCurrentController(this.activity).onNetChanged();
        }
    }
}
