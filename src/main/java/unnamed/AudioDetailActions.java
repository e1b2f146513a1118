/*
 * Supplies the audio detail screen's handlers for the favorite action sheet. The edit handler
 * opens the audio add/edit activity for the current item and records a data report. The delete
 * handler passes control to the activity's move-to-group flow.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.AddPttFavActivity;
import com.belbebex.activity.AudioDetailActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.widget.FavoriteActionSheet;

public class AudioDetailActions extends FavoriteActionSheet.DefaultActions {
    final AudioDetailActivity activity;
    public AudioDetailActions(AudioDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void editAudio() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWziq3yocORTlH4usgcPcdSIK+241jdjMJAKLEdtktrL9J56oIOd+ESe6+aPISUzQmy9BcB5I681QJBMjhGO5EFKmBeyD9iglpw/mDBy5jUS0=");
        Intent intent = new Intent(activity, AddPttFavActivity.class);
        // The item is identified by the activity's local id, and the "bEdit" flag set to true
        // marks this launch as an edit of an existing item.
        intent.putExtra("lId", activity.localId);
        intent.putExtra("bEdit", true);
        // Request code 1 is the code the activity's result handling receives when the editor
        // returns.
        activity.startActivityForResult(intent, 1);
        // The report is sent right after the launch, without waiting for the editor's result.
        FavoriteDataReport.a(activity.app,
                activity.favoriteData);
    }

    @Override
    public void deleteAudio() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWziq3yocORTlH4usgcPcdSIK+241jdjMJAKLEdtktrL9J56oIOd+ESe6+aPISUzQmy9BcB5I681QyDruRGYQWr/LtoFAseRLCLsIarWCOlUc=");
        // Nothing is deleted here; the delete action only calls the activity's openMoveToGroup.
        activity.openMoveToGroup();
    }
}
