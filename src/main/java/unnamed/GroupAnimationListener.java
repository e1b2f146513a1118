/*
 * Hides the favorite group panel once its animation finishes. Start and repeat events take no
 * action beyond the call at their start.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.belbebex.activity.FavoriteGroupLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class GroupAnimationListener implements Animation.AnimationListener {
    final FavoriteGroupLogic logic;
    
    public GroupAnimationListener(FavoriteGroupLogic logic) {
        this.logic = logic;
    }

    public void onAnimationStart(Animation animation) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHsaFZyErnfiyMyFHpq6mbkgcJre1u1mpueaovi1QOH0a7kQw+XM3j9wLjnLioA0w5QyIFXRNHcLA");
    }

    public void onAnimationRepeat(Animation animation) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHsaFZyErnfiyMyFHpq6mbkgcJre1u1mpueaovi1QOH0an0xi6tyIqJEgfCCvCy5fleZ+eo0rd+LO");
    }

    public void onAnimationEnd(Animation animation) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHsaFZyErnfiyMyFHpq6mbkgcJre1u1mpueaovi1QOH0aGFVVCGVaOWsshHO8fYz3254rwPz+MVS9");
        // Hiding at the end rather than the start lets the animation play in full before the panel
        // leaves the layout.
        logic.panelView.setVisibility(View.GONE);
    }
}
