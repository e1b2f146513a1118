/*
 * Callback that receives a DownloadState each time a download's state changes.
 */
package unnamed;

public abstract interface DownloadListener
{
  public abstract void onStateChanged(DownloadState paramDownloadState);
}
