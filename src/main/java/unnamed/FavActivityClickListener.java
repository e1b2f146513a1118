/*
 * On any click, logs the event and then calls finishAndConsume on the activity passed to the
 * constructor; the clicked view itself is never read.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.QfavBaseActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class FavActivityClickListener implements View.OnClickListener {

	final QfavBaseActivity activity;

	public FavActivityClickListener(QfavBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWkypBE1aPqXAqcOsAvBeZ6Qbwosy4zh8vfzum8nWmqgXcLNVkWVbYvAEFvcnCXMFW", 1);
		this.activity.finishAndConsume();
	}

}
