/*
 * Implements GroupListView for QfavGroupActivity by turning row actions into activity calls. Edits
 * open the group list, delete shows a confirm dialog, and selection and checked queries go to the
 * activity's groupAdapter. Removal and clear-selection notifications are ignored.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;

public class GroupOperationCallback implements GroupListView {

	final QfavGroupActivity activity;

	public GroupOperationCallback(QfavGroupActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onGroupEdited(long groupId, FavoriteGroupData data) {
		QfavGroupActivity.openGroupList(activity, groupId, data);
	}

	@Override
	public void onGroupRemoved(long groupId) {
	}

	@Override
	public boolean isFinishingOrLoading() {
		return QfavGroupActivity.isEditMode(activity);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		activity.setRefreshHeaderState(refreshing);
	}

	@Override
	public void showDeleteDialog(long groupId, FavoriteGroupData data) {
		if (activity.isFinishing()) {
			return;
		}
		// The message is the group name. The confirm listener gets this callback together with
		// both group ids so it can set the activity result.
		CustomDialog dialog = DialogBuilder.createDialog(activity, 230, activity.getResources().getString(2131698149), data.mName, activity.getResources().getString(2131698100), activity.getResources().getString(2131698105), new GroupDeleteConfirmListener(this, groupId, data), new GroupDeleteCancelListener(this));
		TextView messageView = dialog.getMessageTextView();
		ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
		// -1 is MATCH_PARENT and gravity 17 is CENTER, so the message spans the dialog width and
		// is centered.
		layoutParams.width = -1;
		messageView.setLayoutParams(layoutParams);
		messageView.setGravity(17);
		dialog.setMessageCount((String)null);
		dialog.show();
	}

	@Override
	public boolean setGroupSelected(long groupId, boolean selected) {
		return activity.groupAdapter.setSelected(groupId, selected);
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public boolean isSearchMode() {
		return activity.movedToGroup;
	}

	@Override
	public boolean isGroupSelected(long groupId) {
		return activity.groupAdapter.isSelected(groupId);
	}

	@Override
	public boolean isGroupChecked(long groupId) {
		// Checked means the row is the adapter's current group, which is separate from
		// multi-select state.
		return activity.groupAdapter.isCurrentGroup(groupId);
	}
}
