/*
 * Handler installed by FavVoiceDialog: message 11 updates the dialog's time label with the
 * recorded seconds, and every other message goes to the dialog's saved original handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.utils.QQRecorder;

class VoiceDurationHandler extends Handler {
	final FavVoiceDialog dialog;

	VoiceDurationHandler(FavVoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2YbgGKYEKDb5djgkLTVRRlFwO0eLP4k/NRBvhp1ATAAIBZA5sSrE7e/KcS7CGq1gjpVH", 0);
		super.handleMessage(msg);
		// Message 11 is handled here only and is not forwarded.
		if (msg.what == 11) {
			int duration = QQRecorder.getDurationSeconds(this.dialog.recordTime);
			// A duration of 5 seconds shows as 5".
			this.dialog.timeView.setText(duration + "\"");
		} else {
			this.dialog.originalHandler.handleMessage(msg);
		}
	}
}
