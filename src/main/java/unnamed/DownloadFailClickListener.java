/*
 * Dialog button handler that only reports: it records the same User_DownloadFile event as
 * DownloadClickListener, but with 3 and -80008 in place of the zeros, and starts no download.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.file.controller.QfavSimpleFileViewController;

import cooperation.belbebex.QfavReport;

public class DownloadFailClickListener implements DialogInterface.OnClickListener
{
  final QfavSimpleFileViewController controller;
  
  public DownloadFailClickListener(QfavSimpleFileViewController controller)
  {
    this.controller = controller;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    QfavReport.report(controller.app, "User_DownloadFile", 1, 3, -80008);
  }
}
