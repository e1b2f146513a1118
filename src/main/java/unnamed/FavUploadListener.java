/*
 * Reacts to upload outcome events for one FavItemUploadTask. For event 2002 (logged as success) or
 * 2003 (logged as failure) it records that result code on the task's app context, then notifies
 * the context with event 1001 carrying the code, re-dispatches the same event from the task and
 * finishes the task, in that order. Any other event changes nothing.
 */
package unnamed;

import com.belbebex.execution.FavItemUploadTask;

import cooperation.qqfav.util.EventDispatcher;

public class FavUploadListener
  implements EventDispatcher.IEventListener
{
  final FavItemUploadTask task;

  public FavUploadListener(FavItemUploadTask paramFavItemUploadTask)
  {
    this.task = paramFavItemUploadTask;
  }

  public void onDispatchEvent(int paramInt, Object paramObject, Object... paramArrayOfObject)
  {
    // The task's app is cast to FavoriteItemContext before the switch, so this cast runs for every
    // event, ignored ones included.
    FavoriteItemContext localContext = (FavoriteItemContext)this.task.getApp();
    switch (paramInt)
    {
    default: 
      return;
    case 2002: 
      FavLog.info(null, 4, "Task-" + this.task.getName() + "-" + hashCode() + " upload collection success.");
      localContext.setStatus(FavResultCodes.SUCCESS);
      localContext.notifyEvent(1001, new Object[] { Integer.valueOf(FavResultCodes.SUCCESS) });
      this.task.dispatchEvent(2002, new Object[0]);
      this.task.finish();
      return;
    case 2003: 
      FavLog.error(null, 1, "Task-" + this.task.getName() + "-" + hashCode() + " upload collection fail.");
      localContext.setStatus(FavResultCodes.FAILED);
      localContext.notifyEvent(1001, new Object[] { Integer.valueOf(FavResultCodes.FAILED) });
      this.task.dispatchEvent(2003, new Object[0]);
      this.task.finish();
      return;
    }
  }
}
