/*
 * Switches the favorites list to the category of the chosen tab. The tab position is mapped
 * through tabTypes, the list is rewound, the choice is reported and the search restarts for that
 * category.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.qphone.base.util.QLog;

public class CategoryTabListener
  implements OnTabSelectListener
{
  final FavoritesListActivity activity;

  public CategoryTabListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  public void onTabSelected(int oldPosition, int newPosition)
  {
    this.activity.category = ((Integer)this.activity.tabTypes.get(newPosition)).intValue();
    // The list may not exist yet; the category, reports and search are still updated without it.
    if (this.activity.listView != null)
    {
      this.activity.listView.setSelection(0);
      this.activity.listView.clearPendingState();
    }
    ReportHelper.reportClick(this.activity.appInterface, "User_SelTab", this.activity.category, 0, 0);
    // Category 10 sends one extra report on top of the tab report.
    if (this.activity.category == 10)
      DataReporter.report(null, "dc00898", "", "", "0X800AB6A", "0X800AB6A", 0, 0, "", "", "", "");
    // The search params come from getCategory(), read after category is assigned above, and carry
    // search_params_restart set to true.
    int currentCategory = this.activity.getCategory();
    Bundle bundle = this.activity.createSearchParams(currentCategory);
    bundle.putBoolean("search_params_restart", true);
    this.activity.startSearch(bundle);
    if (QLog.isColorLevel())
      QLog.i("Q.fav", 2, "oldPosition = " + oldPosition + "currPosition= " + newPosition);
  }
}
