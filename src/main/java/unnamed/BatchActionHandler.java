/*
 * Routes batch actions from the favorites list to its activity. Delete opens a confirmation dialog
 * and forward goes to the activity's batch-forward helper. Move-to-group reports and then launches
 * the group screen through the activity. New-group, other and rename do nothing.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;

public class BatchActionHandler
  implements FavoriteActionCallback
{
  final FavoritesListActivity activity;

  public BatchActionHandler(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onBatchDelete()
  {
    FavoritesListActivity.runShowConfirmDialog(this.activity);
  }

  @Override
  public void onBatchForward()
  {
    FavoritesListActivity.runBatchForward(this.activity);
  }

  @Override
  public void onMoveToGroup()
  {
    // The click is reported and logged under a different event name depending on whether a group
    // or the main list is showing, so the two sources are counted apart.
    if (this.activity.groupParams.isInGroup())
    {
      ReportHelper.reportClick(this.activity.appInterface, "User_MoveToGroupBtnClick_InGroup", 0, 0, 0);
      FavoriteUtil.logColorInfo("belbebexReport", "User_MoveToGroupBtnClick_InGroup");
    }
    else
    {
      ReportHelper.reportClick(this.activity.appInterface, "User_MoveToGroupBtnClick_MainList", 0, 0, 0);
      FavoriteUtil.logColorInfo("belbebexReport", "User_MoveToGroupBtnClick_MainList");
    }
    Intent intent = new Intent(this.activity, QfavGroupActivity.class);
    intent.putExtra("mov_to_group", true);
    this.activity.onMove(intent);
  }

  @Override
  public void onNewGroup()
  {
  }

  @Override
  public void onOther()
  {
  }

  @Override
  public void onRename()
  {
  }
}
