/*
 * Wraps the given QfavLocalFilePreviewController's refresh in a Runnable so it can be posted and
 * run later.
 */
package unnamed;

import com.belbebex.file.controller.QfavLocalFilePreviewController;

public class LocalFileRefreshRunnable implements Runnable {
    final QfavLocalFilePreviewController controller;

    public LocalFileRefreshRunnable(QfavLocalFilePreviewController qfavLocalFilePreviewController) {
        this.controller = qfavLocalFilePreviewController;
    }

    @Override
    public void run() {
        this.controller.refresh();
    }
}
