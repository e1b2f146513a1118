/*
 * Runs on the given looper and clears the activity's input block when it gets message code 1. It
 * ignores every other code, so it only ever unblocks input and never sets the block.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.activity.AbsFavoriteActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ActivityHandler extends Handler
{
	final AbsFavoriteActivity activity;

	public ActivityHandler(AbsFavoriteActivity activity, Looper looper)
	{
		// Passing the looper makes handleMessage run on that looper's thread, not the sender's.
		super(looper);
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		PreciseLogCat_raven.getInstance()
				.trace(this,
				"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWLjDlcdkpNt91uogserIs74K+241jdjMJAKLEdtktrL9G/Y6fUOauqd/3U5wcCNq6cx8yY5rD4s461sfMQpl1vw==");
		// Code 1 is the only message acted on.
		if (msg.what == 1)
		{
			AbsFavoriteActivity.setInputBlocked(this.activity, false);
		}
	}
}
