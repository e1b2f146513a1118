/*
 * Closes the favorite group panel on any click by calling hidePanel with true. The list selection
 * paths differ: they store a new group first and then pass false.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteGroupLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class GroupLogicClickListener implements View.OnClickListener {

    final FavoriteGroupLogic logic;

    public GroupLogicClickListener(FavoriteGroupLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onClick(View v) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX+FVCAjtnVMHrzPtrSNpO9M4C4maF11RjnyNQG+79gtAG+WnoM3x4ivbZ2mlgAGBZfLlI5e11AxG1pN3prMXAwNPjq8Fw5HEDMJ7aeNLFhJGQ==");
        logic.hidePanel(true);
    }

}
