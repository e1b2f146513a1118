/*
 * Database-manager base that adds a lookup of one favorite by primary key.
 */
package unnamed;

import com.belbebex.data.FavoriteData;

public abstract class FavoriteDbProxy extends FavoriteDbManager {

    public FavoriteDbProxy(FavContextNode context){
        super(context);
    }

    /**
     * 根据主键Id查询数据库，返回Favorite实体
     * @param favoriteId 表的主键Id
     */
    public abstract FavoriteData findFavorite(long favoriteId);
}
