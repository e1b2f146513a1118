/*
 * Watches the text box on the add-text screen after each edit. The submit button is enabled only
 * when TextUtils.d yields a non-empty string, and the count view shows how far the text runs past
 * 4000 characters. The two callbacks before and during a change take no action beyond their
 * opening call.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belbebex.activity.AddTextFavActivity;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.util.VersionUtils;

public class TextLimitWatcher implements TextWatcher {
    final AddTextFavActivity activity;
    
    public TextLimitWatcher(AddTextFavActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMAVTVo0Sqd5YJT+gyIIxctHjtP9+ZgIzBi6RXS7NGV8pu6lqDLS8UsZ0AJCRM0wpA3q536SWCiNwH4hwDiE3OpE=");
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMAVTVo0Sqd5YJT+gyIIxctE2jOtcvHHsobI/qvLv/7GCG7UYWngkr+Nh4IYIZYhv4nq536SWCiNwnivA/P4xVL0=");
    }

    public void afterTextChanged(Editable s) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMAVTVo0Sqd5YJT+gyIIxctGe2MGamorjD0MczjIDk0M5352D1gHHOFfcr+OGG2YP9Q==");
        // Emptiness is tested on what TextUtils.d returns, not on the raw text.
        boolean isEnabled =
                !android.text.TextUtils
                        .isEmpty((TextUtils.d(s.toString())));
        ((AddTextFavActivity) activity).submitButton.setEnabled(isEnabled);
        // When VersionUtils.e() is true, the button's alpha shows its state: 1.0 enabled, 0.4
        // disabled.
        if (VersionUtils.e()) {
            ((AddTextFavActivity) activity).submitButton.setAlpha(isEnabled ? 1.0f : 0.4f);
        }
        // For example, 4003 characters give -3 and 4000 give 0. A negative value means the text is
        // over the 4000 limit.
        int leftChars = 4000 - s.length();
        if (AddTextFavActivity.countTextView(activity) != null) {
            // At or under the limit the count is hidden with INVISIBLE, which keeps its layout
            // space, so the view does not jump.
            if (leftChars >= 0) {
                AddTextFavActivity.countTextView(activity).setVisibility(View.INVISIBLE);
            } else {
                // Only an over-limit count is shown, for example "-3".
                AddTextFavActivity.countTextView(activity).setText(Integer.toString(leftChars));
                AddTextFavActivity.countTextView(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
