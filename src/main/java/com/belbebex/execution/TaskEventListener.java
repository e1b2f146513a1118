package com.belbebex.execution;

import com.belbebex.util.EventDispatcher;
import com.belbebex.util.FavLog;

/**
 * Passes a network change (ModelCenter event 0, the new network type) to a task whose request is
 * out, when the new type is below the task's retryLimit.
 */
class TaskEventListener implements EventDispatcher.IEventListener
{
	final HttpNetTask task;

	TaskEventListener(HttpNetTask task)
	{
		this.task = task;
	}

	@Override
	public void onEvent(int event, Object source, Object... arguments)
	{
		if (event == 0 && HttpNetTask.isStarted(task) && task.retryLimit > ((Integer) arguments[0]).intValue())
		{
			FavLog.logDebug(null, 4, "Net state change, down require! " + arguments[0]);
			task.onEvent(0, arguments[0]);
		}
	}
}
