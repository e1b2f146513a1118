/*
 * Handles a tap on a row of the group list. It makes that row's group the selected one in the
 * logic's group adapter, then hides the panel with a false flag.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteGroupLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.widget.AdapterView;

public class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteGroupLogic logic;

    public GroupItemClickListener(FavoriteGroupLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHrzPtrSNpO9M4C4maF11RjnyNQG+79gtANVu336RCFeBLdQYexx/AYv70nzCxnQrZPhuoS71dLOo0urFXqqrI57f4+MyXpvBn7pe1jePEdXSNvWqkCf7JWBDjkOL1k19dZ4rwPz+MVS9");
        // Clicking group list item
        logic.groupAdapter.setSelectedGroupId(logic.groupAdapter.getItemId(position));
        // Runs only after the new selection is stored. It passes false, like onGroupSelected in
        // GroupListListener; GroupLogicClickListener passes true instead.
        logic.hidePanel(false);
    }

}
