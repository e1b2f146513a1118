/*
 * Click handler that works as a backspace key for the activity's input field. It removes the
 * character just before the cursor.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.activity.AddTextFavActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class BackspaceClickListener implements View.OnClickListener {
	final AddTextFavActivity activity;
	
	public BackspaceClickListener(AddTextFavActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMPhJVNDwGmKDGMTZIgRucB2CYLnGDXF4aXaAxnnXNnyj/gnIW23ZcYsQ65y7ITVpHbh0HEl8ttlnC5Bfk3Qu2CyQp/MrdNg7AwrKV06DjaCf", 1);
		// When the cursor is at 0 there is nothing before it, so the click does nothing. Only the
		// selection start is read, so a selected range is not removed as a whole.
		if(AddTextFavActivity.getInputText(activity).getSelectionStart()!=0){
			try{
				Editable mEdit = AddTextFavActivity.getInputText(activity).getEditableText();
				int end = AddTextFavActivity.getInputText(activity).getSelectionStart();
				// getOffsetBefore steps back one whole character. For example, cursor 5 gives 4,
				// so delete(4,5) runs. A surrogate pair before the cursor gives 3 and removes both
				// units.
				int prev = TextUtils.getOffsetBefore(
						AddTextFavActivity.getInputText(activity).getText(), end);
				if (end != prev) {
					mEdit.delete(Math.min(end, prev), Math.max(end, prev));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			}
	}
}
