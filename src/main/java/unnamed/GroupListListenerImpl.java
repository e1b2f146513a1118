/*
 * Connects the group list adapter's callbacks to QfavGroupActivity. Choosing a group opens its
 * favorites list, and refresh state is forwarded to the activity. Selection, current-group and
 * edit-mode questions are answered by the activity or its adapter. A delete request opens a
 * confirmation dialog whose buttons are GroupSelectResultListener and GroupDeleteCancelListener,
 * and both reach the activity through this object's activity field. Every callback first records
 * itself through PreciseLogCat_raven.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.group.activity.QfavGroupListAdapter$OnGroupListListener;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;

public class GroupListListenerImpl implements QfavGroupListAdapter$OnGroupListListener
{
    final QfavGroupActivity activity;
    
    public GroupListListenerImpl(final QfavGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onGroupChosen(final long n, final FavoriteGroupData favoriteGroupData) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkO2lag8n9rff94ln1vfXmerTbpifmv4Xub+0vlk26/UeSFjHx251HI=");
        QfavGroupActivity.startFavoritesList(this.activity, n, favoriteGroupData);
    }
    
    @Override
    public void onRefreshChanged(final boolean refreshing) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkrkbiLAa7id4KUDXvWjD8/JuG+wA7+epcb5fdd2HOsN");
        this.activity.setRefreshing(refreshing);
    }
    
    @Override
    public boolean onGroupSelected(final long n, final boolean b) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xtmdd/ZdI0BuRjxQNgFbixomH4yfwytGtSLB4vTDNyBOnivA/P4xVL0=");
        // The adapter's boolean result is passed back unchanged, so the adapter alone determines
        // what the caller sees for this toggle.
        return this.activity.adapter.setGroupSelected(n, b);
    }
    
    @Override
    public void onGroupListRefreshed() {
        // Only logs; a finished refresh changes no activity state from here.
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkiW/8dKTGdKGofN4IaABOBJ5aHENDT3oxwsG/YWV10k");
    }
    
    @Override
    public boolean isFromMoveTo() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xs/zrS9g0nty1dzFzU7LCf6PkRVfwboNTA==");
        return this.activity.fromMoveTo;
    }
    
    @Override
    public void onGroupDeleteRequested(final long n, final FavoriteGroupData favoriteGroupData) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkU7s5C9DQi622TodkGREt+a2VWoWaLSbO1EB3tSVoFP7C4Q6aOdGHouwhqtYI6VRw==");
        // No dialog is built once the activity is finishing, since showing one on a finishing
        // activity's window can fail.
        if (this.activity.isFinishing()) {
            return;
        }
        // Title, button labels and the message come from resource strings and the group's name.
        // GroupSelectResultListener keeps the id and group data to hand back to the caller, while
        // GroupDeleteCancelListener only logs.
        final QQCustomDialog dialog = DialogUtil.createCustomDialog(this.activity, 230, this.activity.getResources().getString(2131366104), favoriteGroupData.mName, this.activity.getResources().getString(2131366063), this.activity.getResources().getString(2131366041), new GroupSelectResultListener(this, n, favoriteGroupData), new GroupDeleteCancelListener(this));
        final TextView messageTextView = dialog.getMessageTextView();
        final ViewGroup.LayoutParams layoutParams = messageTextView.getLayoutParams();
        // -1 is MATCH_PARENT and 17 is Gravity.CENTER. The message view therefore spans the full
        // dialog width, and its text is centred across that width rather than inside a
        // wrap-content box.
        layoutParams.width = -1;
        messageTextView.setLayoutParams(layoutParams);
        messageTextView.setGravity(17);
        dialog.setMessageCount(null);
        dialog.show();
    }
    
    @Override
    public boolean isGroupSelected(final long n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xrp2+oNyk2oLZUl7cLggn075iJkWpPmXdQ==");
        return this.activity.adapter.isSelected(n);
    }
    
    @Override
    public boolean isEditModeActive() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xgneJQpR000jAZ1HOLVKohHRAYTVakICNQ==");
        return QfavGroupActivity.isEditMode(this.activity);
    }
    
    @Override
    public boolean isCurrentGroup(final long n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xmXNiMwUo0sj+9J8wsZ0K2QbabmLh2RP1C7CGq1gjpVH");
        return this.activity.adapter.isCurrentGroup(n);
    }
    
    @Override
    public void onGroupRemoved(final long n) {
        // Removal only logs; no selection or list state in the activity is updated here.
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xtmdd/ZdI0Bu+9J8wsZ0K2QbabmLh2RP1C7CGq1gjpVH");
    }
}
