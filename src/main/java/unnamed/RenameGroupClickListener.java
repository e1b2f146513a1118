/*
 * Confirm handler that reports the click and reads the trimmed dialog input, substituting a
 * default string resource when it is empty. It then renames the selected group through the
 * favorite service, showing a toast if the call fails or a progress dialog if it starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belbebex.group.activity.QfavGroupActivity;

import java.util.ArrayList;

public class RenameGroupClickListener implements DialogInterface.OnClickListener {

	final QfavGroupActivity activity;

	public RenameGroupClickListener(QfavGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportHelper.report(activity.appInterface, "User_RenameGroupConfirmBtnClick", 0, 0, 0);
		FavoriteUtil.logReport("belbebexReport", "User_RenameGroupConfirmBtnClick");

		String groupName = activity.createGroupDialog.getInputValue().trim();
		if ((TextUtils.isEmpty(groupName)) || (TextUtils.isEmpty(groupName.trim())))
			groupName = activity.getString(2131698186);
		ArrayList groupIds = activity.groupAdapter.getSelectedCustomGroupIds();
		// Nothing happens unless exactly one custom group id is selected. Several selected groups
		// that share one custom id still count as one.
		if ((groupIds != null) && (groupIds.size() == 1)) {
			if (!activity.appInterface.getFavoriteService().renameGroup(groupName, ((Long) groupIds.get(0)).longValue()))
				ToastHelper.showToast(activity, 2131698150, 1);
			else
				activity.showProgressDialog(2131698162);
		}
	}
}
