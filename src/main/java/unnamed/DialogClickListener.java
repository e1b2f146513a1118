/*
 * Dialog button listener whose only action is a log call; it holds the activity but changes none
 * of its state.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DialogClickListener implements DialogInterface.OnClickListener {
	final FavoritesListActivity activity;
	
	public DialogClickListener(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93QX6qHo3KzkqCdT71k9u+7u0TqzUtpQaAwGz3bXPNp9kRZ4DKq+RnyaRYYr8yJTfclrxIGQxMkVUmwanrsiktDg==");
	}
}
