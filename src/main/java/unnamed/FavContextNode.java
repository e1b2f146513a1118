/*
 * Abstract model node holding a context, a database proxy, a file proxy, and a thread-safe map of
 * child nodes keyed by TKey. Each node owns its own EventDispatcher. Listeners register for chosen
 * event ids, and events raised through dispatchEvent reach them with this node passed as the
 * source.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fav组件模型中的数据抽象以及各组件对外的接口
 */
public abstract class FavContextNode<TChild extends FavContextNode, TKey, IDbProxy extends FavoriteDbManager, IFileProxy> {
    protected FavContext context;
    protected IDbProxy dbProxy;
    protected IFileProxy fileProxy;
    protected final ConcurrentHashMap<TKey, TChild> children = new ConcurrentHashMap<>();
    protected final EventDispatcher listeners = new EventDispatcher();

    public FavContext getContext(){
        return context;
    }

    public IDbProxy getDbProxy(){
        return dbProxy;
    }

    public TChild getChild(TKey key){
        return children.get(key);
    }

    /**
     * Returns the child previously stored under the key, or null; ConcurrentHashMap rejects a null
     * key or item with a NullPointerException.
     */
    public TChild putChild(TKey key, TChild item){
        return children.put(key, item);
    }

    public void registerListener(EventListener listener, int... eventIds){
        listeners.addListener(listener, eventIds);
    }

    public void unregisterListener(EventListener listener){
        listeners.removeListener(listener);
    }

    public void dispatchEvent(int eventId, Object ... args){
        // Passes this node as the target, so one listener registered on several nodes can tell
        // them apart.
        listeners.dispatch(eventId, this, args);
    }
}
