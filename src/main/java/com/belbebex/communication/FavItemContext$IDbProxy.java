/*
 * Db proxy for a single favorite item; FavItemContext calls queryFavorite while it is being
 * constructed.
 */
package com.belbebex.communication;

import com.belbebex.data.FavoriteData;
import com.belbebex.storage.BaseDbProxy;

public abstract class FavItemContext$IDbProxy extends BaseDbProxy {
   public FavItemContext$IDbProxy(BaseContext context) {
      super(context);
   }

   public abstract FavoriteData queryFavorite(long id);
}
