/*
 * Feeds file details to the video file view in the same way PreviewFileViewAdapter does for
 * previews. The name and size come from the source file info in the collection item's summary, and
 * the path comes from the controller, each read again on every call.
 */
package unnamed;

import com.belbebex.file.controller.QfavVideoFileViewController;
import com.belbebex.file.view.FileViewAdapter4Qfav;

public class VideoFileViewAdapter extends FileViewAdapter4Qfav
{
  
  final QfavVideoFileViewController controller;
  
  public VideoFileViewAdapter(QfavVideoFileViewController paramController) {
    super();
    this.controller = paramController;
  }
  
  public String getFileName() {
    String fileName = this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.name.get();
    return fileName;
  }
  
  public long getFileSize() {
    long fileSize = this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.size.get();
    return fileSize;
  }
  
  public String getFilePath() {
    String filePath = this.controller.getFilePath();
    return filePath;
  }
}
