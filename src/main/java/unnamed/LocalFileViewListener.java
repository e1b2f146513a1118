/*
 * Forwards file view events to a QfavLocalFilePreviewController. Loading and selection changes
 * edit the preview view's data and then call refresh so it redraws. A retry goes to releaseFor,
 * and the item count is read from the preview view.
 */
package unnamed;

import com.belbebex.file.controller.QfavLocalFilePreviewController;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavSimpleFileView$SimpleFileViewData;

public class LocalFileViewListener extends FileViewListener4Qfav {
    final QfavLocalFilePreviewController controller;

    public LocalFileViewListener(QfavLocalFilePreviewController qfavLocalFilePreviewController) {
        this.controller = qfavLocalFilePreviewController;
    }

    @Override
    public void onLoadingChanged(boolean z) {
        QfavSimpleFileView$SimpleFileViewData simpleFileViewData = (QfavSimpleFileView$SimpleFileViewData) QfavLocalFilePreviewController.getPreviewView(this.controller).getViewData();
        // Loading true sets both expanded and visible to false; loading false sets both to true.
        simpleFileViewData.expanded = !z;
        simpleFileViewData.visible = simpleFileViewData.expanded;
        QfavLocalFilePreviewController.getPreviewView(this.controller).refresh();
    }

    @Override
    public void onSelectionChanged() {
        ((QfavSimpleFileView$SimpleFileViewData) QfavLocalFilePreviewController.getPreviewView(this.controller).getViewData()).selection = QfavLocalFilePreviewController.getAdapter(this.controller).getSelectedIndex();
        // refresh is needed after writing the selection, since changing the view data alone does
        // not redraw.
        QfavLocalFilePreviewController.getPreviewView(this.controller).refresh();
    }

    @Override
    public void onRetry() {
        QfavLocalFilePreviewController.releaseFor(this.controller);
    }

    @Override
    public int getItemCount() {
        // The count comes from the preview view, while the selection index above comes from the
        // adapter.
        return QfavLocalFilePreviewController.getPreviewView(this.controller).getItemCount();
    }
}
