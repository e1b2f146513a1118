/*
 * On confirmation, asks the favorite service to add the given favorite ids to the group the
 * activity is showing. It shows progress when the service accepts the request and a toast when it
 * refuses.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;

import java.util.ArrayList;

public class MoveToGroupConfirmListener
  implements DialogInterface.OnClickListener
{
  final FavoritesListActivity activity;
  final ArrayList favoriteIds;

  public MoveToGroupConfirmListener(FavoritesListActivity activity, ArrayList favoriteIds)
  {
    this.activity = activity;
    this.favoriteIds = favoriteIds;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Bundle bundle = new Bundle();
    bundle.putLong("custom_group_id", this.activity.groupParams.getGroupId());
    bundle.putSerializable("favorite_id_list", this.favoriteIds);
    // forwardPending is set before the service call and stays true even when the service refuses.
    this.activity.forwardPending = true;
    if (this.activity.appInterface.getFavoriteService().addFavoritesToGroup(bundle))
    {
      this.activity.showProgress(2131692350);
      return;
    }
    ToastHelper.showToast(this.activity, 2131692761, 0);
  }
}
