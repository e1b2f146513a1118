/*
 * Runnable that reads the title bar's position in the window, stores its y value in a static field
 * on FavoritesListActivity, and logs that value through FLog.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.util.FLog;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class TitleBarPositionRunnable implements Runnable {
	final FavoritesListActivity activity;
	
	public TitleBarPositionRunnable(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93mKi0LF4Iv0HS65sJ91VQGUcveriMPCkt0vQKZTNp9No=");
		// getLocationInWindow fills [x, y]; index 1 is the top edge's y in window pixels.
		int[] locationValues = new int[2];
        this.activity.titleBarView.getLocationInWindow(locationValues);
        // Because the value is static, it is shared by every instance of the activity; the latest
        // run wins.
        FavoritesListActivity.setTitleBarY(locationValues[1]);
        Object[] objArr = new Object[1];
        objArr[0] = "sTitleBarY = " + FavoritesListActivity.getTitleBarY();
        FLog.log(null, 4, objArr);
	}

}
