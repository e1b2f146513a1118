/*
 * Confirm action for the delete dialog. It deletes nothing itself: it sets result -1 with the
 * group's local id and custom id added to the activity's own intent, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.data.FavoriteGroupData;

class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {

	final GroupOperationCallback owner;
	final long groupLocalId;
	final FavoriteGroupData groupData;

	GroupDeleteConfirmListener(GroupOperationCallback owner, long groupLocalId, FavoriteGroupData groupData) {
		this.owner = owner;
		this.groupLocalId = groupLocalId;
		this.groupData = groupData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.setResult(-1, owner.activity.getIntent().putExtra("custom_group_local_id", groupLocalId).putExtra("custom_group_id", groupData.mCustomGroupId));
		owner.activity.finish();
	}
}
