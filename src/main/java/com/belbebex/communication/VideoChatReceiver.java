/*
 * Turns the start and stop video-chat broadcasts into model-center event 1, with argument 1 for
 * start and 0 for stop. Every received action is logged first, and any other action is only
 * logged.
 */
package com.belbebex.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.util.FavLog;

class VideoChatReceiver extends BroadcastReceiver {
    final IPCComm outer;

    VideoChatReceiver(IPCComm outer){
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FavLog.logEvent(null, 4, action);
        // Calling equals on the constant keeps a null action from throwing; a null action just
        // matches neither branch.
        if ("tencent.av.v2q.StartVideoChat".equals(action)) {
            ModelCenter.getInstance().dispatchEvent(1, new Object[]{Integer.valueOf(1)});
        } else if ("tencent.av.v2q.StopVideoChat".equals(action)) {
            ModelCenter.getInstance().dispatchEvent(1, new Object[]{Integer.valueOf(0)});
        }
    }
}
