/*
 * Wraps one favorite-items request as a Runnable. When run, it either posts an immediate failure
 * message to the network's UI handler or hands a RequestItemsTask to the network's executor, along
 * with the captured bundle and callback.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import unnamed.FavoriteDataManager;
import unnamed.FavoriteNetwork;

public class VelneliaFacade$1
implements Runnable {
    final FavoriteNetwork favoriteNetwork;
    final Bundle bundle;
    final FavoriteDataManager callback;

    public VelneliaFacade$1(FavoriteNetwork favoriteNetwork, Bundle bundle, FavoriteDataManager favoriteDataManager) {
        this.favoriteNetwork = favoriteNetwork;
        this.bundle = bundle;
        this.callback = favoriteDataManager;
    }

    @Override
    public void run() {
        // Not ready yet: report failure with an empty result list
        if (!FavoriteNetwork.isInitialized(this.favoriteNetwork)) {
            // The message has what 1 and arg1 -4, and obj holds an empty list rather than null.
            Message msg = FavoriteNetwork.getUiHandler(this.favoriteNetwork).obtainMessage(1, -4, 0);
            msg.obj = new ArrayList<>();
            msg.sendToTarget();
            return;
        }
        // The runtime, handler and data are read here at run time, not at construction, so the
        // task gets the network's current values.
        this.favoriteNetwork.executor.execute(new RequestItemsTask(FavoriteNetwork.getAppRuntime(this.favoriteNetwork), FavoriteNetwork.getUiHandler(this.favoriteNetwork), FavoriteNetwork.getFavoriteData(this.favoriteNetwork), this.bundle, this.callback));
    }
}
