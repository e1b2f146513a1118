/*
 * Ends the process on a process-exit broadcast, but only when QfavAppInterface accepts both the
 * verify token for the listed process names and the exit for those names. Other actions and
 * rejected broadcasts are ignored. exitProcess2 is called here with false, while the account
 * receiver passes true.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.QfavAppInterface;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

public class ProcessExitReceiver extends BroadcastReceiver {
   final QfavAppInterface appInterface;

   public ProcessExitReceiver(QfavAppInterface appInterface) {
      this.appInterface = appInterface;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent != null) {
         if("com.tencent.process.exit".equals(intent.getAction())) {
            ArrayList<String> processNames = intent.getExtras().getStringArrayList("procNameList");
            String verifyToken = intent.getExtras().getString("verify");
            if(QfavAppInterface.isValidExitTokenFor(this.appInterface, verifyToken, processNames)
                  && QfavAppInterface.isExitAllowedFor(this.appInterface, processNames)) {
               QLog.i("belbebex", 1, "exiting, action=" + intent.getAction());
               this.appInterface.exitProcess2(false);
            }
         }

      }
   }
}
