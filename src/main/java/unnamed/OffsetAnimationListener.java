/*
 * Animation listener that shifts the search logic's content container by a fixed offset when the
 * animation ends and then requests a layout. Start and repeat only log. DismissRestoreListener
 * later shifts the container by minus the offset.
 */
package unnamed;

import android.view.animation.Animation;

import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class OffsetAnimationListener implements Animation.AnimationListener {
    final FavoriteSearchLogic searchLogic;
    final int offset;

    public OffsetAnimationListener(FavoriteSearchLogic logic, int i) {
    	searchLogic = logic;
    	offset = i;
    }

    public void onAnimationStart(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecmzsha01RGkEcyDKhLenC81P1WSbI4XQqGsUwhuZlEDcd5qi+LVA4fRruRDD5czeP3AuOcuKgDTDlDIgVdE0dwsA=");
	}

    public void onAnimationEnd(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecmzsha01RGkEcyDKhLenC81P1WSbI4XQqGsUwhuZlEDcd5qi+LVA4fRoYVVUIZVo5ayyEc7x9jPfbnivA/P4xVL0=");
        // offsetTopAndBottom moves the view's top and bottom by offset pixels, e.g. 100 moves it
        // 100 px down and -100 moves it 100 px up.
        this.searchLogic.contentContainer.offsetTopAndBottom(this.offset);
        // Asks for a new layout pass after the manual shift.
        this.searchLogic.contentContainer.requestLayout();
    }

    public void onAnimationRepeat(Animation animation) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBpcttpg5xcKJYURADeDAu1AyvPDaO2Ecmzsha01RGkEcyDKhLenC81P1WSbI4XQqGsUwhuZlEDcd5qi+LVA4fRqfTGLq3IiokSB8IK8LLl+V5n56jSt34s4=");
    }
}
