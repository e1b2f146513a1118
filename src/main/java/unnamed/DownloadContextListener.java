/*
 * Receives state changes from download workers and passes each one on to the download manager's
 * callbacks.
 */
package unnamed;

import java.util.List;

class DownloadContextListener
  implements DownloadListener
{
  final FileDownloadManager manager;
  
  DownloadContextListener(FileDownloadManager paramFileDownloadManager)
  {
    this.manager = paramFileDownloadManager;
  }
  
  @Override
  public void onStateChanged(DownloadState paramDownloadState)
  {
    // Callbacks registered for the state's favorite id are notified first, then the global list;
    // with no per-favorite list, only the global callbacks hear the change.
    List localList = (List)this.manager.callbacks.get(Long.valueOf(paramDownloadState.favoriteId));
    if (localList != null) {
      this.manager.notifyCallbacks(localList, paramDownloadState);
    }
    this.manager.notifyCallbacks(this.manager.globalCallbacks, paramDownloadState);
  }
}
