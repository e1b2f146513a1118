/*
 * Captures an activity, an argument Bundle and a controller type, so that showController can run
 * later, for example after being posted. When run it logs, then calls showController with exactly
 * the values given at construction.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.file.activity.QfavFileViewerActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ShowControllerRunnable implements Runnable {
    final QfavFileViewerActivity activity;
    final Bundle args;
    final int controllerType;

    public ShowControllerRunnable(QfavFileViewerActivity qfavFileViewerActivity, Bundle bundle, int i) {
        this.activity = qfavFileViewerActivity;
        this.args = bundle;
        this.controllerType = i;
    }

    @Override
    public void run() {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROT8+bk0ZQGnVk4blDhxaF9yVQNDbXuuxuawUZvw3RQ4mESoPiordGE/OYlvfAN4J9+s3fHSPyb8E7gCIK09b7KoYN3kyD49pwj");
        QfavFileViewerActivity.showController(this.activity, this.args, this.controllerType);
    }
}
