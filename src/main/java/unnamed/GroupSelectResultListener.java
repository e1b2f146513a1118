/*
 * Button handler for the group dialog from GroupListListenerImpl.onGroupDeleteRequested. It
 * returns the chosen group to the activity's caller by adding the local id and custom group id to
 * the activity's own intent. It then sets that intent as an OK result and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.data.FavoriteGroupData;
import com.tencent.mobileqq.PreciseLogCat_raven;

class GroupSelectResultListener implements DialogInterface.OnClickListener
{
    final GroupListListenerImpl outer;
    /**
     * The local id passed to onGroupDeleteRequested, returned under "custom_group_local_id".
     */
    final long groupLocalId;
    final FavoriteGroupData groupData;
    
    GroupSelectResultListener(final GroupListListenerImpl outer, final long n, final FavoriteGroupData favoriteGroupData) {
        this.outer = outer;
        this.groupLocalId = n;
        this.groupData = favoriteGroupData;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoBiD7gMlUp8alSWgUOoqY2xkU7s5C9DQi622TodkGREt+a2VWoWaLSbO1EB3tSVoFP7C4Q6aOdGHr0svt9ZFo9s0hX9kSWex3Lq+dgv4Y57By3X4TfcuK1m5fjzEvkCY/JdWap9UPeOcqYKzerrNYoZEj9H8wC6MOoonaMhpUKdsWzOip/v45d9+9wUqWPCyYe9hqXjWiCvL9Ev2tIFXLwkT46vBcORxAzFQi+gooJmv68j8FIUsu0RvPeLL78M4JE");
        // -1 is Activity.RESULT_OK; because getIntent() is reused, any extras the activity was
        // started with are returned alongside the two group ids.
        this.outer.activity.setResult(-1, this.outer.activity.getIntent().putExtra("custom_group_local_id", this.groupLocalId).putExtra("custom_group_id", this.groupData.mCustomGroupId));
        this.outer.activity.finish();
    }
}
