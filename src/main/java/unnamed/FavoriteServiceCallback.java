/*
 * Reacts to events from a FavoriteItemContext that has favorite data. Unless the first argument
 * reports the active state, it stops the service's updates for that favorite id and posts the
 * follow-up work to the service's main handler.
 */
package unnamed;

import com.belbebex.FavoriteService$5$1;
import com.belbebex.data.FavoriteData;

public class FavoriteServiceCallback implements EventListener {
    public final FavoriteService owner;

    FavoriteServiceCallback(FavoriteService owner) {
        this.owner = owner;
    }

    public void onEvent(int event, Object caller, Object... args) {
        if (caller != null && (caller instanceof FavoriteItemContext)) {
            FavoriteData data = ((FavoriteItemContext) caller).getFavoriteData();
            if (data != null) {
                long id = data.getId();
                // args[0] is cast to Integer; STATE_ACTIVE returns early and leaves the update
                // subscription in place.
                if (args != null && args.length > 0 && ((Integer) args[0]).intValue() == FavStateConstants.STATE_ACTIVE) {
                    return;
                }
                this.owner.unsubscribeItemUpdates(id);
                FavoriteService.getMainHandler(this.owner).post(new FavoriteService$5$1(this, id, args, data));
            }
        }
    }
}
