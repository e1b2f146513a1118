/*
 * Forwards network state events of type 0 to an HTTP task while it is working and its retry count
 * is above the event's threshold.
 */
package unnamed;

import com.belbebex.execution.HttpNetTask;

public class NetStateListener2
  implements EventListener
{
  final HttpNetTask task;
  
  public NetStateListener2(HttpNetTask paramHttpNetTask)
  {
    this.task = paramHttpNetTask;
  }
  
  public void onEvent(int paramInt, Object paramObject, Object... paramVarArgs)
  {
    // Example: retryCount 3 with a threshold of 2 forwards the event; a threshold of 3 does not.
    if ((paramInt == 0) && (this.task.isWorking()) && (this.task.retryCount > ((Integer)paramVarArgs[0]).intValue()))
    {
      FavoriteUtil.logInfo(null, 4, "Net state change, down require! " + paramVarArgs[0]);
      this.task.onEvent(0, new Object[] { paramVarArgs[0] });
    }
  }
}
