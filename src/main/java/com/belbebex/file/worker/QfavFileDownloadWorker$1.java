package com.belbebex.file.worker;

import unnamed.FileDownloadWorker;

public class QfavFileDownloadWorker$1
  implements Runnable
{
  final FileDownloadWorker this$0;
  
  public QfavFileDownloadWorker$1(FileDownloadWorker paramFileDownloadWorker)
  {
    this.this$0 = paramFileDownloadWorker;
  }
  
  /**
   * Allows two re-checks; the third run still in state 1 fails the request.
   */
  int retryCount = 2;
  
  // While still in state 1, re-checks every 3 s; once the retries are used up the request fails with -80008.
  @Override
  public void run()
  {
    if (FileDownloadWorker.stateOf(this.this$0).state == 1)
    {
      int i = this.retryCount;
      if (i > 0)
      {
        this.retryCount = (i - 1);
        FileDownloadWorker.checkDownloadReady(this.this$0);
        // Reposts this same instance, so the retry countdown carries across runs.
        FileDownloadWorker.getMainHandler(this.this$0).postDelayed(this, 3000L);
        return;
      }
      FileDownloadWorker.dispatchRequestUrlResult(this.this$0, 3, -80008L, null);
    }
  }
}
