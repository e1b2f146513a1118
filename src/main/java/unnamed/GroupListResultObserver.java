/*
 * Takes a group-list query result for a FavoriteGroupListAdapter. It refills the adapter's groups
 * from the bundle's parcelable list and skips the all-groups entry unless includeAllGroup is set.
 * After redrawing, it clears the activity's refresh header if the query was a refresh and the
 * service is no longer loading.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.belbebex.data.FavoriteGroupData;

import java.util.Iterator;
import java.util.List;

class GroupListResultObserver extends BundleConsumer {

	final FavoriteGroupListAdapter adapter;

	GroupListResultObserver(FavoriteGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void apply(Bundle result) {
		List groupList = result.getParcelableArrayList("search_params_custom_group_list");
		// The list is cleared even when the result carries no list, which leaves the adapter
		// empty.
		adapter.groups.clear();
		if (groupList != null) {
			Iterator iterator = groupList.iterator();

			while (iterator.hasNext()) {
				Parcelable parcelable = (Parcelable) iterator.next();
				FavoriteGroupData group = (FavoriteGroupData) parcelable;
				if (adapter.includeAllGroup || group.mCustomGroupId != FavoriteGroupData.ALL_GROUP_ID) {
					adapter.groups.add(group);
				}
			}
		}

		FavoriteUtil.logDebug("belbebex", "QfavGroupListAdapter$onResult");
		adapter.notifyDataSetChanged();
		if (result.getBoolean("search_params_is_refresh_group_list", false) && !adapter.isLoading() && adapter.activity != null) {
			adapter.activity.setRefreshHeaderState(false);
		}

	}
}
