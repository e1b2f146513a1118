/*
 * Animation listener for entering search. When the animation ends, it shows the search dialog,
 * detaches the animation from the content container and hides the top container. Start and repeat
 * only log.
 */
package unnamed;

import android.view.animation.Animation;

import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchAnimationListener implements Animation.AnimationListener {
    final FavoriteSearchLogic searchLogic;

    public SearchAnimationListener(FavoriteSearchLogic logic) {
    	searchLogic = logic;
	}

    public void onAnimationStart(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecm4kf+VL8AQLzNKZTeYgIGuHSsMcjDGIg6xlEEbuSkPOOF/pR3Qs5SGTGij1Fsu/ImyyEc7x9jPfbnivA/P4xVL0=");
	}

    public void onAnimationRepeat(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecm4kf+VL8AQLzNKZTeYgIGuHSsMcjDGIg6xlEEbuSkPOOF/pR3Qs5SGS9l6AStxe1txf6Ud0LOUhkgEGUUU4mxZA=");
	}

    public void onAnimationEnd(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecm4kf+VL8AQLzNKZTeYgIGuHSsMcjDGIg6xlEEbuSkPOOF/pR3Qs5SGSIYtIcXkbrowvWQB31lKH2");
        // Needs dialog to be non-null when the animation ends. DismissRestoreListener sets it to
        // null, so it must be assigned again before the next run.
        this.searchLogic.dialog.show();
        this.searchLogic.contentContainer.setAnimation(null);
        // 8 is View.GONE; DismissRestoreListener makes the container visible again.
        this.searchLogic.topContainer.setVisibility(8);
    }
}
