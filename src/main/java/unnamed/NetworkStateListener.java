/*
 * Restarts all of the download manager's tracked workers when a network change has 1 as its first
 * value and anything else as its second.
 */
package unnamed;

class NetworkStateListener
  implements NetChangeListener
{
  final FileDownloadManager manager;
  
  NetworkStateListener(FileDownloadManager paramFileDownloadManager)
  {
    this.manager = paramFileDownloadManager;
  }
  
  @Override
  public void onNetChanged(int paramInt1, int paramInt2)
  {
    if ((1 == paramInt1) && (1 != paramInt2)) {
      this.manager.resumePending();
    }
  }
}
