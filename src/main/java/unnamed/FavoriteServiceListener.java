/*
 * Watches favorite service events for the download manager and, when an event of type 1 carries a
 * true flag, drops all downloads of that favorite.
 */
package unnamed;

import android.os.Message;

class FavoriteServiceListener
  implements FavoriteEventListener
{
  final FileDownloadManager manager;
  
  FavoriteServiceListener(FileDownloadManager paramFileDownloadManager)
  {
    this.manager = paramFileDownloadManager;
  }
  
  @Override
  public void onFavoriteEvent(int paramInt, Object... paramVarArgs)
  {
    if (1 == paramInt)
    {
      // Event 1 expects its arguments as a Boolean followed by a Long favorite id; other event
      // types and message callbacks are ignored.
      boolean bool = ((Boolean)paramVarArgs[0]).booleanValue();
      long l = ((Long)paramVarArgs[1]).longValue();
      if (bool) {
        this.manager.onFavoriteRemoved(l);
      }
    }
  }
  
  @Override
  public void onMessage(int paramInt, Message paramMessage) {}
}
