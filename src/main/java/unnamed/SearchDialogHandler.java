/*
 * Runs search dialog work posted as messages. Code 1 refreshes the view state with only the second
 * flag set, code 2 asks the dialog to check the top activity, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchDialogHandler extends Handler {

    final FavoriteSearchDialog dialog;

    public SearchDialogHandler(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCuiygkTHJhYYEx+LNVGbmKejypHD0TjaHaWUnQ53B0uU/3rGZV0M3J0=");
        switch (msg.what) {
            case 1:
                dialog.updateViewState(false, true, false, false);
                break;

            case 2:
                dialog.checkTopActivity();
                break;
        }
    }

}
