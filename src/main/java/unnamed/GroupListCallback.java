/*
 * Swipe-list callback for the group screen. Only refresh does real work: it asks the group service
 * to fetch groups with the argument 0 and stops the refresh indicator at once when the group
 * loader is not loading. Swipe and load-more only log.
 */
package unnamed;

import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.widget.QfavSwipListView$CallBack;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class GroupListCallback implements QfavSwipListView$CallBack
{
  final QfavGroupActivity activity;
  
  public GroupListCallback(QfavGroupActivity activity)
  {
    this.activity = activity;
  }
  
  public void onItemSwiped(int position)
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoB3M5ob/ugu7xDGa6Y/r/Wg5BMrxpTMjxC+zz9pH7r1AZXsId80dMdH23YzKnuGpakpPQ2BzeticYuNKw4oYLs4Z4rwPz+MVS9");
  }
  
  public void onRefresh()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoB3M5ob/ugu7xDGa6Y/r/Wg5BMrxpTMjxC+zz9pH7r1AZXsId80dMdHyiqOKTUxf/rF+RLNbFdqs4uwhqtYI6VRw==");
    activity.dataCenter.getGroupService().fetchGroups(0L);
    // When the loader reports that it is still loading, the indicator is left running here.
    if (!activity.groupLoader.isLoading()) {
      activity.setRefreshing(false);
    }
  }
  
  public void onLoadMore()
  {
    PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51Mgvyg0UBcx25+uMen1EbYnrsaQkSWU6QwG8oGFYaAobky/m0HJNoB3M5ob/ugu7xDGa6Y/r/Wg5BMrxpTMjxC+zz9pH7r1AZXsId80dMdHy+Pw10Yj03bLzUx2DP3zscuwhqtYI6VRw==");
  }
}
