/*
 * Runnable that asks the activity's title bar view to lay itself out again. Posting it runs the
 * request later, on the posting thread, rather than at the call site.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class LayoutRefreshRunnable implements Runnable {
    final FavoritesListActivity activity;

    public LayoutRefreshRunnable(FavoritesListActivity activity) {
    	this.activity = activity;
    }

    public void run() {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93mKi0LF4Iv0GLOVyFqGvAXLSrAlU4wPL/hAjsS51zpo2Dd5Mg+PacIw==");
        this.activity.titleBarView.requestLayout();
    }
}
