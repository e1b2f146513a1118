/*
 * Turns a tap on a view into the activity's back-press handling, so the close control acts like
 * going back. The clicked view itself is ignored.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.QfavBaseActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class CloseClickListener implements View.OnClickListener {

    public CloseClickListener(QfavBaseActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWkypBE1aPqXAqcOsAvBeZ6Qbwosy4zh8vfzum8nWmqgXcLNVkWVbYvAEFvcnCXMFW");
        activity.handleBackPressed();
    }

    /**
     * Activity whose back handling runs on each click. It is set once in the constructor.
     */
    final QfavBaseActivity activity;
}
