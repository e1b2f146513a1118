/*
 * Handles the remote answer to a preview activity update by logging the manager's current
 * previewing id; unlike the show callback, it changes no state and does not read the bundle.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.file.QfavFilePreviewManager;
import com.belbebex.util.Util;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public class UpdatePreviewActivityCallback extends RemoteResultCallback {
    final QfavFilePreviewManager manager;

    public UpdatePreviewActivityCallback(QfavFilePreviewManager qfavFilePreviewManager) {
        this.manager = qfavFilePreviewManager;
    }

    public void onCallback(Bundle bundle) {
        Util.logInfo("QfavFilePreviewManager", "updatePreviewActivity.onCallback:id=" + QfavFilePreviewManager.getPreviewingId(this.manager));
    }
}
