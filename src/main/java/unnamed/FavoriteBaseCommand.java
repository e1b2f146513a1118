/*
 * Adds nothing to FavDataManager beyond passing the context through.
 */
package unnamed;

public class FavoriteBaseCommand extends FavDataManager {
    public FavoriteBaseCommand(FavContext context) {
        super(context);
    }
}
