/*
 * Handles remote command 4 by adding a favourite from the bundle passed across IPC.
 * handleRemoteCommand resolves the app runtime through getAppInterface, posts
 * FavoriteIpcDelegate.addFavorite to the UI thread and reports the command as handled. Any other
 * command, a null bundle or a runtime that is not a QfavAppInterface returns false.
 */
package com.belbebex.ipc.handler;

import android.os.Bundle;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.QfavAppInterface;
import com.belbebex.ipc.QfavRemoteProxyDispatcher;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.util.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

import mqq.app.AppRuntime;

public class AddFavHandler implements QfavRemoteProxyDispatcher.IRemoteCommandHandler {
    private QfavAppInterface appInterface = null;
    private Map<Long,Bundle> pendingBundles = new HashMap<>();


    @Override
    public boolean handleRemoteCommand(int cmd, final Bundle data) {
        if (cmd == 4 && data != null) {
            final QfavAppInterface app = getAppInterface();
            if (app != null) {
                // The binder call comes on a binder thread; the favourite is added on the UI thread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        FavoriteIpcDelegate.addFavorite(app, data);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * The runtime is cached only when it is a QfavAppInterface, so a failed lookup is tried again
     * on the next call.
     */
    private QfavAppInterface getAppInterface() {
        if (this.appInterface == null) {
            AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
            if (runtime instanceof QfavAppInterface) {
                this.appInterface = (QfavAppInterface) runtime;
            }
        }
        return this.appInterface;
    }
}
