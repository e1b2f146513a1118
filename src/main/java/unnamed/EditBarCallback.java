/*
 * Receives the edit bottom bar's button callbacks for the favorites list. Forward and delete are
 * passed to static helpers on the activity. Move-to-group reports whether a group is open, then
 * starts the group activity in move mode. Cancel, select-all and edit only log.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.Util;
import com.belbebex.widget.QfavEditBottomBar$OnButtonClickedCallback;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavReport;

public class EditBarCallback implements QfavEditBottomBar$OnButtonClickedCallback {
	final FavoritesListActivity activity;
	
	public EditBarCallback(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onForwardClicked() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4rp8+GS079yQzFGxyq7KRQ0=");
        // Forwarding the selected items is left entirely to the activity.
        FavoritesListActivity.forwardSelectedItems(this.activity);
	}

	@Override
	public void onMoveToGroupClicked() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4tZTLwajd5Jr");
        // The report event name depends on the view the button was pressed in: inside a group or
        // the main list.
        if (this.activity.displayController.isInGroup()) {
            QfavReport.report(this.activity.appInterface, "User_MoveToGroupBtnClick_InGroup", 0, 0, 0);
            Util.logDebug("belbebexReport", "User_MoveToGroupBtnClick_InGroup");
        } else {
        	QfavReport.report(this.activity.appInterface, "User_MoveToGroupBtnClick_MainList", 0, 0, 0);
            Util.logDebug("belbebexReport", "User_MoveToGroupBtnClick_MainList");
        }
        // Opens QfavGroupActivity with the mov_to_group extra set to true; moveToGroup on the
        // activity launches it.
        Intent intent = new Intent(this.activity, QfavGroupActivity.class);
        intent.putExtra("mov_to_group", true);
        this.activity.moveToGroup(intent);
	}

	@Override
	public void onDeleteClicked() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4kYlOYasZQpJR+UzGmet22IuwhqtYI6VRw==");
        // Delete shows a confirmation dialog first instead of deleting; deletion happens in
        // BatchDeleteClickListener.
        FavoritesListActivity.showDeleteConfirmDialog(this.activity);
	}

	@Override
	public void onCancelClicked() {
		// Only logs; leaving edit mode is not done here.
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4lxiUItje9A6QhdB+XzKJPE=");
	}

	@Override
	public void onSelectAllClicked() {
		// Only logs; no rows are selected here.
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4mY3/b3Qfj08QhdB+XzKJPE=");
	}
	
	@Override
	public void onEditClicked() {
		// Only logs.
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU8Cb404NlUwvnWZaMRcImvgEJSLnMOMCdcIueiShXk/C9ZmNxIXNiONNQpFIZtih4lVhwfbzIOinWyEzTX27A3XMUbHKrspFDQ==");
	}
}
