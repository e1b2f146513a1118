/*
 * Adds no behavior; construction just hands the context to FavDbProxy.
 */
package unnamed;

public class FavoriteModule extends FavDbProxy {

  public FavoriteModule(FavContext context) {
    super(context);
  }


}
