/*
 * Routes integer command ids and their Bundle to lists of CommandHandler kept in a SparseArray
 * keyed by id. The constructor registers a FavoriteSyncHandler under id 1. dispatch runs the
 * handlers for the given id first, then every handler registered under id 0.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandDispatcher {

    private SparseArray<List<CommandHandler>> handlers = new SparseArray();

    public CommandDispatcher() {
        registerHandler(1, new FavoriteSyncHandler());
    }

    public boolean registerHandler(int commandId, CommandHandler commandHandler) {
        List commandHandlers = (List) this.handlers.get(commandId);
        if (commandHandlers == null) {
            commandHandlers = new ArrayList();
            this.handlers.put(commandId, commandHandlers);
        }

        // Returns false without adding when an equal handler is already in this id's list, so one
        // list never holds the same handler twice.
        return !commandHandlers.contains(commandHandler) && commandHandlers.add(commandHandler);
    }

    public void dispatch(int commandId, Bundle bundle) {

        // An id with no handlers is not an error; in that case only the id-0 list runs.
        List commandHandlers = (List) handlers.get(commandId);
        Iterator iterator;
        if ( commandHandlers != null)
        {
            iterator =  commandHandlers.iterator();

            while( iterator.hasNext()) {
                ((CommandHandler)iterator.next()).handle(commandId, bundle);
            }
        }

        // handlers registered under 0 receive every command
        List globalHandlers = (List)this.handlers.get(0);
        if (globalHandlers != null) {
            iterator = globalHandlers.iterator();

            while (iterator.hasNext()) {
                ((CommandHandler) iterator.next()).handle(commandId, bundle);
            }
        }
    }
}
