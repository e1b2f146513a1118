/*
 * Refills a QfavGroupListAdapter from a group query result. The group list carried in the Bundle
 * replaces the adapter's list, keeping the "all" pseudo-group only when showAllGroup is set, and
 * the view is then redrawn. For a refresh result, it also turns off the activity's refreshing
 * indicator unless the adapter is in group-selection mode.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.GroupQueryCallBack;
import com.belbebex.group.activity.QfavGroupListAdapter;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

import java.util.List;

public class GroupListQueryCallback extends GroupQueryCallBack
{
    final QfavGroupListAdapter adapter;
    
    public GroupListQueryCallback(final QfavGroupListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onResult(final Bundle bundle) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAoa9y3uKnbDWO0zrA8aCHEh56SfszVarg+qVgjB4AVDzZNOU3LZZxQiEVsBzr/QkY7Q==");
        final List parcelableArrayList = bundle.getParcelableArrayList("search_params_custom_group_list");
        // Cleared before the null check, so a result with no list leaves the adapter empty rather
        // than showing the previous groups.
        this.adapter.groupList.clear();
        if (parcelableArrayList != null) {
            for (final Parcelable parcelable : (List<Parcelable>) parcelableArrayList) {
                final FavoriteGroupData favoriteGroupData = (FavoriteGroupData) parcelable;
                // With showAllGroup false, an incoming list of [all, A, B] becomes [A, B]; with it
                // true, all three are kept.
                if (this.adapter.showAllGroup || favoriteGroupData.mCustomGroupId != FavoriteGroupData.ALL_GROUP_ID) {
                    this.adapter.groupList.add(favoriteGroupData);
                }
            }
        }
        Util.logDebug("belbebex", "QfavGroupListAdapter$onResult");
        this.adapter.notifyDataSetChanged();
        // The activity null check lets the adapter run without a hosting activity; a missing flag
        // defaults to false, so a plain query never touches the indicator.
        if (bundle.getBoolean("search_params_is_refresh_group_list", false) && !this.adapter.canSelectGroups() && this.adapter.activity != null) {
            this.adapter.activity.setRefreshing(false);
        }
    }
}
