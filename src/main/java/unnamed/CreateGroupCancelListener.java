/*
 * Dialog button listener that holds a QfavGroupActivity reference and takes no action when
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.group.activity.QfavGroupActivity;

public class CreateGroupCancelListener implements DialogInterface.OnClickListener {

	final QfavGroupActivity activity;

	public CreateGroupCancelListener(QfavGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
