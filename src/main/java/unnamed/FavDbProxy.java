/*
 * Abstract database-manager base whose constructor only passes the owning node up.
 */
package unnamed;

public abstract class FavDbProxy extends FavoriteDbManager {

    public FavDbProxy(FavContextNode context) {
        super(context);
    }
}
