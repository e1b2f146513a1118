/*
 * Looks up one FavoriteData by id, used as the primary key, through the entity manager inherited
 * from FavoriteDataStore.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

public class FavoriteDataLookup extends FavoriteDataStore {
    public FavoriteDataLookup(FavoriteItemContext context) {
        super(context);
    }

    @Override
    public FavoriteData queryFavorite(long id) {
        FavoriteData data = (FavoriteData) getEntityManager().find(FavoriteData.class, id);
        return data;
    }
}
