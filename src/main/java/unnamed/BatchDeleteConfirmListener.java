/*
 * Once the user confirms, deletes the favorites selected in the list adapter, then refreshes the
 * list and leaves edit mode.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;

import java.util.ArrayList;

public class BatchDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final FavoritesListActivity activity;

  public BatchDeleteConfirmListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The ids are copied before clearSelection empties the selection. The copy feeds removeItems,
    // the service bundle and the reported count, so three selected items report 3.
    ArrayList selectedIds = new ArrayList(this.activity.listAdapter.getSelectedIds());
    this.activity.listAdapter.clearSelection();
    this.activity.listAdapter.removeItems(selectedIds);
    Bundle bundle = new Bundle();
    bundle.putSerializable("favorite_id_list", selectedIds);
    this.activity.appInterface.getFavoriteService().deleteFavorites(bundle);
    this.activity.refreshList(true);
    ReportHelper.reportClick(this.activity.appInterface, "User_BatchDelBtnClick", 0, 0, selectedIds.size());
    this.activity.setEditMode(false);
  }
}
