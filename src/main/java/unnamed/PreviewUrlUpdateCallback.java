/*
 * Receives preview URL results for a QfavFilePreviewManager and logs each one. A result is applied
 * only when its favorite id equals the id the manager is previewing.
 */
package unnamed;

import com.belbebex.file.QfavFilePreviewManager;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker$Callback;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker$PreviewContext;
import com.belbebex.util.Util;

public class PreviewUrlUpdateCallback implements QfavFilePreviewUrlWorker$Callback {
    final QfavFilePreviewManager manager;

    public PreviewUrlUpdateCallback(QfavFilePreviewManager qfavFilePreviewManager) {
        this.manager = qfavFilePreviewManager;
    }

    @Override
    public void onPreviewUrlUpdate(QfavFilePreviewUrlWorker$PreviewContext previewContext) {
        Util.logInfo("QfavFilePreviewManager", "onPreviewUrlUpdate:" + previewContext.toString());
        // Results for any other favorite are only logged, so a late answer for an earlier preview
        // cannot overwrite the current one.
        if (previewContext.favoriteData.getId() == QfavFilePreviewManager.getPreviewingId(this.manager)) {
            QfavFilePreviewManager.applyPreviewUpdate(this.manager, previewContext);
        }
    }
}
