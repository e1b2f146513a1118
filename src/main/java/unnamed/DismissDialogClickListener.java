/*
 * Dialog button listener that dismisses the activity's confirm dialog when one exists and does
 * nothing when it is null.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final FavoritesListActivity activity;

	public DismissDialogClickListener(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo9376xK5PKn0bapol8EWfdDqVirdsXwKjg7l1DdFOc0SYLgv8NjE03x/8H39jzIL8//rBbpgvOM7IjJ5weSTf1ohQUia0m5c3mC");
		// The getter is called twice. The null check stops a click that arrives after the dialog
		// reference is cleared from throwing.
		if (FavoritesListActivity.getConfirmDialog(this.activity) != null) {
			FavoritesListActivity.getConfirmDialog(this.activity).dismiss();
		}
	}
}
