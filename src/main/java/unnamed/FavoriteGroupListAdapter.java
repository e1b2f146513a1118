/*
 * Backs a list of favorite groups. It holds the FavoriteGroupData list, a FavoriteSelection for
 * multi-select, and the current group id. refreshGroupList queries the service through
 * refreshObserver, which refills the list. Service results then reach onMessage, which adds,
 * replaces, removes or reloads groups and passes result bundles to the hosting activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class FavoriteGroupListAdapter extends BaseAdapter implements FavoriteEventListener {

	QfavAppInterface appInterface = null;
	/**
	 * When false, the entry with ALL_GROUP_ID is left out whenever the list is loaded or reloaded.
	 */
	public boolean includeAllGroup;
	List<FavoriteGroupData> groups = new ArrayList();
	private FavoriteSelection selectionModel = new FavoriteSelection();
	GroupListView listener = null;
	Context context = null;
	QfavGroupActivity activity = null;
	long currentGroupId = FavoriteGroupData.ALL_GROUP_ID;
	private BundleConsumer refreshObserver = new GroupListResultObserver(this);

	public FavoriteGroupListAdapter(QfavAppInterface appInterface, Context context, GroupListView listener, Observer observer) {
		this.listener = listener;
		this.appInterface = appInterface;
		this.context = context;
		// activity stays null unless the context is a QfavGroupActivity; callers check this first.
		if (this.context instanceof QfavGroupActivity) {
			this.activity = ((QfavGroupActivity) this.context);
		}
		groups = new ArrayList();

		if (observer != null) {
			selectionModel.addObserver(observer);
		}
	}

	public void refreshGroupList(boolean refresh) {
		Bundle params = new Bundle();
		// GroupListResultObserver reads this same key from the result bundle to decide whether to
		// reset the activity's refresh header.
		params.putBoolean("search_params_is_refresh_group_list", refresh);
		this.appInterface.getFavoriteService().queryGroupList(this.refreshObserver, params);
	}

	@Override
	public int getCount() {
		return this.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row gets its view from a new GroupViewHolder. A recycled row has its tag cast
			// to GroupViewHolder and is only rebound to the group at this position.
			convertView = (new GroupViewHolder(this.appInterface, this.context, this.listener, (FavoriteGroupData) this.groups.get(position))).getView(parent);
		} else {
			((GroupViewHolder) convertView.getTag()).setGroup((FavoriteGroupData) groups.get(position));
		}
		return convertView;
	}

	@Override
	public void onEventArgs(int event, Object... args) {
	}

	/**
	 * Maps selected local ids to custom group ids, in list order and without duplicates. For
	 * example, selected ids 5 and 7 whose groups both have custom id 100 give [100].
	 */
	public ArrayList<Long> getSelectedCustomGroupIds() {
		ArrayList selectedIds = this.getSelectedIds();
		ArrayList customGroupIds = new ArrayList();
		Iterator iterator = this.groups.iterator();

		while (iterator.hasNext()) {
			FavoriteGroupData group = (FavoriteGroupData) iterator.next();
			if (selectedIds != null && selectedIds.contains(group.getId()) && !customGroupIds.contains(group.mCustomGroupId)) {
				customGroupIds.add(group.mCustomGroupId);
			}
		}

		return customGroupIds;
	}

	/**
	 * A group is returned only when exactly one id is selected and a group with that id is still
	 * in the list. No selection or several selected ids give null.
	 */
	public FavoriteGroupData getSelectedGroup() {
		List selectedIds = this.selectionModel.getSelectedIds();
		if (selectedIds != null && selectedIds.size() == 1) {
			long selectedId = ((Long) selectedIds.get(0)).longValue();
			Iterator iterator = this.groups.iterator();

			while (iterator.hasNext()) {
				FavoriteGroupData group = (FavoriteGroupData) iterator.next();
				if (selectedId == group.getId()) {
					return group;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	public ArrayList<Long> getSelectedIds() {
		return this.selectionModel.getSelectedIds();
	}

	public void clearSelection() {
		selectionModel.clearSelection();
		listener.clearSelection();
	}

	/**
	 * Id 0 is never selectable. When the selection model refuses the change, the error string is
	 * formatted with the value 20, shown as a toast, and false is returned.
	 */
	public boolean setSelected(long groupId, boolean selected) {
		if (groupId == 0L) {
			return false;
		}
		if (!selectionModel.setSelected(groupId, selected)) {
			String message = String.format(this.context.getResources().getString(2131698139), new Object[]{Integer.valueOf(20)});
			ToastHelper.showToast(this.context, message, -1);
			return false;
		}
		return true;
	}

	public boolean isLoading() {
		return appInterface.getFavoriteService().isLoading();
	}

	/**
	 * Handles message 24. The list must be non-empty, because the first entry is always passed to
	 * updateGroup. The first entry is passed again when no group's custom id matches the bundle's
	 * groupId.
	 */
	private void updateGroupSelection(Bundle bundle) {
		appInterface.getFavoriteService().updateGroup(groups.get(0));
		long groupId = bundle.getLong("groupId");
		boolean found = false;
		Iterator iterator = groups.iterator();

		while (iterator.hasNext())
		{
			FavoriteGroupData group = (FavoriteGroupData)iterator.next();
			if (group.mCustomGroupId == groupId)
			{
				found = true;
				appInterface.getFavoriteService().updateGroup(group);
				break;
			}
		}

		if (!found) {
			appInterface.getFavoriteService().updateGroup(groups.get(0));
		}
		notifyDataSetChanged();
	}

	/**
	 * Handles message 21, only when is_suc is true. It updates the first entry and every group
	 * whose custom id is in the modified set or equals custom_group_id, then redraws.
	 */
	private void applyGroupModification(Bundle bundle) {
		if (bundle.getBoolean("is_suc", false)) {
			HashSet modifiedGroupSet = (HashSet) bundle.getSerializable("custom_group_collection_mod_group_set");
			long customGroupId = bundle.getLong("custom_group_id");
			appInterface.getFavoriteService().updateGroup(groups.get(0));
			Iterator iterator = groups.iterator();

			while (iterator.hasNext()) {
				FavoriteGroupData group = (FavoriteGroupData) iterator.next();
				if (modifiedGroupSet.contains(group.mCustomGroupId) || group.mCustomGroupId == customGroupId) {
					appInterface.getFavoriteService().updateGroup(group);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onMessage(int what, Message message) {
		Bundle data = message.getData();
		boolean success = data.getBoolean("is_suc", false);
		switch (what) {
			// Group created. In a QfavGroupActivity, a successful new group from message.obj is
			// appended before the activity handles the result. A FavoritesListActivity only
			// forwards the bundle to its title helper.
			case 18: {
				if (this.context instanceof QfavGroupActivity) {

					if (success) {
						FavoriteGroupData createdGroup = (FavoriteGroupData) message.obj;
						groups.add(createdGroup);
						notifyDataSetChanged();
					}

					activity.handleCreateGroupResult(data);
				} else if (this.context instanceof FavoritesListActivity) {
					((FavoritesListActivity) this.context).titleHelper.onCreateGroupResult(data);
				}

				return;
			}
			// Rename: the entry with the same local id is replaced by message.obj. In the group
			// activity the selection is then cleared.
			case 19: {
				if (success) {
					FavoriteGroupData renamedGroup = (FavoriteGroupData) message.obj;

					for (int i = 0; i < groups.size(); ++i) {
						if (groups.get(i).getId() == renamedGroup.getId()) {
							groups.set(i, renamedGroup);
							break;
						}
					}
					notifyDataSetChanged();
				}

				if (context instanceof QfavGroupActivity) {
					activity.handleRenameGroupResult(data);
					clearSelection();
					notifyDataSetChanged();
				}
				return;
			}
			case 20: {
				Iterator iterator;
				if (success) {
					// Delete: message.obj maps custom group ids to result codes, and a group is
					// removed only when its code is 0.
					HashMap results = (HashMap) message.obj;
					iterator = results.keySet().iterator();

					while (iterator.hasNext()) {
						Integer groupId = (Integer) iterator.next();

						for (int i = 0; i < groups.size(); ++i) {
							if ((groups.get(i)).mCustomGroupId == groupId.intValue() && ((Integer) results.get(groupId)).intValue() == 0) {
								// The i-- keeps the index on the element that slid into the
								// removed slot, so adjacent matches are not skipped.
								groups.remove(i--);
							}
						}
					}
					appInterface.getFavoriteService().updateGroup((FavoriteGroupData) groups.get(0));
					notifyDataSetChanged();
				}

				if (context instanceof QfavGroupActivity) {
					activity.handleDeleteGroupResult(data);
					clearSelection();
					notifyDataSetChanged();
				}

				return;
			}
			// Code 2 first finishes the group activity when it is neither waiting for a result nor
			// due to refresh, then continues into the code 17 handling.
			case 2: {
				if (context instanceof QfavGroupActivity &&
						!activity.waitingForResult &&
						!activity.shouldRefresh)
				{
					activity.finish();
				}
			}
			// falls through: the group list result is handled as for 17
			case 17: {
				boolean groupChanged = data.getBoolean("custom_group_changed", false);
				boolean groupIdChanged = data.getBoolean("custom_group_id_changed", false);
				// The list is replaced only on success with a changed group set or changed group
				// ids. The listener's refresh state is set to the success flag either way.
				if (success && (groupChanged || groupIdChanged) ) {
					groups.clear();
					groups = new ArrayList((List)message.obj);
					if ( !includeAllGroup &&  groups != null &&  groups.size() > 0 &&  groups.get(0).mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID) {
						groups.remove(0);
					}
					notifyDataSetChanged();
				}

				listener.setRefreshing(success);
				return;
			}
			case 21: {
				applyGroupModification(data);
				break;
			}
			case 24: {
				updateGroupSelection(data);
				break;
			}
			default: {
				return;
			}
		}

	}

	public boolean isSelected(long groupId) {
		return this.selectionModel.isSelected(groupId);
	}

	public void setCurrentGroupId(long groupId) {
		if (currentGroupId != groupId) {
			currentGroupId = groupId;
			notifyDataSetChanged();
		}
	}

	public boolean isCurrentGroup(long groupId) {
		return groupId == this.currentGroupId;
	}

	public FavoriteSelection getSelectionModel() {
		return this.selectionModel;
	}
}
