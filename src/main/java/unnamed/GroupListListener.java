/*
 * Answers the group list adapter's callbacks for a FavoriteGroupLogic. Edit mode, checking, adding
 * and editing are all refused by returning false, so the list acts only as a picker. Selection is
 * read from and written to the logic's group adapter, and choosing a group closes the panel. A
 * rename is passed on to the logic's activity, while the delete, add and edit-mode callbacks only
 * log.
 */
package unnamed;

import com.belbebex.activity.FavoriteGroupLogic;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupListAdapter;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class GroupListListener implements QfavGroupListAdapter.OnGroupListListener {

    /**
     * Shared owner: its groupAdapter holds the selected group id and its activity receives rename
     * updates.
     */
    final FavoriteGroupLogic logic;

    public GroupListListener(FavoriteGroupLogic logic) {
        this.logic = logic;
    }

    @Override
    public boolean isEditMode() {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuY25iY1b8uhn/7QzpeskjO7MUbHKrspFDQ==");
        // Always false, so the adapter is told the list is never in edit mode.
        return false;
    }

    @Override
    public boolean onGroupChecked(long id, boolean isCurrent) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuXf2A8zLIhwO5RV/8y026scKQ0yF7FmiULe4lJ+mvWa9");
        // Returns false for every id, whatever isCurrent is.
        return false;
    }

    @Override
    public boolean canAddGroup() {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpueyx40jb8r5AWQARHQgo0RU=");
        // False means adding a group is not offered from this list.
        return false;
    }

    @Override
    public boolean isGroupEditable(long id) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuQD/aJqdcXOfG2m5i4dkT9QuwhqtYI6VRw==");
        // No group counts as editable, whatever the id.
        return false;
    }

    @Override
    public boolean isGroupSelected(long id) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpubBgtSW55twGwFKmWRjDMkazRlxA7n5wGw==");
        // Answered from the adapter's stored id, the same one onGroupSelected and
        // GroupItemClickListener write.
        return logic.groupAdapter.isSelected(id);
    }

    @Override
    public void onGroupSelected(final long id) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpubuGyT0duQ16wFKmWRjDMkazRlxA7n5wGw==");
        // Same two steps, in the same order, as a row tap in GroupItemClickListener: store the id,
        // then hide the panel with false.
        logic.groupAdapter.setSelectedGroupId(id);
        logic.hidePanel(false);
    }

    @Override
    public void onGroupDeleted(long id, FavoriteGroupData data) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuTsUmeKC7AQqpscEIq85u44Sji8k25NKVvvfBaHMoDRZY6S0G+DeUMk=");
    }

    @Override
    public void onGroupRenamed(final long id, final FavoriteGroupData data) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpudSkxOe/U/QOQ9pB3X42ObJRJoTNmCK9Uf1NG400qOv2nivA/P4xVL0=");
        // The renamed group's id and data go to the activity unchanged.
        logic.activity.onGroupUpdated(id, data);
    }

    @Override
    public void onAddGroup() {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuYFT39nEpFGOi/k17fc6ovWASTNkznhHdw==");
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHmX7T7LHhAZVKH2WFhJr/L4cJre1u1mpuSiqOKTUxf/rO6cxW8RJ4/bx2mlnk7L5hoBBlFFOJsWQ");
    }

}
