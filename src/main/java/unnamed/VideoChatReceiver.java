package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbebex.communication.ModelCenter;

class VideoChatReceiver extends BroadcastReceiver {
    final VideoChatMonitor outer;

    VideoChatReceiver(VideoChatMonitor outer){
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action is logged. Only start and stop raise event 1, with 1 for start and 0 for
        // stop; other actions are ignored.
        String action = intent.getAction();
        FavLogUtil.createLog(null, 4, action);
        if ("tencent.av.v2q.StartVideoChat".equals(action)) {
            ModelCenter.getInstance().onEvent(1, new Object[]{Integer.valueOf(1)});
        } else if ("tencent.av.v2q.StopVideoChat".equals(action)) {
            ModelCenter.getInstance().onEvent(1, new Object[]{Integer.valueOf(0)});
        }
    }
}
