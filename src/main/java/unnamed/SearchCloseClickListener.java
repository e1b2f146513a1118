/*
 * Closes the search dialog on click. It drops the dialog's footer and result list view references
 * before dismissing it.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchCloseClickListener implements View.OnClickListener {

    final FavoriteSearchDialog dialog;

    public SearchCloseClickListener(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIONtRc+FHL37B+83oiSv0K2cvUBv0gVRJ+dMmdD5KxGH0kUa1gI578z3wnEOJ2CuxiXwsGZmWOOY/NAdYpfnmeIA==");
        dialog.footerView = null;
        dialog.resultListView = null;
        dialog.dismiss();
    }

}
