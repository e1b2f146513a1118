/*
 * Keeps an ordered list of selected favorite ids, capped at 20, and passes that live list to
 * observers after each accepted change or clear. Callers read the state through isSelected,
 * getSelectedCount and getSelectedIds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Observable;

public class FavoriteSelection extends Observable {

    private ArrayList<Long> ids;

    public FavoriteSelection() {
        ids = new ArrayList<>();
    }

    public boolean setSelected(final long id, final boolean select) {
        if (select) {
            if (!this.ids.contains(id)) {
                this.ids.add(id);
            }
        } else {
            this.ids.remove(id);
        }
        // The cap is checked after the add, so an id that would be the 21st is added and then
        // removed again. The method then returns false without notifying observers. For example,
        // with 20 ids selected, selecting a new one leaves the count at 20.
        if (this.ids.size() > 20) {
            this.ids.remove(id);
            // 选中收藏数超过20
            return false;
        }
        this.setChanged();
        this.notifyObservers(this.ids);
        return true;
    }

    public boolean isSelected(final long id) {
        return this.ids.contains(id);
    }

    /**
     * Returns the internal list itself, not a copy, so callers see later changes and can change it
     * without observers being notified.
     */
    public ArrayList<Long> getSelectedIds() {
        return this.ids;
    }

    public void clearSelection() {
        // Clearing an empty selection returns early, so observers get no notification for a no-op.
        if (this.ids.isEmpty()) {
            return;
        }
        this.ids.clear();
        this.setChanged();
        this.notifyObservers(this.ids);
    }

    /**
     * 返回已经选择了多少个收藏。
     *
     * @return 返回已经选择了多少个收藏。
     */
    public int getSelectedCount() {
        return this.ids.size();
    }
}
