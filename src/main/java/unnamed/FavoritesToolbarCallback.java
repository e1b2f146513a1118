/*
 * Maps toolbar actions onto the favorites activity: back and group management call its static
 * helpers, move-to-group hands an Intent for QfavGroupActivity to initLayout, and edit, delete and
 * share have empty bodies.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;

public class FavoritesToolbarCallback implements FavoritesToolbarListener{


    final FavoritesListActivity activity;

    public FavoritesToolbarCallback(FavoritesListActivity activity){
        this.activity = activity;
    }


    @Override
    public void onBackAction() {
        FavoritesListActivity.batchForwardOf(activity);
    }



    @Override
    public void onEditAction() {

    }

    @Override
    public void onDeleteAction() {

    }

    @Override
    public void onShareAction() {

    }

    @Override
    public void onMoveToGroup() {
        if (activity.groupManager.hasGroups()) {
        }
        Intent intent = new Intent(activity, QfavGroupActivity.class);
        // The Intent is passed to initLayout rather than started here, with mov_to_group set to
        // true.
        intent.putExtra("mov_to_group", true);

        activity.initLayout(intent);
    }

    @Override
    public void onManageGroups() {
        FavoritesListActivity.showDeleteConfirmOf(activity);
    }
}
