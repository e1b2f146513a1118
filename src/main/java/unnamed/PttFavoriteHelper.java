/*
 * Receives voice-recording callbacks for the favorites screen. When a recording ends, it opens the
 * voice-favorite editor with the recording's path, length and format flag. Cancellation and
 * sendVoice only log.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.activity.AddPttFavActivity;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.NewFavoriteLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.utils.VoiceHelper;

public class PttFavoriteHelper implements VoiceHelper {

    public PttFavoriteHelper(NewFavoriteLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onRecordFinished(String vPath, long vLength, boolean vType) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnja/K92UyEds0fq3Fttb9IoN4I66mRh2m++boBne3qMWwiLB4vTDNyBOnivA/P4xVL0=");
        Intent intent = new Intent(logic.activity, AddPttFavActivity.class);
        // The current group is passed on only when the host is the favorites list. Other hosts
        // start the editor without group extras.
        if (logic.activity instanceof FavoritesListActivity) {
            ((FavoritesListActivity)logic.activity).groupPanel.putGroupExtras(intent);
        }
        intent.putExtra("pttPath", vPath);
        intent.putExtra("duration", vLength);
        intent.putExtra("bAAC", vType);
        logic.activity.startActivityForResult(intent, 1);
    }

    @Override
    public boolean shouldInterceptRecord() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnjY1OBV/qzlCsFPU9r9FeVyW5jVItBCNP3EuwhqtYI6VRw==");
        // Always false, so this helper never intercepts a recording.
        return false;
    }

    @Override
    public void onRecordCancelled() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnjYo9VlN+Ct8mGeSA+138oc6zFGxyq7KRQ0=");
        return;
    }

    public void sendVoice(String path, long lenth) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnja/K92UyEds0fq3Fttb9IoN4I66mRh2m++boBne3qMWwp4rwPz+MVS9");
    }

    /**
     * Host logic whose activity launches the editor.
     */
    final NewFavoriteLogic logic;
}
