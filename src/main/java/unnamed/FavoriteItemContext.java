/*
 * Per-favorite child context, cached in the account context's children under the favorite id. On
 * creation it loads the favorite through its own lazily built data store and copies the stored
 * status. Callers may then change that status in memory only.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

public class FavoriteItemContext extends BaseFavContext {
    private final FavContext favContext;
    private FavoriteData favoriteData;
    private int status;
    private final Object lock = new Object();

    private FavoriteItemContext(FavContext favContext, Long id) {
        super();
        this.favContext = favContext;
        // The lock field is already set here because field initializers run before this body. If
        // the row is missing, creation aborts and no child is cached.
        favoriteData = getDataManager().queryFavorite(id);
        if(favoriteData == null) {
            throw new IllegalArgumentException("Can't find FavoriteData from database whose id = "
                + id);
        }
        status = favoriteData.mStatus;
    }

    public static synchronized FavoriteItemContext getInstance(FavContext favContext, Long id) {
        FavoriteItemContext instance = null;
        // A null id fails here on unboxing, and ids of zero or below return null.
        if(favContext != null && id > 0) {
            instance = ((FavoriteItemContext) favContext.getChild(id));
            if(instance == null) {
                instance = new FavoriteItemContext(favContext, id);
                favContext.putChild(id, instance);
            }
        }
        return instance;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public FavoriteData getFavoriteData()
    {
        return favoriteData;
    }

    @Override
    public FavoriteDataStore getDataManager()
    {
        synchronized(lock) {
            if(dataManager == null) {
                dataManager = new FavoriteDataLookup(this);
            }
        }
        return (FavoriteDataStore)dataManager;
    }

    @Override
    public FavContext getContext()
    {
        return favContext;
    }

}
