/*
 * Turns the preview URL worker's result into an event on the controller's preview view.
 */
package unnamed;

import com.belbebex.file.controller.QfavPreviewFileController;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker$Callback;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker$PreviewContext;

public class PreviewUrlCallback implements QfavFilePreviewUrlWorker$Callback
{
  
  final QfavPreviewFileController controller;
  
  public PreviewUrlCallback(QfavPreviewFileController paramController)
  {
    this.controller = paramController;
  }
  
  public void onResult(QfavFilePreviewUrlWorker$PreviewContext previewContext)
  {
    String str = "";
    String errMsg = "";
    
    //错误
    if (0L != previewContext.errorCode) {
      str = this.controller.context.getString(2131369275);
      errMsg = "qfav.preview id[" + previewContext.fileInfo.mUuid + "]'s result is " + previewContext.result + " and errcode is " + previewContext.errorCode + ".";
    }
    
    //回调结果
    QfavPreviewFileController.getPreviewView(this.controller).handleEvent(previewContext.errorCode, errMsg, str);
  }
}
