/*
 * Applies content-state events to the video controller's file view. When noContent is true, the
 * view data's preview is hidden and disabled; when it is false, the preview is shown and enabled.
 * The view is then refreshed, so it redraws from the changed data.
 */
package unnamed;

import com.belbebex.file.controller.QfavVideoFileViewController;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavSimpleFileView$SimpleFileViewData;

public class VideoFileViewListener extends FileViewListener4Qfav
{
  
  final QfavVideoFileViewController controller;
  
  public VideoFileViewListener(QfavVideoFileViewController paramController) {
    super();
    this.controller = paramController;
  }
  

  public void onContentStateChanged(boolean noContent)
  {
    QfavSimpleFileView$SimpleFileViewData localSimpleFileViewData = (QfavSimpleFileView$SimpleFileViewData)QfavVideoFileViewController.fileViewOf(this.controller).getViewData();
    localSimpleFileViewData.showPreview = (!noContent);
    localSimpleFileViewData.previewEnabled = (!noContent);
    
    QfavVideoFileViewController.fileViewOf(this.controller).refresh();
  }
}
