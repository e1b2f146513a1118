/*
 * Handles the buttons of an action sheet shown for one favorite item. Button 0 deletes that
 * favorite through the favorite manager, and every button ends by dismissing the sheet.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.widget.ActionSheet;

import cooperation.belbebex.QfavUtil;

public class ItemDeleteSheetListener implements ActionSheet.OnButtonClickListener
{
  final ActionSheet sheet;
  final BaseItemViewHolder holder;
  public ItemDeleteSheetListener(BaseItemViewHolder h,ActionSheet s)
  {
    holder=h;
    sheet=s;
  }
  public void OnClick(View paramView, int paramInt)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUDnVrmLJzk8iAqRI5x4UOgbvX8v06u4J/Ru2UwZC4tbwYzEO+N6FcQ7LlI5e11AxG1pN3prMXAwNRGtXmtlzxaYbo264+nj/nXoaA12gNtfe",0);
    switch (paramInt) {
    case 0:
      // A true result refreshes the holder's status icon; a false result falls through to the
      // error toast below.
      if (holder.appInterface.getFavoriteManager().deleteFavorite(holder.favoriteData.getId())) {
        holder.updateStatusIcon();
        break;
      }
      // deletion failed
      QfavUtil.showToast(holder.activity, 2131560777, 1);
      break;
    default:
      break;
    }
    // Every button index reaches this line, including both delete outcomes, so the sheet closes
    // after any click.
    sheet.dismiss();
  }
}
