/*
 * Updates the activity's panel state and its emoticon button image together, based on the captured
 * state value.
 */
package unnamed;

import com.belbebex.activity.AddTextFavActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class ImageToggleRunnable implements Runnable {
	final AddTextFavActivity activity;
	final int state;
	
	public ImageToggleRunnable(AddTextFavActivity activity,int state){
		this.activity=activity;
		this.state=state;
	}
	
	@Override
	public void run() {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMJ127sHWmr2NEkeeOajqAZrTx+sDB+f/ljBReCX0lZNqnivA/P4xVL0=", 1);
		// State 2 passes false and sets the first image. Every other value, including 0 and
		// negatives, passes true and sets the second image.
		if (state == 2){
			activity.updatePanelState(false);
			AddTextFavActivity.getEmoticonButton(activity).setImageResource(2130837654);
		}
		else {
			activity.updatePanelState(true);
			AddTextFavActivity.getEmoticonButton(activity).setImageResource(2130839360);
		}
	}
}
