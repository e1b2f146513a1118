/*
 * Applies file view events to the preview controller's view. A content change sets both the show
 * and enable flags of the view data, and a name change copies the adapter's file name into that
 * data. Each of these ends with a refresh, so the view redraws from the updated data. Release is
 * passed on to the controller.
 */
package unnamed;

import com.belbebex.file.controller.QfavPreviewFileController;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavSimpleFileView$SimpleFileViewData;

public class PreviewFileViewListener extends FileViewListener4Qfav
{
  
  final QfavPreviewFileController controller;
  
  public PreviewFileViewListener(QfavPreviewFileController paramController) {
    super();
    this.controller = paramController;
  }
  

  public void onContentStateChanged(boolean noContent)
  {
    QfavSimpleFileView$SimpleFileViewData localSimpleFileViewData = (QfavSimpleFileView$SimpleFileViewData)QfavPreviewFileController.getPreviewView(this.controller).getViewData();
    // Both flags are the inverse of noContent: true hides and disables the preview, false shows
    // and enables it.
    localSimpleFileViewData.showPreview = (!noContent);
    localSimpleFileViewData.previewEnabled = (!noContent);
    
    QfavPreviewFileController.getPreviewView(this.controller).refresh();
  }
  

  public void onFileNameChanged()
  {
    QfavSimpleFileView$SimpleFileViewData localSimpleFileViewData = (QfavSimpleFileView$SimpleFileViewData)QfavPreviewFileController.getPreviewView(this.controller).getViewData();
    localSimpleFileViewData.fileName = QfavPreviewFileController.getAdapter(this.controller).getFileName();
    
    QfavPreviewFileController.getPreviewView(this.controller).refresh();
  }
  

  public void onRelease()
  {
    QfavPreviewFileController.releaseFor(this.controller);
  }
  

  public int getViewState()
  {
    return QfavPreviewFileController.getPreviewView(this.controller).getState();
  }
}
