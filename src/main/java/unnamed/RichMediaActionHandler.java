/*
 * Action-sheet callbacks for the rich media detail screen, each forwarding to the activity, its
 * activityHelper or its more menu.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.edit.QfavEditActivity;

public class RichMediaActionHandler extends BaseTextAction {
    final RichMediaDetailActivity activity;

    public RichMediaActionHandler(RichMediaDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void onShare() {
        activity.initActivityHelper();
    }

    public void onMoveToGroup() {
        activity.moveToGroup();
    }

    /**
     * Sets pendingFlag before asking the helper, and finishes the activity only when shouldFinish
     * agrees.
     */
    public void markFinishedAndClose() {
        activity.pendingFlag = true;
        if (activity.activityHelper.shouldFinish()) {
            activity.finish();
        }
    }

    public void onToolbarAction() {
        activity.activityHelper.handleAction();
    }

    public void toggleFavoriteFlag() {
        if (activity.activityHelper == null || !activity.activityHelper.isReady()) {
            return;
        }

        // Returns early unless the helper exists and is ready. In delete mode the button gets
        // status 256 and the delete text, otherwise 128 and the undelete text. Whichever of button
        // 128 or 256 the menu currently has is the one updated.
        int toStatus = activity.activityHelper.isDeleteMode() ? 256 : 128;
        Activity host;
        int textId;
        if (activity.activityHelper.isDeleteMode()) {
            host = RichMediaDetailActivity.getOutActivity3(activity);
            textId = R.string.menu_fav_del;
        } else {
            host = RichMediaDetailActivity.getHostActivity(activity);
            textId = R.string.menu_fav_undel;
        }
        String message = host.getString(textId);

        if (activity.moreMenu.hasButton(128)) {
            activity.moreMenu.updateButton(128, toStatus, message);
        } else {
            activity.moreMenu.updateButton(256, toStatus, message);
        }
    }

    /**
     * Opens the editor with request code 5 and the local id, adding a backup of the favorite only
     * if serialization returns data. The edit is reported after the launch.
     */
    public void openEditActivity() {
        Intent intent = new Intent(activity, QfavEditActivity.class);
        intent.putExtra("lId", activity.localId);
        byte[] data = FavoriteEditHelper.serializeFavorite(activity.favoriteData);
        if (data != null) {
            intent.putExtra("backUpFavData", data);
        }
        activity.startActivityForResult(intent, 5);
        FavReportHelper.reportModify(activity.appInterface, activity.favoriteData);
    }

    public void onShareMenuItem(String title) {
        // Only the source-url menu title opens the favorite's original URI; any other title is
        // ignored.
        if (title.equals(activity.getString(R.string.menu_source_url))) {
            FavoriteUtil.openUrl(activity.getActivity(), activity.originalUri, true, 0L);
        }
    }
}
