/*
 * Handles the remote answer to the request that shows the preview activity. It clears the
 * manager's preview-starting flag and logs the previewing id; the returned bundle is not read.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.file.QfavFilePreviewManager;
import com.belbebex.util.Util;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public class ShowPreviewActivityCallback extends RemoteResultCallback {
    final QfavFilePreviewManager manager;

    public ShowPreviewActivityCallback(QfavFilePreviewManager qfavFilePreviewManager) {
        this.manager = qfavFilePreviewManager;
    }

    public void onCallback(Bundle bundle) {
        // The flag is cleared whatever the remote side returned, since the bundle is never
        // examined.
        QfavFilePreviewManager.setPreviewStarting(this.manager, false);
        Util.logInfo("QfavFilePreviewManager", "showPreviewActivity.onCallback:id=" + QfavFilePreviewManager.getPreviewingId(this.manager));
    }
}
