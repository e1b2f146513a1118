// Stand-in for the host app's AppRuntime: one process's runtime holding the signed-in account and its managers.
package mqq.app;

import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.SimpleAccount;

import mqq.manager.Manager;
import mqq.manager.TicketManager;

public abstract class AppRuntime {
    /** Host's part: sign-in is not rebuilt, so the runtime starts signed in with this fixed test account (not 10000, the system source). */
    public static final String TEST_ACCOUNT = "123456";

    public BaseApplicationImpl app;
    private final String processName;
    private String account = TEST_ACCOUNT;
    private boolean loggedIn = true;
    private TicketManager ticketManager;

    public AppRuntime(BaseApplicationImpl application, String processName) {
        this.app = application;
        this.processName = processName;
    }

    public void onCreate(Bundle bundle) {
    }

    public void onDestroy() {
        if (ticketManager != null) {
            ticketManager.onDestroy();
        }
    }

    public BaseApplicationImpl getApplication() {
        return app;
    }

    public String getProcessName() {
        return processName;
    }

    public String getAccount() {
        return account;
    }

    public abstract String getCurrentAccountUin();

    public boolean isLogin() {
        return loggedIn && account != null;
    }

    /**
     * What the host does on an account switch: this runtime (with its managers and the old account's ticket) ends,
     * and the application's new runtime for the process, signed in with the given account, takes its place and starts.
     */
    public void switchAccount(SimpleAccount simpleAccount, String processName) {
        AppRuntime next = app.createRuntime(processName == null ? this.processName : processName);
        next.account = simpleAccount == null ? null : simpleAccount.getUin();
        next.loggedIn = simpleAccount != null && "true".equals(simpleAccount.getAttribute("_isLogined"));
        onDestroy();
        app.setRuntime(next);
        next.onCreate(null);
    }

    /** 2 is the ticket manager; this host has no other managers. */
    public Manager getManager(int id) {
        if (id != 2) {
            return null;
        }
        if (ticketManager == null) {
            ticketManager = new TicketManager();
        }
        return ticketManager;
    }

    /** The host's runtime services are not rebuilt: none is registered. */
    public <T> T getRuntimeService(Class<T> cls, String process) {
        return null;
    }
}
