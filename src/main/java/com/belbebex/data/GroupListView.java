/*
 * Callback contract between a favorite group list and the screen that hosts it: edit, remove,
 * delete-dialog and refresh actions, plus selection, search-mode and checked-state queries.
 */
package com.belbebex.data;

public interface GroupListView {

	void onGroupEdited(long groupId, FavoriteGroupData data);

	void onGroupRemoved(long groupId);

	boolean isFinishingOrLoading();

	void setRefreshing(boolean refreshing);

	void showDeleteDialog(long groupId, FavoriteGroupData data);

	boolean setGroupSelected(long groupId, boolean selected);

	void clearSelection();

	boolean isSearchMode();

	boolean isGroupSelected(long groupId);

	boolean isGroupChecked(long groupId);
}
