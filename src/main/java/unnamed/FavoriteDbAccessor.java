/*
 * Wraps an EntityManager that the constructor creates only when the ModelCenter runtime is an
 * AppRuntime2, and leaves null otherwise. saveOrRemove writes entities and stamps
 * LastTouchTracker, and findFileById loads a FavFileEntity by key.
 */
package unnamed;

import com.belbebex.communication.ModelCenter;
import com.belbebex.storage.FavFileEntity;

import mqq.app.AppRuntime;

public class FavoriteDbAccessor {
    protected final BaseFavContext owner;
    private EntityManager entityManager;

    public FavoriteDbAccessor(BaseFavContext context) {
        this.owner = context;
        AppRuntime app = ModelCenter.getInstance().getContext();
        if ((app instanceof AppRuntime2))
            this.entityManager = ((AppRuntime2) app).getEntityManagerFactory().createEntityManager();
    }

    public EntityManager getEntityManager() {
        return this.entityManager;
    }

    /**
     * An entity with status 1000 is persisted and reports true, and any other status goes through
     * update and returns its result. Without an entity manager the method returns false, but the
     * touch still happens.
     */
    public boolean saveOrRemove(BaseEntity entity) {
        LastTouchTracker.getInstance().touch();
        boolean result = false;
        if (getEntityManager() != null)
            if (entity.getStatus() == 1000) {
                getEntityManager().persist(entity);
                result = true;
            } else {
                result = getEntityManager().update(entity);
            }
        return result;
    }

    public FavFileEntity findFileById(String id) {
        return (FavFileEntity) getEntityManager().find(FavFileEntity.class, id);
    }
}
