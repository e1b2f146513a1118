/*
 * Confirm handler that reports the click and reads the dialog input. It asks the favorite service
 * to create a group with that name, then shows a progress dialog on success or a toast on failure.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belbebex.group.activity.QfavGroupActivity;

public class CreateGroupClickListener implements DialogInterface.OnClickListener {

	final QfavGroupActivity activity;

	public CreateGroupClickListener(QfavGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReportHelper.report(activity.appInterface, "User_NewCreateGroupConfirmBtnClick", 0, 0, 0);
		FavoriteUtil.logReport("belbebexReport", "User_NewCreateGroupConfirmBtnClick");

		String groupName = activity.createGroupDialog.getInputValue();
		// Input that is empty or only whitespace, such as "  ", is replaced by a default name
		// string resource.
		if ((TextUtils.isEmpty(groupName)) || (TextUtils.isEmpty(groupName.trim()))) {
			groupName = activity.getString(2131698186);
		}

		if (!activity.appInterface.getFavoriteService().createGroup(groupName)) {
			ToastHelper.showToast(activity, 2131698150, 1);
		} else
			activity.showProgressDialog(2131698087);
	}
}
