/*
 * Caches the account's free space in memory and in a per-uin SharedPreferences file, with
 * Long.MAX_VALUE meaning unknown. getFreeSpace falls back from memory to the preferences and then
 * to a background GetFavSpaceTask, and setFreeSpace derives the value and stores it.
 */
package unnamed;

import android.content.SharedPreferences;

import com.belbebex.communication.ModelCenter;
import com.belbebex.execution.FavExecutors;
import com.belbebex.execution.GetFavSpaceTask;

public class FreeSpaceCache extends FavCacheManager {
    private FavContext account;
    private long freeSpace = 9223372036854775807L;
    private static final String prefsNamePrefix = "belbebex_";
    public static final String freeSpaceKey = "UserFreeSpace";
    private SharedPreferences prefs;

    public FreeSpaceCache(FavContext account) {
        this.account = account;
    }

    private SharedPreferences getPrefs() {
        // Locks on the shared prefix string so the per-uin file "belbebex_" + uin is opened once.
        synchronized (prefsNamePrefix) {
            if (this.prefs == null) {
                this.prefs = ModelCenter.getInstance().getContext2().getSharedPreferences("belbebex_" + this.account.getUin(), 0);
            }
        }
        return this.prefs;
    }

    @Override
    public long getFreeSpace() {
        // While nothing is known, each call schedules another GetFavSpaceTask and returns
        // Long.MAX_VALUE.
        if (this.freeSpace == 9223372036854775807L)
            this.freeSpace = getPrefs().getLong("UserFreeSpace", 9223372036854775807L);
        if (this.freeSpace == 9223372036854775807L)
            FavExecutors.getInstance().executeDownload(new GetFavSpaceTask(this.account));
        return this.freeSpace;
    }

    @Override
    public void setFreeSpace(long usedSpaceSize) {
        if (usedSpaceSize >= 0L) {
            // Free space is 2147483648 minus the used size, so 536870912 used gives 1610612736
            // free. Negative input is ignored, and the preferences are written with commit only
            // when the value changes.
            long newValue = 2147483648L - usedSpaceSize;
            if (this.freeSpace != newValue) {
                this.freeSpace = newValue;
                getPrefs().edit().putLong("UserFreeSpace", this.freeSpace).commit();
            }
        }
    }
}
