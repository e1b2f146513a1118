/*
 * Exposes the favorite held by a QfavLocalFilePreviewController to the file view. Name and size
 * come from the favorite's source file summary, and the path from the controller. getFavoriteData
 * is dereferenced without a check, so the controller must already hold a favorite.
 */
package unnamed;

import com.belbebex.file.controller.QfavLocalFilePreviewController;
import com.belbebex.file.view.FileViewAdapter4Qfav;

public class LocalFileViewAdapter extends FileViewAdapter4Qfav {
    final QfavLocalFilePreviewController controller;

    public LocalFileViewAdapter(QfavLocalFilePreviewController qfavLocalFilePreviewController) {
        this.controller = qfavLocalFilePreviewController;
    }

    @Override
    public String getFileName() {
        return this.controller.getFavoriteData().getCollectionSummary().file_summary.src_file_info.name.get();
    }

    @Override
    public long getFileSize() {
        return this.controller.getFavoriteData().getCollectionSummary().file_summary.src_file_info.size.get();
    }

    @Override
    public String getFilePath() {
        return this.controller.getFilePath();
    }
}
