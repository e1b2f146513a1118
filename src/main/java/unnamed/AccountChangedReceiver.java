/*
 * Reacts to account broadcasts for one QfavAppInterface. An account-changed action builds a
 * SimpleAccount from the intent's "account" extra, marks it as logged in and passes it to
 * switchAccount. A logout action, or an exit action ending in this context's package name, ends
 * the process through exitProcess2(true). Intents with no action, or with any other action, are
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.QfavAppInterface;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.QLog;

public class AccountChangedReceiver extends BroadcastReceiver {
   final QfavAppInterface appInterface;

   public AccountChangedReceiver(QfavAppInterface appInterface) {
      this.appInterface = appInterface;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent != null) {
         if(intent.getAction() != null) {
            if("mqq.intent.action.ACCOUNT_CHANGED".equals(intent.getAction())) {
               String accountUin = intent.getStringExtra("account");
               SimpleAccount account = new SimpleAccount();
               account.setUin(accountUin);
               account.setAttribute("_isLogined", "true");
               QLog.i("belbebex", 1, "switching account");
               this.appInterface.switchAccount(account, null);
            } else if("mqq.intent.action.LOGOUT".equals(intent.getAction())
                  || ("mqq.intent.action.EXIT_" + QfavAppInterface.getContextFor(this.appInterface).getPackageName()).equals(intent.getAction())) {
               QLog.i("belbebex", 1, "receive broacast action=" + intent.getAction());
               this.appInterface.exitProcess2(true);
            }
         }
      }

   }
}
