/*
 * Handles exit requests on the given looper. For message 1, if the app interface allows exit, it
 * destroys the interface and kills the current process; otherwise it asks the interface to retry
 * the exit.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.belbebex.QfavAppInterface;

public class QfavExitHandler extends Handler {

    final QfavAppInterface appInterface;

    public QfavExitHandler(QfavAppInterface appInterface, Looper looper) {
        super(looper);
        this.appInterface = appInterface;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (QfavAppInterface.isAllowedToExit(this.appInterface)) {
                this.appInterface.onDestroy();
                // The process is killed right after onDestroy, so nothing queued on this handler
                // runs after that.
                Process.killProcess(Process.myPid());
            } else {
                QfavAppInterface.retryExit(this.appInterface);
            }
        }

    }
}
