/*
 * Routes incoming remote commands to the handlers registered for their id, plus the catch-all
 * handlers registered under id 0. The refresh handler is registered for command 1 at construction.
 * Handlers are kept per id in registration order, and the same handler cannot be listed twice
 * under one id.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class RemoteCommandDispatcher
{
    /**
     * Maps each command id to its handler list; a list is created on the first registration for
     * that id.
     */
    private SparseArray<List<RemoteCommandHandler>> commandHandlers;

    public RemoteCommandDispatcher()
    {
        this.commandHandlers = new SparseArray();
        register(1, new FavoriteRefreshHandler());
    }

    public boolean register(int command, RemoteCommandHandler handler)
    {
        List<RemoteCommandHandler> handlers = (List)this.commandHandlers.get(command);
        if (handlers == null)
        {
            handlers = new ArrayList();
            this.commandHandlers.put(command, handlers);
        }

        // A handler already in the list (by equals) is not added again, and false is returned.
        if (!handlers.contains(handler)) {
            return handlers.add(handler);
        }
        return false;
    }

    public boolean unregister(int command, RemoteCommandHandler handler)
    {
        List<RemoteCommandHandler> handlers = (List)this.commandHandlers.get(command);
        if ((handlers != null) && (handlers.contains(handler))) {
            // After the last handler is removed, an empty list stays registered for the id.
            return handlers.remove(handler);
        }
        return false;
    }

    // Handlers registered for command 0 receive every command
    public void dispatch(int command, Bundle params)
    {
        // Handlers for the specific command run first, in registration order. Their boolean
        // results are ignored, so every matching handler runs.
        List<RemoteCommandHandler> handlers = (List<RemoteCommandHandler>)this.commandHandlers.get(command);
        if (handlers != null) {
            for (RemoteCommandHandler handler : handlers) {
                handler.handle(command, params);
            }
        }

        List<RemoteCommandHandler> commonHandlers = (List<RemoteCommandHandler>)this.commandHandlers.get(0);
        if (commonHandlers != null) {
            for (RemoteCommandHandler handler : commonHandlers)
                handler.handle(command, params);
        }
    }
}
