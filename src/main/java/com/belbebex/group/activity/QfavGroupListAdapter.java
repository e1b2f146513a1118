/*
 * Backs a list view of favorite groups: rows come from the favorite service through mQueryCallBack
 * and are then kept current by onFavoriteEvent. getFavoriteGroupDataList starts a query, and the
 * callback replaces mGroupDataList, drops the ALL_GROUP_ID entry unless mIsInAllList is set, and
 * may start a server refresh. Service events for upload, refresh, add, modify, delete, move and
 * count changes edit the rows, call notifyDataSetChanged and pass results to the hosting activity
 * or the listener. Multi-selection lives in SelectedListObservable, whose observer is registered
 * at construction, while mGroupId separately tracks the one clicked row.
 */
package com.belbebex.group.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.SelectedListObservable;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.GroupQueryCallBack;
import com.belbebex.util.Util;

import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class QfavGroupListAdapter extends BaseAdapter implements FavoriteService.EventListener {
    QfavAppInterface mAppInterface = null;
    /**
     * Rows in display order; getItem, getItemId and getView index into it directly, and several
     * event handlers treat index 0 as the row that is always recounted.
     */
    List<FavoriteGroupData> mGroupDataList = new ArrayList<>();
    /**
     * Holds the selected ids, which are compared with each row's getId() and not with its
     * mCustomGroupId.
     */
    private SelectedListObservable mSelectedObservable = new SelectedListObservable();
    QfavGroupListAdapter.OnGroupListListener mGroupListListener = null;
    Context mContext = null;
    QfavGroupActivity mQfavGroupActivity = null;
    /**
     * Starts at ALL_GROUP_ID, so the all group counts as clicked until setClickedItem picks
     * another id.
     */
    long mGroupId = FavoriteGroupData.ALL_GROUP_ID;
    /**
     * When false, the entry whose mCustomGroupId equals ALL_GROUP_ID is dropped, both in the query
     * callback and after a refresh event.
     */
    public boolean mIsInAllList = false;

    private GroupQueryCallBack mQueryCallBack = new GroupQueryCallBack() {
        public void onResult(Bundle bundle) {
            List groupList = bundle.getParcelableArrayList("search_params_custom_group_list");
            // The rows are cleared before the null check, so a result with no list leaves the
            // adapter empty.
            QfavGroupListAdapter.this.mGroupDataList.clear();
            if(groupList != null) {
                Iterator iterator = groupList.iterator();

                while(iterator.hasNext()) {
                    Parcelable parcelable = (Parcelable)iterator.next();
                    FavoriteGroupData groupData = (FavoriteGroupData)parcelable;
                    // the "all" group is only listed when showing the whole list
                    if(QfavGroupListAdapter.this.mIsInAllList || groupData.mCustomGroupId != FavoriteGroupData.ALL_GROUP_ID) {
                        QfavGroupListAdapter.this.mGroupDataList.add(groupData);
                    }
                }
            }

            Util.devLog("belbebex", "QfavGroupListAdapter$onResult");
            QfavGroupListAdapter.this.notifyDataSetChanged();
            // The flag placed in the request by getFavoriteGroupDataList comes back in this
            // bundle; when it is true a server refresh is started, and if refreshGroupList returns
            // false the activity is told at once that the refresh did not succeed.
            final boolean isRefresh = bundle.getBoolean("search_params_is_refresh_group_list", false);
            if(isRefresh && !QfavGroupListAdapter.this.refreshGroupList() && QfavGroupListAdapter.this.mQfavGroupActivity != null) {
                QfavGroupListAdapter.this.mQfavGroupActivity.groupListRefreshed(false);
            }
        }
    };

    /**
     * Only a QfavGroupActivity context is kept in mQfavGroupActivity; any other context leaves it
     * null, which the query callback checks before using it.
     */
    public QfavGroupListAdapter(QfavAppInterface appInterface, Context context, QfavGroupListAdapter.OnGroupListListener groupListListener, Observer observer) {
        this.mGroupListListener = groupListListener;
        this.mAppInterface = appInterface;
        this.mContext = context;
        if(context instanceof QfavGroupActivity) {
            this.mQfavGroupActivity = (QfavGroupActivity)context;
        }

        this.mGroupDataList = new ArrayList();
        if(observer != null) {
            this.mSelectedObservable.addObserver(observer);
        }

    }

    /**
     * Rows arrive later through mQueryCallBack; isRefresh travels in the request bundle so that
     * the callback can decide whether to refresh afterwards.
     */
    public void getFavoriteGroupDataList(boolean isRefresh) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_params_is_refresh_group_list", isRefresh);
        this.mAppInterface.getFavoriteService().getFavoriteGroupDataList(this.mQueryCallBack, bundle);
    }

    public int getCount() {
        return this.mGroupDataList.size();
    }

    public Object getItem(int position) {
        return this.mGroupDataList.get(position);
    }

    public long getItemId(int position) {
        return this.mGroupDataList.get(position).getId();
    }

    /**
     * A new row gets a GroupItemViewHolder built for its data; a recycled row reuses the holder
     * read from the view's tag, so the else branch relies on createView having stored that holder
     * there.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            GroupItemViewHolder holder = new GroupItemViewHolder(this.mAppInterface, this.mContext, this.mGroupListListener, this.mGroupDataList.get(position));
            convertView = holder.createView(parent);
        } else {
            ((GroupItemViewHolder)convertView.getTag()).renew(this.mGroupDataList.get(position));
        }

        return convertView;
    }

    /**
     * Maps the selected local ids to server-side mCustomGroupId values in list order, skipping
     * duplicates; for example, selected rows with ids 5 and 7 that both have mCustomGroupId 12
     * yield [12]. Selected ids with no matching row are ignored.
     */
    public ArrayList<Long> getSelectedSrvIdSet() {
        ArrayList selectedIds = this.getSelectedIdSet();
        ArrayList srvIds = new ArrayList();

        FavoriteGroupData groupData;
        for(Iterator iterator = this.mGroupDataList.iterator(); iterator.hasNext(); groupData = null) {
            groupData = (FavoriteGroupData)iterator.next();
            if(selectedIds != null && selectedIds.contains(Long.valueOf(groupData.getId())) && !srvIds.contains(Long.valueOf(groupData.mCustomGroupId))) {
                srvIds.add(Long.valueOf(groupData.mCustomGroupId));
            }
        }

        return srvIds;
    }

    /**
     * Returns a group only when exactly one id is selected and a row with that getId() exists; no
     * selection, two or more selections, or an id with no row all give null.
     */
    public FavoriteGroupData getSelectedGroupData() {
        ArrayList selectedList = this.mSelectedObservable.getSelectedList();
        if(selectedList != null && selectedList.size() == 1) {
            long selectedId = ((Long)selectedList.get(0)).longValue();
            Iterator iterator = this.mGroupDataList.iterator();

            FavoriteGroupData groupData;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                groupData = (FavoriteGroupData)iterator.next();
            } while(selectedId != groupData.getId());

            return groupData;
        } else {
            return null;
        }
    }

    public ArrayList<Long> getSelectedIdSet() {
        return this.mSelectedObservable.getSelectedList();
    }

    /**
     * Clears the observable first and only then notifies the listener, so the listener sees an
     * empty selection.
     */
    public void clearSelectedIdSet() {
        this.mSelectedObservable.clearSelectedList();
        this.mGroupListListener.onClearSelectedIdSet();
    }

    public boolean onItemSelected(long id, boolean selected) {
        // Id 0 is never selectable and is rejected without touching the observable.
        if(id == 0L) {
            return false;
        } else if(!this.mSelectedObservable.onItemSelected(id, selected)) {
            // When the observable refuses the change, a resource string formatted with 20 is
            // passed to QfavUtil.a and false is returned.
            String message = String.format(this.mContext.getResources().getString(2131697230), new Object[]{Integer.valueOf(20)});
            QfavUtil.a(this.mContext, message, -1);
            return false;
        } else {
            return true;
        }
    }

    public boolean refreshGroupList() {
        return this.mAppInterface.getFavoriteService().refreshGroupList();
    }

    /**
     * Recounts the first row, then the row whose mCustomGroupId equals the bundle's groupId; when
     * no row matches, the first row is recounted a second time. The list must hold at least one
     * row, since get(0) is called before the search.
     */
    private void onGroupCntChanged(Bundle bundle) {
        this.mAppInterface.getFavoriteService().updateGroupCnt(this.mGroupDataList.get(0));
        boolean found = false;
        long groupId = bundle.getLong("groupId");
        Iterator iterator = this.mGroupDataList.iterator();

        while(iterator.hasNext()) {
            FavoriteGroupData groupData = (FavoriteGroupData)iterator.next();
            if(groupData.mCustomGroupId == groupId) {
                this.mAppInterface.getFavoriteService().updateGroupCnt(groupData);
                found = true;
                break;
            }
        }

        if(!found) {
            this.mAppInterface.getFavoriteService().updateGroupCnt(this.mGroupDataList.get(0));
        }

        this.notifyDataSetChanged();
    }

    /**
     * Acts only on success: it recounts the first row, then every row whose mCustomGroupId is in
     * the moved-from set or equals the target id; moving items from groups {3, 4} into 9 recounts
     * those three rows. It needs a non-empty list and, while rows remain to check, a non-null set.
     */
    private void onMovToGroup(Bundle bundle) {
        if(bundle.getBoolean("is_suc", false)) {
            HashSet modGroupSet = (HashSet)bundle.getSerializable("custom_group_collection_mod_group_set");
            long targetGroupId = bundle.getLong("custom_group_id");
            this.mAppInterface.getFavoriteService().updateGroupCnt(this.mGroupDataList.get(0));
            Iterator iterator = this.mGroupDataList.iterator();

            while(true) {
                FavoriteGroupData groupData;
                do {
                    if(!iterator.hasNext()) {
                        this.notifyDataSetChanged();
                        return;
                    }

                    groupData = (FavoriteGroupData)iterator.next();
                } while(!modGroupSet.contains(Long.valueOf(groupData.mCustomGroupId)) && groupData.mCustomGroupId != targetGroupId);

                this.mAppInterface.getFavoriteService().updateGroupCnt(groupData);
            }
        }
    }

    /**
     * Events delivered in this varargs form are ignored; only the Message form below changes the
     * adapter.
     */
    public void onFavoriteEvent(int type, Object... args) {
    }

    public void onFavoriteEvent(int type, Message message) {
        Bundle data = message.getData();
        boolean isSuccess = data.getBoolean("is_suc", false);
        boolean groupChanged;
        boolean groupIdChanged;
        switch(type) {
            // An upload closes the group activity when it is not showing a group, then falls
            // through so the refresh branch below still runs with the same bundle.
            case FavoriteService.EventListener.EVENT_ItemUploaded:
                if(this.mContext instanceof QfavGroupActivity) {
                    QfavGroupActivity activity = (QfavGroupActivity)this.mContext;
                    if(!activity.mIsInGroup) {
                        activity.finish();
                    }
                }
                // falls through to refresh the group list
            case FavoriteService.EventListener.EVENT_GroupListRefreshComplete:
                groupChanged = data.getBoolean("custom_group_changed", false);
                groupIdChanged = data.getBoolean("custom_group_id_changed", false);
                // The rows are replaced only when the refresh succeeded and reported a group or id
                // change, in which case message.obj must be a List; the listener is told the
                // outcome either way.
                if(isSuccess && (groupChanged || groupIdChanged)) {
                    this.mGroupDataList.clear();
                    this.mGroupDataList = new ArrayList((List)message.obj);
                    // Mirrors the callback's filtering, but only the first entry is checked for
                    // ALL_GROUP_ID.
                    if(!this.mIsInAllList && this.mGroupDataList != null && this.mGroupDataList.size() > 0 && this.mGroupDataList.get(0).mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID) {
                        this.mGroupDataList.remove(0);
                    }

                    this.notifyDataSetChanged();
                }

                this.mGroupListListener.onRefreshComplete(isSuccess);
                break;
            case FavoriteService.EventListener.EVENT_AddGroup:
                // In the group activity a successful add appends the new group as the last row,
                // and the activity gets the bundle whether or not it succeeded; in the favorites
                // list only its group logic is told and these rows stay unchanged.
                if(this.mContext instanceof QfavGroupActivity) {
                    if(isSuccess) {
                        FavoriteGroupData groupData = (FavoriteGroupData)message.obj;
                        this.mGroupDataList.add(groupData);
                        this.notifyDataSetChanged();
                    }

                    this.mQfavGroupActivity.onCreateGroup(data);
                } else if(this.mContext instanceof FavoritesListActivity) {
                    ((FavoritesListActivity)this.mContext).mGroupLogic.onCreateGroup(data);
                }
                break;
            case FavoriteService.EventListener.EVENT_ModGroup:
                // Replaces the row whose getId() matches the returned group in place, keeping its
                // position; when no row matches, nothing is replaced.
                if(isSuccess) {
                    FavoriteGroupData groupData = (FavoriteGroupData)message.obj;

                    for(int i = 0; i < this.mGroupDataList.size(); ++i) {
                        if(this.mGroupDataList.get(i).getId() == groupData.getId()) {
                            this.mGroupDataList.set(i, groupData);
                            break;
                        }
                    }

                    this.notifyDataSetChanged();
                }

                // Editing a name in the group activity also clears the selection, so later actions
                // start from no selected rows.
                if(this.mContext instanceof QfavGroupActivity) {
                    ((QfavGroupActivity)this.mContext).onModGroupName(data);
                    this.clearSelectedIdSet();
                    this.notifyDataSetChanged();
                }
                break;
            // The map is keyed by group id, and a row is removed only when its result code is 0.
            // After removals the first entry, if any remains, is recounted.
            case FavoriteService.EventListener.EVENT_DelGroup:
                if(isSuccess) {
                    HashMap resultMap = (HashMap)message.obj;
                    Iterator iterator = resultMap.keySet().iterator();

                    while(iterator.hasNext()) {
                        Integer groupId = (Integer)iterator.next();

                        for(int i = 0; i < this.mGroupDataList.size(); ++i) {
                            if(this.mGroupDataList.get(i).mCustomGroupId == groupId.intValue() && ((Integer)resultMap.get(groupId)).intValue() == 0) {
                                this.mGroupDataList.remove(i);
                                // Stepping back keeps the index on the element that slid into the
                                // removed slot, so two adjacent rows with the same id are both
                                // removed.
                                --i;
                            }
                        }
                    }

                    if(!this.mGroupDataList.isEmpty()) {
                        this.mAppInterface.getFavoriteService().updateGroupCnt(this.mGroupDataList.get(0));
                    }
                    this.notifyDataSetChanged();
                }

                // As with renaming, a delete in the group activity ends by clearing the selection.
                if(this.mContext instanceof QfavGroupActivity) {
                    ((QfavGroupActivity)this.mContext).onDelGroup(data);
                    this.clearSelectedIdSet();
                    this.notifyDataSetChanged();
                }
                break;
            case FavoriteService.EventListener.EVENT_MovToGroup:
                this.onMovToGroup(data);
                break;
            case FavoriteService.EventListener.EVENT_GroupCntChanged:
                this.onGroupCntChanged(data);
        }

    }

    public boolean isGroupSelected(long id) {
        return this.mSelectedObservable.isSelected(id);
    }

    /**
     * Redraws only when the clicked id really changes, so clicking the same row again rebuilds no
     * views.
     */
    public void setClickedItem(long groupId) {
        if(this.mGroupId != groupId) {
            this.mGroupId = groupId;
            this.notifyDataSetChanged();
        }

    }

    public boolean isItemClicked(long groupId) {
        return groupId == this.mGroupId;
    }

    /**
     * Returns the observable itself, so callers can add observers or change the selection outside
     * this adapter.
     */
    public SelectedListObservable getSelectedObserver() {
        return this.mSelectedObservable;
    }

    public interface OnGroupListListener {
        void onItemClicked(long groupId);

        boolean isItemClicked(long groupId);

        boolean isSelected(long groupId);

        boolean onItemSelected(long groupId, boolean selected);

        boolean isEnableSelected();

        boolean isMoveToGroup();

        void onClearSelectedIdSet();

        void onRefreshComplete(boolean success);

        void openGroup(long groupId, FavoriteGroupData groupData);

        void moveToGroup(long groupId, FavoriteGroupData groupData);
    }
}
