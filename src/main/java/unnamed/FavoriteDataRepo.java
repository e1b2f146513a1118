/*
 * Looks up one FavoriteData row by its numeric database id through the inherited entity manager.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

/**
 * 查找
 */
public class FavoriteDataRepo extends FavoriteDbProxy {

  public FavoriteDataRepo(FavoriteItemContext context) {
    super(context);
  }

  @Override
  public FavoriteData findFavorite(long pDbId) {
    return (FavoriteData) this.getEntityManager().find(FavoriteData.class, pDbId);
  }
}
