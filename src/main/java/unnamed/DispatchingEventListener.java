/*
 * Receives dispatched events and hands each one, with its event code and data, to the main handler
 * as an IpcEventRunnable. The source object is not passed on.
 */
package unnamed;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.execution.FavExecutors;

import cooperation.qqfav.util.EventDispatcher;

/**
 * Dispatching event listener.
 */
public class DispatchingEventListener implements EventDispatcher.IEventListener {

    final FavoriteIpcDelegate delegate;
    
    public DispatchingEventListener(FavoriteIpcDelegate delegate) {
        super();
        
        this.delegate = delegate;
    }
    
    @Override
    public void onEvent(int notifType, Object source, Object... datas) {
        FavExecutors.getInstance().getMainHandler().post(new IpcEventRunnable(this, notifType, datas));
    }
}
