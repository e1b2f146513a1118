/*
 * Dialog button handler that starts the file controller's download task and then records a
 * User_DownloadFile report with the values 1, 0 and 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.file.controller.QfavSimpleFileViewController;

import cooperation.belbebex.QfavReport;

public class DownloadClickListener implements DialogInterface.OnClickListener
{
  final QfavSimpleFileViewController controller;
  
  public DownloadClickListener(QfavSimpleFileViewController controller)
  {
    this.controller = controller;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    controller.startDownloadTask();
    QfavReport.report(controller.app, "User_DownloadFile", 1, 0, 0);
  }
}
