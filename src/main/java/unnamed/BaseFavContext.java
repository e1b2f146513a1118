/*
 * Base for a tree of favorite contexts. Each instance owns an event dispatcher, a concurrent map
 * of child contexts keyed by arbitrary objects, and slots for a data manager, a cache manager and
 * a root context, which subclasses fill. Children are looked up, added and removed by key. Events
 * go to the listeners registered for their ids, with the dispatching context passed as the source.
 */
package unnamed;

import cooperation.qqfav.util.EventDispatcher;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFavContext {
    protected final EventDispatcher eventDispatcher = new EventDispatcher();
    protected final ConcurrentHashMap children = new ConcurrentHashMap();
    protected FavoriteDbAccessor dataManager;
    protected Object cacheManager;
    protected FavContext context;

    public FavContext getContext()
    {
        return context;
    }

    public FavoriteDbAccessor getDataManager()
    {
        return dataManager;
    }

    public Object getCacheManager()
    {
        return cacheManager;
    }

    public BaseFavContext getChild(Object paramObject)
    {
        return (BaseFavContext)this.children.get(paramObject);
    }

    /**
     * Returns the child previously stored under the key, or null if there was none;
     * ConcurrentHashMap rejects null keys and values.
     */
    public BaseFavContext putChild(Object paramObject, BaseFavContext c)
    {
        return (BaseFavContext)this.children.put(paramObject, c);
    }

    public BaseFavContext removeChild(Object paramObject)
    {
        return (BaseFavContext)this.children.remove(paramObject);
    }

    public void clearChildren()
    {
        this.children.clear();
    }

    public void addEventListener(EventDispatcher.IEventListener listener, int... eventIds)
    {
        this.eventDispatcher.addEventsListener(listener, eventIds);
    }

    public void removeEventListener(EventDispatcher.IEventListener listener)
    {
        this.eventDispatcher.removeEventsListener(listener);
    }

    public void clearListeners()
    {
        this.eventDispatcher.clearListeners();
    }

    public void dispatchEvent(int eventId, Object... args)
    {
        this.eventDispatcher.dispatchEvent(eventId, this, args);
    }
}
