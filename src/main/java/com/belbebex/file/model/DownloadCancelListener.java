/*
 * Only reports; the download was never started, so there is nothing to stop.
 */
package com.belbebex.file.model;

import android.content.DialogInterface;

import com.belbebex.file.data.QfavFileConstants;

import cooperation.belbebex.QfavReport;

/**
 * Declines a large download on a mobile network: only reports it, with result 3 and -80008.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener
{
  final FavFileModel model;

  DownloadCancelListener(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Reports "User_DownloadFile" with 1, 3 and ERR_CANCELED, the same event name that
    // DownloadConfirmListener reports with 1, 0, 0.
    QfavReport.reportEvent(this.model.appInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_CANCELED);
  }
}
