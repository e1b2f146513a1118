/*
 * Declares the callbacks a group list adapter uses to query and change which favorite groups,
 * keyed by long ids, are selected, and to report refresh results and selection changes.
 */
package com.belbebex.group.activity;

import com.belbebex.data.FavoriteGroupData;

public interface QfavGroupListAdapter$OnGroupListListener
{

    public abstract boolean isSelected(long groupId);

    public abstract boolean selectGroup(long groupId, boolean selected);

    public abstract void onGroupSelected(long groupId, FavoriteGroupData groupData);

    public abstract void onGroupDeselected(long groupId, FavoriteGroupData groupData);

    public abstract void onRefreshFinished(boolean success);

    public abstract void onSelectionChanged();

    public abstract boolean isMultiSelect();

    public abstract boolean canEdit();
}
