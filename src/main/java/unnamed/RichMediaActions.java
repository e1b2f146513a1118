/*
 * Action-sheet callbacks for RichMediaDetailActivity: forwarding is handed to the activity,
 * editing opens QfavEditActivity for the same list id with request code 5 and reports the change,
 * and the open-link action opens the original URI in the internal browser.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.R;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.edit.QfavEditActivity;

import cooperation.qqfav.widget.FavoriteActionSheet;

public class RichMediaActions extends FavoriteActionSheet.DefaultActions {

    final RichMediaDetailActivity activity;

    public RichMediaActions(RichMediaDetailActivity activity) {
        this.activity = activity;
    }

    public void forwardFavorite() {

        this.activity.forwardContent();
    }

    public void editFavorite() {
        Intent intent = new Intent(this.activity, QfavEditActivity.class);
        intent.putExtra("lId", this.activity.listId);
        this.activity.startActivityForResult(intent, 5);
        
        FavoriteReportHelper.reportModify(this.activity.appInterface, this.activity.favorite);
    }

    public void doAction(String tag) {
        // Tags other than the open-link string are ignored.
        if (tag.equals(this.activity.getString(R.string.qfav_action_open_link))) {
            FavoriteUtil.openInternalBrowser(this.activity.getActivity(), this.activity.originalUri, true);
        }
    }
}
