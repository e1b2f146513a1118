/*
 * Action sheet for the rich media detail screen. When the activity's image button is shown, it
 * marks the toast as shown and hides the fade icon before opening.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belbebex.activity.RichMediaDetailActivity;

import mqq.app.AppRuntime;

public class RichMediaClickListener extends FavoriteActionSheet {
    final RichMediaDetailActivity activity;

    public RichMediaClickListener(RichMediaDetailActivity activity,
            Activity hostActivity,
            ActionSheetListener handler, int visibility, int normalMenuIndex, AppRuntime app) {
        super(hostActivity, handler, visibility, normalMenuIndex, app);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.imageButtonShown) {
            ToastHelper.markShown(true);
            if (activity.fadeIconView != null) {
                activity.fadeIconView.setVisibility(View.GONE);
            }
        }
        // The base class opens the sheet in every case, after the activity's state has been
        // updated.
        super.onClick(view);
    }
}
