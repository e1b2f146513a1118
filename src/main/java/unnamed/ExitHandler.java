/*
 * Polls for a ready-to-exit state on the given looper. On each message with what 1, it either
 * destroys the app interface and kills its own process, or, if checkReadyToExit says not yet, asks
 * for the next check to be scheduled.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.QfavAppInterface;

public class ExitHandler extends Handler {
   final QfavAppInterface appInterface;

   public ExitHandler(QfavAppInterface appInterface, Looper looper) {
      super(looper);
      this.appInterface = appInterface;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(message.what == 1) {
         if(QfavAppInterface.checkReadyToExit(this.appInterface)) {
            this.appInterface.onDestroy();
            android.os.Process.killProcess(android.os.Process.myPid());
         } else {
            QfavAppInterface.scheduleExitCheckFor(this.appInterface);
         }
      }

   }
}
