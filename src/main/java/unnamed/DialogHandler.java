/*
 * Handler installed by VoiceRecordDialog in place of the dialog's earlier handler. On each message
 * it reads the dialog's helper, recording session and countdown label through the stored dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.mobileqq.PreciseLogCat_raven;

class DialogHandler extends Handler {
    DialogHandler(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2YbgGKYEKDb5djgkLTVRRlFwO0eLP4k/NRBvhp1ATAAIBZA5sSrE7e/KcS7CGq1gjpVH");
        super.handleMessage(msg);
        if (msg.what == 11) {
            // show the remaining seconds; other messages go to the dialog's original handler
            int second = dialog.pttHelper.getRemainingSeconds(dialog.recordSession);
            // Example: with 7 seconds remaining, the label reads 7".
            dialog.countdownText.setText(second + "\"");
        }else {
            dialog.previousHandler.handleMessage(msg);
        }
    }

    final VoiceRecordDialog dialog;
}
