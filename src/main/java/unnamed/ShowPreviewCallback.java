/*
 * Receives the result of the asynchronous show-preview call. It clears the manager's
 * isStartingPreview flag so previewFile can start new previews, logs the id and ignores the
 * returned Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

class ShowPreviewCallback extends RemoteResultCallback {
    final FilePreviewManager manager;

    ShowPreviewCallback(FilePreviewManager manager) {
        this.manager = manager;
    }

    public void onCallback(Bundle data) {
        this.manager.isStartingPreview = false;
        FavoriteUtil.logDebug(FilePreviewManager.TAG,
                "showPreviewActivity.onCallback:id=" + this.manager.previewFavId);
    }
}
