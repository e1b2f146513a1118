/*
 * Ties the prompt's confirm button to the model it was built for.
 */
package com.belbebex.file.model;

import android.content.DialogInterface;

import cooperation.belbebex.QfavReport;

/**
 * Confirms a large download on a mobile network: starts it and reports the start.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener
{
  final FavFileModel model;

  DownloadConfirmListener(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.model.startDownload();
    // Reported after startDownload returns, with 1, 0, 0 where the cancel path reports 1, 3,
    // ERR_CANCELED.
    QfavReport.reportEvent(this.model.appInterface, "User_DownloadFile", 1, 0, 0);
  }
}
