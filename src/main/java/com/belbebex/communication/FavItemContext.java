/*
 * Per-favorite context, owned by an account FavContext and cached as its child under the favorite
 * id. Construction loads the FavoriteData through its own db proxy and takes the record's mStatus
 * as the starting status. A missing record throws, so the row must already be saved when
 * getOrCreate is called. getFavContext returns the owning account context.
 */
package com.belbebex.communication;

import com.belbebex.data.FavoriteData;
import com.belbebex.storage.FavItemDbProxy;

public class FavItemContext extends BaseContext<BaseContext, Object, FavItemContext$IDbProxy, FavItemContext$IFileProxy> {
   private final FavContext owner;
   private int status;
   private final Object lock = new Object();
   private FavoriteData favoriteData;

   private FavItemContext(FavContext owner, Long favoriteId) {
      this.owner = owner;
      // lock is initialised as a field, so it already exists when getDbProxy runs here inside the
      // constructor.
      this.favoriteData = this.getDbProxy().queryFavorite(favoriteId.longValue());
      if(this.favoriteData == null) {
         throw new IllegalArgumentException("Can\'t find FavoriteData from database whose id = " + favoriteId);
      } else {
         this.status = this.favoriteData.mStatus;
      }
   }

   public static synchronized FavItemContext getOrCreate(FavContext context, Long favoriteId) {
      FavItemContext child = null;
      // A null context or an id of zero or less returns null without touching the database.
      if(context != null && favoriteId.longValue() > 0L) {
         child = context.getChild(favoriteId);
         if(child == null) {
            child = new FavItemContext(context, favoriteId);
            context.putChild(favoriteId, child);
         }
      }

      return child;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public FavoriteData getFavoriteData() {
      return this.favoriteData;
   }

   @Override
   public FavItemContext$IDbProxy getDbProxy() {
      synchronized(this.lock) {
         if(this.dbProxy == null) {
            this.dbProxy = new FavItemDbProxy(this);
         }
      }

      return this.dbProxy;
   }

   @Override
   public FavContext getFavContext() {
      return this.owner;
   }
}
