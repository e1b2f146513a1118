/*
 * Generic base for a tree of contexts. Each context has its own event dispatcher, a concurrent map
 * of children keyed by TKey, db and file proxy slots, and a link to the account-level FavContext.
 * ModelCenter, FavContext and FavItemContext form three levels, keyed by uin string and by
 * favorite id.
 */
package com.belbebex.communication;

import com.belbebex.storage.BaseDbProxy;

import com.belbebex.util.EventDispatcher;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseContext<TChild extends BaseContext, TKey, IDbProxy extends BaseDbProxy, IFileProxy> {
   protected FavContext favContext;
   protected IDbProxy dbProxy;
   protected IFileProxy fileProxy;
   protected final EventDispatcher eventDispatcher = new EventDispatcher();
   protected final ConcurrentHashMap<TKey, TChild> children = new ConcurrentHashMap();

   public FavContext getFavContext() {
      return this.favContext;
   }

   public IDbProxy getDbProxy() {
      return this.dbProxy;
   }

   public TChild getChild(TKey key) {
      return this.children.get(key);
   }

   public TChild putChild(TKey key, TChild child) {
      return this.children.put(key, child);
   }

   public void addListener(EventDispatcher.IEventListener listener, int... events) {
      this.eventDispatcher.addListener(listener, events);
   }

   public void removeListener(EventDispatcher.IEventListener listener) {
      this.eventDispatcher.removeListener(listener);
   }

   /**
    * Listeners receive this context as the event source.
    */
   public void dispatchEvent(int event, Object... arguments) {
      this.eventDispatcher.dispatchEvent(event, this, arguments);
   }
}
