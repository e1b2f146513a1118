/*
 * Gives favorites code an entity manager and a shared save path. The manager exists only when
 * ModelCenter's runtime is an AppInterface. Otherwise it stays null, so saveEntity returns false
 * and findFileEntity throws.
 */
package unnamed;

import com.belbebex.communication.ModelCenter;
import com.belbebex.storage.FavFileEntity;
import com.tencent.common.app.AppInterface;

import mqq.app.AppRuntime;

/**
 * 收藏 操作公共层
 */
public class FavoriteDbManager {
  protected final FavContextNode app;
  private EntityManager entityManager;

  public FavoriteDbManager(FavContextNode app) {
    this.app = app;
    AppRuntime appRuntime = ModelCenter.getInstance().getContext();
    if (appRuntime instanceof AppInterface) {
      entityManager = ((AppInterface) appRuntime).getEntityManagerFactory().createEntityManager();
    }
  }
  
  public EntityManager getEntityManager() {
	return entityManager;
  }
  

  /**
   * Status 1000 persists the entity and reports true, and any other status returns update's
   * result. touch runs even when no entity manager exists.
   */
  public boolean saveEntity(BaseEntity entity) {
    boolean result = false;
    UpdateTimestamp.getInstance().touch();
    if (getEntityManager() != null) {
      if(entity.getStatus() == 1000) {
    	  getEntityManager().persist(entity);
    	  result = true;
      }else{
    	  result = getEntityManager().update(entity);
      }
    }
    return result;
  }

  public FavFileEntity findFileEntity(String pId) {
	return (FavFileEntity)getEntityManager().find(FavFileEntity.class, pId);
  }
  
}
