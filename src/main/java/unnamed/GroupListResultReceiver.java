/*
 * Receives the custom group list as a Bundle and replaces the adapter's groups with it. The "all"
 * group is kept only when the adapter asks for it. After the data changes, the list is notified,
 * and a refresh result may also trigger a scroll.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteGroupData;

import java.util.Iterator;
import java.util.List;

class GroupListResultReceiver extends BundleResultReceiver {
    final GroupListAdapter adapter;

    GroupListResultReceiver(GroupListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onResult(Bundle bundle) {

        List groupList = bundle.getParcelableArrayList("search_params_custom_group_list");
        // The list is cleared before refilling, so the result replaces the old groups instead of
        // adding to them. A missing list leaves the adapter empty.
        adapter.groups.clear();
        if (groupList != null) {
            for (Iterator i = groupList.iterator(); i.hasNext(); ) {
                FavoriteGroupData data = (FavoriteGroupData) i.next();
                // The "all" group is only listed when the adapter asks for it
                if ((adapter.includeAllGroup) || (data.mCustomGroupId != FavoriteGroupData.ALL_GROUP_ID)) {
                    adapter.groups.add(data);
                }
            }
        }
        FavoriteUtil.logDevelop("belbebex", "QfavGroupListAdapter$onResult");
        adapter.notifyDataSetChanged();
        // Only results flagged as a refresh scroll the list, and only when the adapter is idle and
        // attached to an activity.
        boolean isRefresh = bundle.getBoolean("search_params_is_refresh_group_list", false);
        if ((isRefresh) && (!adapter.isBusy()) && (adapter.activity != null)) {
            adapter.activity.scheduleListScroll(false);
        }
    }
}
