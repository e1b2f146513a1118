/*
 * Narrows the file manager's download updates down to three model calls; no state is kept here, so
 * each update is handled on its own.
 */
package com.belbebex.file.model;

import com.belbebex.file.QfavFileManager;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;

/**
 * Hands the source-file download updates of the model's favorite to the model: url ready (state
 * 2), progress (3) and finished (10). Thumbnail formats and other states are ignored.
 */
class FavFileDownloadCallback implements QfavFileManager.DownloadCallback
{
  final FavFileModel model;

  FavFileDownloadCallback(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public void onDownloadContextUpdate(DownloadContext context)
  {
    // Only format 0 passes; every other format returns at once.
    if (context.format != 0)
      return;
    // States other than 2, 3 and 10, for example 4, fall through the switch and are dropped.
    switch (context.state)
    {
    case 2:
      this.model.onDownloadStart(context);
      break;
    case 3:
      this.model.onDownloadProgress(context);
      break;
    case 10:
      this.model.onDownloadFinished(context);
      break;
    }
  }
}
