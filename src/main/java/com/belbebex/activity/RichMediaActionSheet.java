/*
 * Action sheet for the rich media detail screen that, on any button click, first dismisses the
 * activity's fade icon if it is showing and then lets FavoriteActionSheet handle the click as
 * usual.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.view.View;

import com.belbebex.activity.RichMediaDetailActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

import mqq.app.AppRuntime;

public class RichMediaActionSheet extends FavoriteActionSheet{
	final RichMediaDetailActivity activity;

	public RichMediaActionSheet(RichMediaDetailActivity activity, 
			Activity baseActivity, 
			Actions actions, 
			int buttonColor, 
			int backgroundColor, 
			AppRuntime appInterface) {
		super(baseActivity, actions, buttonColor, backgroundColor, appInterface);
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIE4BbxDZPJDQwEFvcnCXMFW");
        // The clicked state is recorded through QfavUtil before hiding, and the null check covers
        // an activity whose fadeIcon view is null even though fadeIconShown is true.
        if(this.activity.fadeIconShown) {
        	QfavUtil.setFadeIconClicked(true);
        	if(activity.fadeIcon != null) {
	        	activity.fadeIcon.setVisibility(View.GONE);
        	}
        }
		super.onClick(v);
	}

}
