/*
 * Keeps a per-account free-space figure in memory and writes it to SharedPreferences when it
 * changes.
 */
package unnamed;

import android.content.SharedPreferences;

import com.belbebex.communication.ModelCenter;

/**
 * 云储存空间
 */
public class FavoriteSpaceStore extends FavFileProxy {
  private SharedPreferences prefs;
  // 用户剩余空间
  private long userFreeSpace = Long.MAX_VALUE;
  private FavContext context;

  public FavoriteSpaceStore(FavContext context) {
    this.context = context;
  }

  /**
   * One preferences file per uin, named "belbebex_" + uin, created on first use.
   */
  private SharedPreferences getPrefs() {
    synchronized ("belbebex_") {
      if (prefs == null) {
        prefs = ModelCenter.getInstance().getAppContext().getSharedPreferences("belbebex_" + context.getUin(), 0);
      }
    }
    return prefs;
  }

  /**
   * Ignores negative sizes and stores 2147483648 minus fileSize, so 1000 gives 2147482648. The
   * initial Long.MAX_VALUE means the first valid call writes; later calls write only when the
   * value changes, and commit writes synchronously.
   */
  @Override
  public void removeFile(long fileSize) {
      if(fileSize < 0) {
          return;
      }
    long freeSpace = 2147483648L - fileSize;
    if(userFreeSpace == freeSpace) {
        return;
    }
        userFreeSpace = freeSpace;
        getPrefs().edit().putLong("UserFreeSpace", userFreeSpace).commit();
  }
}
