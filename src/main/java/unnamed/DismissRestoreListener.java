/*
 * Runs when the search dialog is dismissed and reverses the search-entry layout changes. It shifts
 * the content container by the negative offset, makes the top container visible again, and plays
 * the given translate animation. It then clears the search logic's dialog reference.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.animation.TranslateAnimation;

import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DismissRestoreListener implements DialogInterface.OnDismissListener {    
	final FavoriteSearchLogic searchLogic;
	final int offset;
	final TranslateAnimation animation;

	public DismissRestoreListener(FavoriteSearchLogic logic, int i, TranslateAnimation animation) {
    	this.searchLogic = logic;
    	this.offset = i;
    	this.animation = animation;
	}

    public void onDismiss(DialogInterface dialog) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2EcmwvObla8MSuD2VKIPKigdYT6rf/HXbyn+wvkUQYhON+tuGDfqQgjjDYEVWuNBbPpqxnTgdjFweHHxMKZB4JtQc41/CIzCBrVfA==");
        // Moves by minus the offset, so after a matching positive shift of 120 px the container
        // moves back up 120 px.
        this.searchLogic.contentContainer.offsetTopAndBottom(-this.offset);
        // 0 is View.VISIBLE, which undoes the GONE set by SearchAnimationListener.
        this.searchLogic.topContainer.setVisibility(0);
        
        this.searchLogic.contentContainer.startAnimation(this.animation);
        
        this.searchLogic.dialog = null;
    }
}
