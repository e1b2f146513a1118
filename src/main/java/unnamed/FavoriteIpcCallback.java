/*
 * Receives events on any thread and reposts each one, with its event code and arguments, to the
 * main handler as a FavoriteIpcDelegate$2$1 runnable; the caller argument is dropped.
 */
package unnamed;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.FavoriteIpcDelegate$2$1;
import com.belbebex.execution.FavExecutors;

public class FavoriteIpcCallback implements EventListener {
    public final FavoriteIpcDelegate delegate;

    public FavoriteIpcCallback(FavoriteIpcDelegate delegate) {
        this.delegate = delegate;
    }

    public void onEvent(int event, Object caller, Object... args) {
        FavExecutors.getInstance().getMainHandler().post(new FavoriteIpcDelegate$2$1(this, event, args));
    }
}
