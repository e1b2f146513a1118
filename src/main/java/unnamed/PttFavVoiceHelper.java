/*
 * VoiceHelper for the favorites flow: a finished recording starts AddPttFavActivity from the
 * NewFavoriteLogic's activity, passing the file path as the "pttPath" extra. isPttEnabled always
 * reports false, and onPttFinished only logs.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.activity.AddPttFavActivity;
import com.belbebex.activity.NewFavoriteLogic;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.utils.VoiceHelper;

public class PttFavVoiceHelper implements VoiceHelper {

	/**
	 * The shared logic object whose activity serves both as the Intent context and as the caller
	 * of startActivity.
	 */
	final NewFavoriteLogic favoriteLogic;

	public PttFavVoiceHelper(NewFavoriteLogic favoriteLogic) {
		this.favoriteLogic = favoriteLogic;
	}

	@Override
	public void startPttFav(String pttPath, long pttDuration) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnja/K92UyEds0fq3Fttb9IoN4I66mRh2m++boBne3qMWwp4rwPz+MVS9", 0);
		Intent intent = new Intent(this.favoriteLogic.activity,
				AddPttFavActivity.class);
		// Only the path is passed; pttDuration is not put in the intent.
		intent.putExtra("pttPath", pttPath);
		this.favoriteLogic.activity.startActivity(intent);
	}

	@Override
	public boolean isPttEnabled() {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnjY1OBV/qzlCsFPU9r9FeVyW5jVItBCNP3EuwhqtYI6VRw==", 0);
		return false;
	}

	@Override
	public void onPttFinished() {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEyQ6P0ZwLTowWPftknCOnjYo9VlN+Ct8mGeSA+138oc6zFGxyq7KRQ0=", 0);
	}

}
