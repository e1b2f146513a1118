/*
 * Account-level context, one per uin, held as a child of the ModelCenter singleton. getOrCreate
 * looks up or registers it under a class-wide lock. The db and file proxies are built lazily under
 * the instance lock on first request. getSkey2 reads the skey from the runtime's ticket manager
 * and remembers the last non-empty value.
 */
package com.belbebex.communication;

import android.text.TextUtils;

import com.belbebex.storage.FavDbProxy;
import com.belbebex.storage.FavFileProxy;

import mqq.app.AppRuntime;
import mqq.manager.TicketManager;

public class FavContext extends BaseContext<FavItemContext, Long, FavContext$IDbProxy, FavContext$IFileProxy> {
   private final String uin;
   private String cachedSkey;

   private FavContext(String uin) {
      if(TextUtils.isEmpty(uin)) {
         throw new IllegalArgumentException("Can\'t create FavContext, empty uin!");
      } else {
         this.uin = uin;
         // An account context is its own favContext, so getFavContext() on this level returns
         // itself.
         this.favContext = this;
      }
   }

   public static synchronized FavContext getOrCreate(String uin) {
      FavContext context = null;
      // An empty uin returns null instead of throwing, unlike the constructor.
      if(!TextUtils.isEmpty(uin)) {
         context = ModelCenter.getInstance().getChild(uin);
         if(context == null) {
            context = new FavContext(uin);
            ModelCenter.getInstance().putChild(uin, context);
         }
      }

      return context;
   }

   public String getUin() {
      return this.uin;
   }

   @Override
   public synchronized FavContext$IDbProxy getDbProxy() {
      if(this.dbProxy == null) {
         this.dbProxy = new FavDbProxy(this);
      }

      return this.dbProxy;
   }

   public synchronized FavContext$IFileProxy getFileProxy() {
      if(this.fileProxy == null) {
         this.fileProxy = new FavFileProxy(this);
      }

      return this.fileProxy;
   }

   // falls back to the last known skey when the ticket manager has none
   public String getSkey2() {
      AppRuntime app = ModelCenter.getInstance().getAppRuntime();
      String skey = ((TicketManager)app.getManager(2)).getSkey(this.uin);
      if(!TextUtils.isEmpty(skey)) {
         this.cachedSkey = skey;
      }

      return this.cachedSkey;
   }
}
