/*
 * Registers for connection changes when constructed and passes each change on to its listeners on
 * the main thread. dispatchNetChange gives outside handlers access to the private notify step.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.belbebex.QfavAppInterface;
import com.belbebex.QfavNetManager$1;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetStateManager {
    private List<NetChangeListener> listeners;
    private QfavAppInterface app;
    private INetInfoHandler netInfoHandler = new NetStateListener(this);

    public static void dispatchNetChange(NetStateManager manager, int paramInt1, int paramInt2)
    {
        manager.notifyListeners(paramInt1, paramInt2);
    }

    public NetStateManager(QfavAppInterface paramQfavAppInterface)
    {
        this.app = paramQfavAppInterface;
        this.listeners = new ArrayList();
        AppNetConnInfo.registerConnectionChangeReceiver(this.app.getApplication(), this.netInfoHandler);
    }

    /**
     * Duplicates are refused: the method returns false if the listener is already present.
     */
    public boolean addListener(NetChangeListener paramNetChangeListener)
    {
        if (!this.listeners.contains(paramNetChangeListener))
            return this.listeners.add(paramNetChangeListener);
        return false;
    }

    private void notifyListeners(int paramInt1, int paramInt2)
    {
        Handler localHandler = new Handler(Looper.getMainLooper());
        // Off the main thread, the two values go to a runnable posted on the main looper, and this
        // call returns without notifying anyone itself.
        if (Looper.getMainLooper() != Looper.myLooper())
        {
            QfavNetManager$1 local1 = new QfavNetManager$1(this, paramInt1, paramInt2);
            localHandler.post(local1);
            return;
        }
        // Listeners run in insertion order while the list's lock is held.
        synchronized (this.listeners)
        {
            Iterator localIterator = this.listeners.iterator();
            while (localIterator.hasNext())
            {
                NetChangeListener localNetChangeListener = (NetChangeListener)localIterator.next();
                localNetChangeListener.onNetChanged(paramInt1, paramInt2);
            }
        }
    }
}
