/*
 * Adapts the base microphone dialog for adding voice favorites. It blanks the record-time label
 * and relabels the save button. It also chains a DialogHandler in front of the handler the base
 * dialog created.
 */
package unnamed;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.belbebex.activity.MicroPhoneDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.utils.VoiceHelper;

import mqq.app.AppRuntime;
import mqq.app.BaseActivity;

public class VoiceRecordDialog extends MicroPhoneDialog {

    public VoiceRecordDialog(BaseActivity context, AppRuntime app, VoiceHelper helper) {
        super(context, app, helper);
        PreciseLogCat_raven.getInstance().logMessage("tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2YbgGKYEKDb5djgkLTVRRlFwOy3NxJJ+jh3fplOK+Hj0+wfxA70RA7HArrky/m0HJNoBnmSHgZ3jCZGpghcpsLo8dWWMEQfF4lx4LsIarWCOlUc=");
        TextView timeText = (TextView)findViewById(R.id.record_time_text);
        if (timeText != null) {
            timeText.setText("");
        }
        // This capture must come before the replacement. Capturing afterwards would make
        // DialogHandler forward to itself and recurse without end.
        previousHandler = handler;
        handler = new DialogHandler(this);
    }

    @Override
    protected void initButtons() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2YbgGKYEKDb5djgkLTVRRlFwO72Q4BIRjn0vy85sUQ69pYU=");
        super.initButtons();
        Button saveBtn = (Button)findViewById(R.id.save_btn);
        if (saveBtn != null) {
            saveBtn.setText(R.string.fav_add_text);
        }
    }

    /**
     * Handler the base constructor set up; DialogHandler forwards every message other than 11 to
     * it.
     */
    Handler previousHandler;

}
