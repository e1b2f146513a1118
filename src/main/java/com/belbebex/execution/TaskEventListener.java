/*
 * Bridges the dispatcher to one HttpNetTask: it filters the network events and passes event 0 back
 * to the task's own onEvent, which decides what to do.
 */
package com.belbebex.execution;

import com.belbebex.util.EventDispatcher;
import com.belbebex.util.FavLog;

//网络状态触发事件类
public class TaskEventListener implements EventDispatcher.IEventListener {

    final HttpNetTask httpTask;

    public TaskEventListener(HttpNetTask task) {
        this.httpTask = task;
    }

    @Override
    public void onEvent(int eventId, Object eventObject, Object... args) {
        switch (eventId) {
            case 0:
                // Event 0 carries the new net level as an Integer in args[0]. Only a started task
                // whose required level is above it gets event 0. Equal or higher levels are
                // ignored.
                if (HttpNetTask.isStarted(this.httpTask) && (httpTask.retryLimit > (((Integer) args[0]).intValue()))) {
                    FavLog.logDebug(null, 4, "Net state change, down require! " + args[0]);
                    // Example: with retryLimit 2, a new level of 1 forwards the event, while 2 or
                    // 3 drops it; args[0] must be an Integer or the cast throws.
                    this.httpTask.onEvent(0, new Object[] { args[0] });
                }
                break;
        }
    }
}
