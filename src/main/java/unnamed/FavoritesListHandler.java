/*
 * Handler that makes the favorites list's UI changes, chosen by message code, on the thread it is
 * bound to. Code 1 ends the main list's refresh. Code 2 shows an offline toast and ends the
 * refresh, but only when there is no network. Codes 3 and 4 show toasts. Code 5 clears isPaused
 * and ends the secondary list's refresh. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavUtil;

public class FavoritesListHandler extends Handler {
    final FavoritesListActivity activity;
    
    public FavoritesListHandler(FavoritesListActivity activity) {
    	this.activity = activity;
    }

    public void handleMessage(Message msg) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keUzImhtvRWCYSyJCjbuepCPN/ReogXm5vTE/lLYesLG9OrLxX1hhyyTA=");
        switch (msg.what) {
            case 1:
            	// The refresh state is cleared before finishRefresh, and the title animation stops
            	// as well.
            	this.activity.listView.setRefreshState(false);
            	this.activity.listView.finishRefresh();
            	this.activity.stopTitleAnimation();
                return;
            case 2:
                // With a network, code 2 does nothing and the refresh is left to end through code
                // 1.
                if (!Util.isNetworkAvailable()) {
                	this.activity.listView.finishRefresh();
                    QfavUtil.showToast(this.activity, 2131365961, 1);
                    return;
                }
                return;
            case 3:
                int i;
                // msg.obj must be a String for code 3; any other type throws ClassCastException.
                String str = (String) msg.obj;
                // arg1 of 1 selects toast type 2; any other value, e.g. 0, selects type 1.
                if (msg.arg1 == 1) {
                    i = 2;
                } else {
                    i = 1;
                }
                QfavUtil.showToast(this.activity, str, i);
                return;
            case 4:
            	QfavUtil.showToast(this.activity, 2131366013, 0);
                return;
            case 5:
            	// Code 5 is the secondary list's version of code 1 and also clears isPaused.
            	this.activity.isPaused = false;
            	this.activity.secondaryListView.finishRefresh();
            	this.activity.stopTitleAnimation();
                return;
            default:
                return;
        }
    }
}
