/*
 * Abstract data-manager type that only passes its owning context to the accessor base.
 */
package unnamed;

public abstract class FavDataManager extends FavoriteDbAccessor {
    public FavDataManager(BaseFavContext context) {
        super(context);
    }
}
