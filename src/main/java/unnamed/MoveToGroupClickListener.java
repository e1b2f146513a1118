/*
 * On dialog confirm, moves the given favorite ids into the group the display controller has open.
 * The group id and id list go to the favorite manager in a Bundle. If the manager accepts the
 * request, a progress dialog appears; if not, a failure toast is shown.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;

public class MoveToGroupClickListener implements DialogInterface.OnClickListener {
	final FavoritesListActivity activity;
	final ArrayList favoriteIds;

	public MoveToGroupClickListener(FavoritesListActivity activity, ArrayList favoriteIds) {
		this.activity = activity;
		this.favoriteIds = favoriteIds;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo9376xK5PKn0bapol8EWfdDqVirdsXwKjg7l1DdFOc0SYLgv8NjE03x/8H39jzIL8//rBbpgvOM7IjJ5weSTf1ohe2GxDy8Upyz");
        Bundle reqBundle = new Bundle();
        // The target group comes from the current display, so this listener moves items into the
        // group that is open when it is clicked.
        reqBundle.putLong("custom_group_id", this.activity.displayController.getGroupId());
        reqBundle.putSerializable("favorite_id_list", this.favoriteIds);
        // This flag is set before the request and stays set even when the request is refused.
        this.activity.isForwardPending = true;
        if (this.activity.appInterface.getFavoriteManager().moveFavoritesToGroup(reqBundle)) {
        	this.activity.showProgressDialog(2131365966);
        } else {
            QfavUtil.showToast(this.activity, 2131366004, 1);
        }
	}
}
