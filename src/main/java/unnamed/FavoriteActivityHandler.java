/*
 * Handler on the given looper that re-enables touch handling on a favorites activity when it
 * receives message 1. Every other message is logged and otherwise ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.activity.AbsFavoriteActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class FavoriteActivityHandler extends Handler{
	final AbsFavoriteActivity activity;
	
	public FavoriteActivityHandler(AbsFavoriteActivity activity,Looper looper){
		super(looper);
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWLjDlcdkpNt91uogserIs74K+241jdjMJAKLEdtktrL9G/Y6fUOauqd/3U5wcCNq6cx8yY5rD4s461sfMQpl1vw==", 1);
		switch (msg.what)
        {
        // Only message 1 clears the block. The missing break has no effect because this is the
        // last case.
        case 1:
            AbsFavoriteActivity.setTouchBlocked(activity,false);
        }
	}
}
