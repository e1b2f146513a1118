/*
 * When a favorite operation completes, finishes the group list's refresh view at once and clears
 * the refresh header only if the adapter is no longer refreshing; progress and errors are ignored.
 */
package unnamed;

import com.belbebex.group.activity.QfavGroupActivity;

public class GroupRefreshCallback
  implements FavoriteCallback
{
  final QfavGroupActivity activity;

  public GroupRefreshCallback(QfavGroupActivity paramQfavGroupActivity)
  {
    this.activity = paramQfavGroupActivity;
  }

  @Override
  public void onProgress(int paramInt)
  {
  }

  @Override
  public void onComplete()
  {
    this.activity.groupListView.getRefreshView().finishRefresh(0L);
    if (!this.activity.groupAdapter.isRefreshing())
      this.activity.setRefreshHeaderState(false);
  }

  @Override
  public void onError()
  {
  }
}
