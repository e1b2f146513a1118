/*
 * Listens for item events and acts once an item is no longer in progress. It then marks the item
 * finished in the service and posts an ItemStatusNotifier to the service handler to report the
 * outcome. Events whose source is not a FavItemContext with favorite data are ignored.
 */
package unnamed;

import com.belbebex.FavoriteService;
import com.belbebex.communication.FavItemContext;
import com.belbebex.communication.FavItemContext$Status;
import com.belbebex.data.FavoriteData;

import com.belbebex.util.EventDispatcher;

public class ItemContextListener implements EventDispatcher.IEventListener
{
    final FavoriteService service;
    
    public ItemContextListener(FavoriteService service)
    {
        this.service = service;
    }
    
    public void onEvent(int paramInt, Object paramObject, Object... paramObjects)
    {
        if ((paramObject != null) && ((paramObject instanceof FavItemContext)))
        {
            FavoriteData localFavoriteData = ((FavItemContext) paramObject).getFavoriteData();
            if (localFavoriteData != null)
            {
                long l = localFavoriteData.getId();
                // A status of IN_PROGRESS in paramObjects[0] skips the item. No array, an empty
                // array or any other status counts as finished; for example, [FAILED, "msg"]
                // reaches the notifier.
                if ((paramObjects == null) || (paramObjects.length <= 0)
                        || (((Integer) paramObjects[0]).intValue() != FavItemContext$Status.IN_PROGRESS))
                {
                    FavoriteService.onItemFinished(service, l);
                    FavoriteService.getHandler(service).post(new ItemStatusNotifier(this, l, paramObjects, localFavoriteData));
                }
            }
        }
    }
}
