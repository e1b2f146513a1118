/*
 * Self-reposting Runnable that asks again for a download URL every 3000 ms while the worker's
 * download context stays in state 1.
 */
package unnamed;

import com.belbebex.file.worker.QfavFileDownloadWorker;

public class DownloadRetryTask implements Runnable
{
  int retryCount;
  
  final QfavFileDownloadWorker worker;
  
  public DownloadRetryTask(QfavFileDownloadWorker paramWorker)
  {
    this.worker = paramWorker;
    
    this.retryCount = 2;
  }
  
  public void run() {
    if (QfavFileDownloadWorker.getDownloadContextOf(this.worker).state != 1)
    {
      return;
    }
    
    // With the starting count of 2, the first and second runs each request a URL and post this
    // task again; the third run reports failure with 3 and -80008, unless the state has left 1
    // before then.
    if (this.retryCount <= 0)
    {
      QfavFileDownloadWorker.onRequestUrlComplete(this.worker, 3, -80008L, null);
    }
    else {
      this.retryCount -= 1;
      QfavFileDownloadWorker.requestDownloadUrl(this.worker);
      QfavFileDownloadWorker.getHandlerOf(this.worker).postDelayed(this, 3000L);
    }
  }
  
}
