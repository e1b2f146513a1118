/*
 * Toolbar handler for the group screen. Creating and renaming a group are passed to static helpers
 * on QfavGroupActivity. Deleting a group reports the click and opens a confirmation dialog stored
 * in the activity's pending-dialog slot. Search, select-all and move are ignored.
 */
package unnamed;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.group.activity.QfavGroupActivity;

import cooperation.qqfav.QfavReport;

public class GroupMenuCallback implements FavoritesToolbarListener {
    final QfavGroupActivity activity;

    public GroupMenuCallback(QfavGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onCreateGroup() {
        QfavGroupActivity.showCreateGroupDialogFromActivity(activity);
    }

    @Override
    public void onRenameGroup() {
        QfavGroupActivity.showRenameGroupDialogFromActivity(activity);
    }

    @Override
    public void onDeleteGroup() {
        // A new delete dialog is built only when there is no pending dialog or it is no longer
        // showing, so repeated taps do not stack dialogs.
        if ((QfavGroupActivity.getPendingDialog(activity) == null) || (!QfavGroupActivity.getPendingDialog(activity).isShowing())) {
            QfavReport.report(QfavGroupActivity.getAppInterface(activity), "User_DelGroupBtnClick", 0, 0, 0);
            FavoriteUtil.logInfo("belbebexReport", "User_DelGroupBtnClick");
            // Both listeners get this callback, which gives them access to the activity.
            DeleteGroupConfirmListener listener = new DeleteGroupConfirmListener(this);
            DeleteGroupCancelListener cancelListener = new DeleteGroupCancelListener(this);
            Resources resource = activity.getResources();
            String title = resource.getString(R.string.qfav_delete_group_title);
            String message = resource.getString(R.string.qfav_choose_group_delete_group);
            String positiveButton = resource.getString(R.string.dialog_confirm);
            String negativeButton = resource.getString(R.string.dialog_cancel);

            // The dialog is stored on the activity before it is configured and shown, so later
            // taps see it through the guard above.
            QfavGroupActivity.setPendingDialog(activity, DialogUtil.createDialog(activity, 230, title, message, positiveButton, negativeButton, listener, cancelListener));
            TextView messageTextView = QfavGroupActivity.getPendingDialog(activity).getMessageTextView();
            ViewGroup.LayoutParams params = messageTextView.getLayoutParams();
            // -1 is MATCH_PARENT and gravity 17 is CENTER, which centers the message across the
            // dialog.
            params.width = -1;
            messageTextView.setLayoutParams(params);
            messageTextView.setGravity(17);
            // If the activity is finishing, the dialog is still stored but not shown.
            if (!activity.isFinishing())
            {
                QfavGroupActivity.getPendingDialog(activity).show();
            }
        }
    }

    @Override
    public void onSelectAll() {
    }

    @Override
    public void onMoveGroup() {
    }
}
