/*
 * Receives the result of the asynchronous update-preview call. It only logs the previewed favorite
 * id, ignores the returned Bundle and leaves the manager's state unchanged.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

class UpdatePreviewCallback extends RemoteResultCallback {
    final FilePreviewManager manager;

    UpdatePreviewCallback(FilePreviewManager manager) {
        this.manager = manager;
    }

    public void onCallback(Bundle data) {
        FavoriteUtil.logDebug(FilePreviewManager.TAG,
                "updatePreviewActivity.onCallback:id=" + this.manager.previewFavId);
    }
}
