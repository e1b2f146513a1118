/*
 * Per-account root context, created once per non-empty uin and kept in the ModelCenter model
 * registry so that later lookups reuse it. It builds its data and cache managers lazily and
 * remembers the last non-empty skey fetched for its uin.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.communication.ModelCenter;

import mqq.manager.TicketManager;

public class FavContext extends BaseFavContext {

    private final String uin;
    private String cachedSkey;

    private FavContext(String uin) {
        super();
        if(TextUtils.isEmpty(uin)) {
            throw new IllegalArgumentException("Can't create FavContext, empty uin!");
        }
        this.uin = uin;
        super.context = this;
    }

    /**
     * Returns null for an empty uin; otherwise returns the registered instance, creating and
     * registering one on first use. The class lock makes the check-then-put atomic for callers of
     * this method.
     */
    public static synchronized FavContext forUin(String uin) {
        FavContext instance = null;
        if(!TextUtils.isEmpty(uin)) {
            instance = ((FavContext) ModelCenter.getInstance().getModel(uin));
            if(instance == null) {
                instance = new FavContext(uin);
                ModelCenter.getInstance().putModel(uin, instance);
            }
        }

        return instance;
    }

    public String getUin()
    {
        return this.uin;
    }

    @Override
    public synchronized FavDataManager getDataManager()
    {
        if(dataManager == null)
            dataManager = new FavoriteBaseCommand(this);
        return (FavDataManager)dataManager;
    }

    @Override
    public synchronized FavCacheManager getCacheManager()
    {
        if(cacheManager == null)
            cacheManager = new FreeSpaceCache(this);
        return (FavCacheManager)cacheManager;
    }

    public String getSkey2()
    {
        TicketManager tm = (TicketManager)ModelCenter
                .getInstance().getContext()
                .getManager(2);
        String skey;
        // Only a non-empty skey replaces the cached one, so an empty fetch returns the last good
        // skey, or null if none was ever obtained.
        skey = tm.getSkey(uin);
        if(!TextUtils.isEmpty(skey)) {
            cachedSkey = skey;
        }
        return cachedSkey;
    }

}
