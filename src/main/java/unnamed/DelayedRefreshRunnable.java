/*
 * Performs a deferred refresh of the favorites list, but only while the activity's pending-refresh
 * flag is set. It requests favorites, schedules message 2 for 200 ms later, refreshes the main
 * list when no group is open, and then starts CollectorCheckThread.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DelayedRefreshRunnable implements Runnable {
    final FavoritesListActivity activity;

    public DelayedRefreshRunnable(FavoritesListActivity activity) {
    	this.activity = activity;
    }

    public void run() {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93mKi0LF4Iv0HCPSC+SQYZgn6lNVB/BqjLvs6m50iax6ZT8Jih/BYrXQ==");
        if (FavoritesListActivity.isPendingRefresh(this.activity)) {
        	// The flag is cleared before the work, so a second run of this runnable does nothing
        	// until the flag is set again.
        	FavoritesListActivity.setPendingRefresh(this.activity, false);
            Bundle reqBundle = this.activity.buildRequestBundle(0);
            this.activity.requestFavorites(reqBundle);
            // In FavoritesListHandler, code 2 ends the pull-to-refresh and shows a toast if the
            // network is unavailable.
            FavoritesListActivity.getHandler(this.activity).sendEmptyMessageDelayed(2, 200);
            if (!this.activity.displayController.isInGroup()) {
            	FavoritesListActivity.refreshMainList(this.activity);
            }
            new CollectorCheckThread(this).start();
        }
    }
}
