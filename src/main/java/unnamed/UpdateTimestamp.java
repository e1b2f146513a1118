/*
 * Holds one process-wide time of the last data change, created lazily with double-checked locking.
 * FavoriteDbManager.saveEntity calls touch before each save, and every read or write of lastUpdate
 * takes the class lock.
 */
package unnamed;

public class UpdateTimestamp {
  static UpdateTimestamp instance;
  private long lastUpdate;

  public static UpdateTimestamp getInstance() {
    if (instance == null) {
      synchronized (UpdateTimestamp.class) {
        if (instance == null) {
          instance = new UpdateTimestamp();
        }
      }
    }
    return instance;
  }

  private UpdateTimestamp() {
    synchronized (UpdateTimestamp.class) {
      lastUpdate = System.currentTimeMillis();
    }
  }

  /**
   * 更新
   */
  public void touch() {
    synchronized (UpdateTimestamp.class) {
      lastUpdate = System.currentTimeMillis();
    }
  }

  /**
   * 获取
   */
  public long getLastUpdate() {
    synchronized (UpdateTimestamp.class) {
        return lastUpdate;
    }
  }

}
