/*
 * A thin adapter: both viewer actions are delegated to the model, and doDownload returns whatever
 * the model's doDownload returns.
 */
package com.belbebex.file.model;

import com.tencent.mobileqq.filemanager.fileviewer.controller.IDownloadController;

/**
 * The viewer's download and cancel actions for the model's file.
 */
class FavDownloadController implements IDownloadController
{
  final FavFileModel model;

  FavDownloadController(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public boolean doDownload()
  {
    return this.model.doDownload();
  }

  @Override
  public void cancelDownload()
  {
    // Cancel goes through the model's click handler for the cancel button.
    this.model.onCancelDownloadClick();
  }
}
