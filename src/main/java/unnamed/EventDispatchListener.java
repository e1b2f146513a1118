/*
 * Receives dispatcher events and reposts each one to the main handler, where an EventHandlerTask
 * acts on it for the delegate.
 */
package unnamed;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.execution.FavExecutors;
import com.tencent.open.util.EventDispatcher;

public class EventDispatchListener implements EventDispatcher.IEventListener{
    final FavoriteIpcDelegate owner;

    public EventDispatchListener(FavoriteIpcDelegate fid)
    {
        owner = fid;
    }
    public void onDispatchEvent(int i, Object obj, Object aobj[])
    {
        // Only the event id and the array reach the task; obj is dropped, and no id is filtered
        // here.
        FavExecutors.getInstance().getMainHandler().post(new EventHandlerTask(this,i,aobj));
    }

}
