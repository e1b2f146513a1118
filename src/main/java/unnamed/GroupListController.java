/*
 * Implements GroupListCallback, the interface that FavoriteGroupItem rows query and call, by
 * forwarding to QfavGroupActivity and its adapter. Selection, current-group and checked state all
 * live in the adapter. Edit and move modes are read from the activity, and a move is confirmed
 * through a dialog before it happens.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;

public class GroupListController implements GroupListCallback {
    final QfavGroupActivity activity;

    public GroupListController(QfavGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openGroup(long id, FavoriteGroupData data) {
        QfavGroupActivity.openGroupFromActivity(activity, id, data);
    }

    @Override
    public void scheduleListScroll(boolean forceScroll) {
        activity.scheduleListScroll(forceScroll);
    }

    @Override
    public void onGroupClicked(long groupId) {
    }

    @Override
    public boolean setItemChecked(long groupId, boolean isChecked) {
        // The adapter's return value tells the row whether to flip its check box, so a refused
        // change leaves the row unchanged.
        return activity.adapter.setChecked(groupId, isChecked);
    }

    @Override
    public void onNoOp() {
    }

    @Override
    public boolean isMoveToGroupMode() {
        return this.activity.moveToGroup;
    }

    @Override
    public void confirmMoveToGroup(long groupId, FavoriteGroupData group) {
        // No dialog is built while the activity is finishing, because showing one on a closing
        // window would fail.
        if (!this.activity.isFinishing())
        {
            String title = this.activity.getResources().getString(R.string.qfav_move_to_group_title);
            String message = group.mName;
            String positiveButton = this.activity.getResources().getString(R.string.dialog_confirm);
            String negativeButton = this.activity.getResources().getString(R.string.qfav_move_to_group_cancel);
            // The confirm listener carries the target group id and data, so the move can be done
            // once the user agrees.
            AlertDialogWrapper dialog = DialogUtil.createDialog(this.activity, 230, title, message, positiveButton, negativeButton, new MoveToGroupConfirmListener(this, groupId, group), new MoveToGroupCancelListener(this));
            TextView messageTextView = dialog.getMessageTextView();
            ViewGroup.LayoutParams params = messageTextView.getLayoutParams();
            // -1 is MATCH_PARENT and gravity 17 is CENTER. Together they center the group name
            // across the whole dialog width.
            params.width = -1;
            messageTextView.setLayoutParams(params);
            messageTextView.setGravity(17);
            dialog.setMessageCount(null);
            dialog.show();
        }
    }

    @Override
    public boolean isChecked(long groupId) {
        return this.activity.adapter.isChecked(groupId);
    }

    @Override
    public boolean isEditMode() {
        return QfavGroupActivity.isEditMode(this.activity);
    }

    @Override
    public boolean isCurrentGroup(long groupId) {
        return this.activity.adapter.isCurrentGroup(groupId);
    }
}
