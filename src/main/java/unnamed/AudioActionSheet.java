/*
 * Tracks the on-screen icon around each action sheet click: if the owning audio detail activity
 * reports the icon visible, calls QfavUtil.a(true) and hides the fade icon, then passes the click
 * to the base favorite sheet.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belbebex.activity.AudioDetailActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.qqfav.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

import mqq.app.AppRuntime;

public class AudioActionSheet extends FavoriteActionSheet {
    /**
     * The audio detail activity whose icon state is read and changed on every click.
     */
    final AudioDetailActivity activity;
    
    public AudioActionSheet(AudioDetailActivity activity, Activity context,
            Actions actions, int selfUin, int itemId, AppRuntime runtime) {
        super(context, actions, selfUin, itemId, runtime);
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWziq3yocORTlH4usgcPcdSIK+241jdjMJAKLEdtktrL9J56oIOd+ESe6+aPISUzQmy9BcB5I681SwwQZzGCFbcrxuk5zsPvrSLsIarWCOlUc=");
        // The icon work runs before super.onClick, so it happens whatever button was pressed.
        if (AudioDetailActivity.isIconVisible(activity)) {
            QfavUtil.a(true);
            // The fade icon may be null, so it is checked before being hidden; GONE also frees its
            // layout space.
            if (AudioDetailActivity.getFadeIcon(activity) != null) {
                AudioDetailActivity.getFadeIcon(activity).setVisibility(View.GONE);
            }
        }
        super.onClick(v);
    }
}
