/*
 * Switches the add-text screen's auto-hide setting and emoticon toggle image by a mode fixed when
 * the runnable is built.
 */
package unnamed;

import com.belbebex.activity.AddTextFavActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ToggleImageRunnable implements Runnable {
    final AddTextFavActivity activity;
    final int mode;
    
    public ToggleImageRunnable(AddTextFavActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void run() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWc3C051U3FtMJNSfFoREsMJ127sHWmr2NEkeeOajqAZrTx+sDB+f/ljBReCX0lZNqnivA/P4xVL0=");
        // Mode 2 turns auto-hide off and sets one image. Any other mode turns it on and sets the
        // other image.
        if (mode == 2) {
            activity.setAutoHide(false);
            AddTextFavActivity.getEmoticonToggle(activity).setImageResource(
                    2130837572);
        } else {
            // Every mode other than 2 takes this branch, including 0 and negative values.
            activity.setAutoHide(true);
            AddTextFavActivity.getEmoticonToggle(activity).setImageResource(
                    2130841894);
        }
    }
}
