/*
 * Runnable that makes the preview controller handle its pending task when it runs, so that work
 * can be posted to a handler and done later.
 */
package unnamed;

import com.belbebex.file.controller.QfavPreviewFileController;

public class PreviewControllerTask implements Runnable
{
  
  final QfavPreviewFileController controller;
  
  public PreviewControllerTask(QfavPreviewFileController paramController)
  {
    this.controller = paramController;
  }
  
  public void run() {
    this.controller.handlePendingTask();
  }
}
