/*
 * Feeds file details to the preview file view. The name and size come from the source file info in
 * the controller's collection item summary, and the path comes from the controller itself. Each
 * call reads the value again.
 */
package unnamed;

import com.belbebex.file.controller.QfavPreviewFileController;
import com.belbebex.file.view.FileViewAdapter4Qfav;

public class PreviewFileViewAdapter extends FileViewAdapter4Qfav
{
  
  final QfavPreviewFileController controller;
  
  public PreviewFileViewAdapter(QfavPreviewFileController paramController) {
    super();
    this.controller = paramController;
  }
  

  public String getFileName()
  {
    return this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.name.get();
  }
  


  public long getFileSize()
  {
    return this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.size.get();
  }
  
  public String getFilePath() {
    return this.controller.getFilePath();
  }
}
