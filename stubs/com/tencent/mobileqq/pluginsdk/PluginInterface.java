// Stand-in for the host app's PluginInterface: the plug-in's line to the host process, whose services are not rebuilt.
package com.tencent.mobileqq.pluginsdk;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import mqq.manager.TicketManager;

public class PluginInterface {
    /** The line stays usable once handed out. */
    public boolean isValid() {
        return true;
    }

    /** The host process answers no command. */
    public Bundle transfer(String cmd, Bundle data) {
        return null;
    }

    /** The host process answers no command: the callback gets an empty result. */
    public void transferAsync(String cmd, Bundle data, RemoteResultCallback callback) {
        if (callback != null) {
            callback.onCallback(new Bundle());
        }
    }

    /** No profile service in this host. */
    public String getNickName() {
        return null;
    }

    /** Host's part: the same fixed test skey as the ticket manager. */
    public String getSKey() {
        return TicketManager.TEST_SKEY;
    }
}
