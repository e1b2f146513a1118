/*
 * Accessor base that adds a lookup of one stored favorite by its id.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

public abstract class FavoriteDataStore extends FavoriteDbAccessor {
    public FavoriteDataStore(BaseFavContext context) {
        super(context);
    }
    public abstract FavoriteData queryFavorite(long id);
}
