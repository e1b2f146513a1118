package unnamed;

import com.belbebex.execution.HttpNetTask;

import cooperation.qqfav.util.EventDispatcher;

//网络状态触发事件类
public class NetStateListener implements EventDispatcher.IEventListener {

    final HttpNetTask httpTask;

    public NetStateListener(HttpNetTask task) {
        this.httpTask = task;
    }

    @Override
    public void onDispatchEvent(int eventId, Object eventObject, Object... args) {
        switch (eventId) {
            case 0:
                // Event 0 carries the new net level as an Integer in args[0]. Only a started task
                // whose required level is above it gets event 0. Equal or higher levels are
                // ignored.
                if (this.httpTask.isStarted() && (httpTask.requiredNetLevel > (((Integer) args[0]).intValue()))) {
                    FavLog.debug(null, 4, "Net state change, down require! " + args[0]);
                    this.httpTask.onEvent(0, new Object[] { args[0] });
                }
                break;
        }
    }
}
