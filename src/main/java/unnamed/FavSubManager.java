/*
 * Abstract sub-manager type that only passes its owning context to the accessor base.
 */
package unnamed;

public abstract class FavSubManager extends FavoriteDbAccessor {
    public FavSubManager(BaseFavContext context) {
        super(context);
    }
}
