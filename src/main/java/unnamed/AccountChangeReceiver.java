/*
 * Reacts to account broadcasts by either handing the host app interface a newly logged-in account
 * or making it exit. A changed-account action builds a SimpleAccount from the "account" extra and
 * passes it to switchAccount. A logout action, or an exit action that ends in this app's package
 * name, calls exit(true).
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.QfavAppInterface;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.QLog;

public class AccountChangeReceiver extends BroadcastReceiver {

    final QfavAppInterface appInterface;

    public AccountChangeReceiver(QfavAppInterface appInterface) {
        this.appInterface = appInterface;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if ("com.tencent.tim.account.ACCOUNT_CHANGED".equals(intent.getAction())) {
                // getStringExtra returns null when the extra is missing, so the account is then
                // built with a null uin.
                String uin = intent.getStringExtra("account");
                SimpleAccount account = new SimpleAccount();
                account.setUin(uin);
                account.setAttribute("_isLogined", "true");
                QLog.i("belbebex", 1, "switching account");
                this.appInterface.switchAccount(account, null);
            } else if ("com.tencent.tim.account.LOGOUT".equals(intent.getAction()) || ("com.tencent.tim.account.EXIT_" + QfavAppInterface.getAppContext(this.appInterface).getPackageName()).equals(intent.getAction())) {
                QLog.i("belbebex", 1, "receive broacast action=" + intent.getAction());
                this.appInterface.exit(true);
            }
        }
    }
}
