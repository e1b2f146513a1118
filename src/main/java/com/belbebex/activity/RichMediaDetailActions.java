/*
 * Binds the favorite action sheet's actions to the rich media detail activity. Forwarding and
 * moving to a group are delegated to the activity, and editing opens QfavEditActivity for a
 * result. One extra action opens the item's original URI in the browser.
 */
package com.belbebex.activity;

import android.content.Intent;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.widget.FavoriteActionSheet;

public class RichMediaDetailActions extends FavoriteActionSheet.DefaultActions {
	
	final RichMediaDetailActivity activity;
	
	public RichMediaDetailActions(RichMediaDetailActivity activity) {
		this.activity = activity;
	}

	public void forwardFavorite() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIEJrB1562VMvvRE4dJmiZYMix8R45us2JM=");
		activity.onShareClick();
	}
	
	public void moveToGroup() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIG3AwMYuS0AJ1kAER0IKNEV");
		activity.moveToGroup();
	}
	
	public void editFavorite() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIGoPdYsOBvzG8m8UAmbbA2uLsIarWCOlUc=");
		Intent intent = new Intent(activity, QfavEditActivity.class);
		// The edit screen receives the favorite id under "lId", and its result returns to the
		// activity under REQUEST_EDIT; the modify report is sent right after the launch, not after
		// the edit finishes.
		intent.putExtra("lId", activity.mFavId);
		activity.startActivityForResult(intent, RichMediaDetailActivity.REQUEST_EDIT);
		FavoriteDataReport.reportModify(activity.app, activity.mFavoriteData);
	}

	public void onActionSelected(String actionType) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIF2L3GHTJAgtgOCND99vVW+CouuFw+17ng=");
		// The chosen action is matched by comparing its label with a string resource, so
		// actionType must be non-null, and any other label does nothing.
		if(actionType.equals(this.activity.getString(2131366007))) {
			Util.launchQQBrowser(this.activity.getActivity(), this.activity.originalUri, true, 0L);
		}  
	}
}
