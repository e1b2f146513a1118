/*
 * Background thread, started by DelayedRefreshRunnable after a refresh, that compares the current
 * collector URL with a fixed default. When they differ, it posts message code 4 to the activity's
 * handler; FavoritesListHandler answers code 4 with a toast.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.tencent.mobileqq.PreciseLogCat_raven;

class CollectorCheckThread extends Thread {
    final DelayedRefreshRunnable refreshTask;

    CollectorCheckThread(DelayedRefreshRunnable task) {
    	refreshTask = task;
	}

    public void run() {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93mKi0LF4Iv0HCPSC+SQYZgn6lNVB/BqjLvs6m50iax6ZzqTTtrsLBtAZHCZIjz8EX");
        // Notify when the collector address differs from the default one
        if (!"http://collector.example/collector.fcg".equals(VelneliaMessageHelper.getCollectorUrl())) {
            // This runs off the UI thread, so the notice is sent as a handler message rather than
            // shown here.
            FavoritesListActivity.getHandler(refreshTask.activity).sendEmptyMessage(4);
        }
    }
}
