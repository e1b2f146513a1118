/*
 * Toggles a grid picture's selection when its cell is clicked, then redraws the tab.
 */
package com.belbebex.widget;

import android.view.View;

import com.belbebex.adapter.ImageHolder;
import com.belbebex.adapter.QfavListSelectCache;
import com.belbebex.data.GridPicInfo;

class QfavBaseTabView$3
  implements View.OnClickListener
{
  final QfavBaseTabView tabView;
  
  QfavBaseTabView$3(QfavBaseTabView paramQfavBaseTabView)
  {
    this.tabView = paramQfavBaseTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    paramView.sendAccessibilityEvent(8);
    // The view's tag must be an ImageHolder; a holder without picture info makes the click do
    // nothing.
    GridPicInfo localGridPicInfo = (GridPicInfo)((ImageHolder)paramView.getTag()).picInfo;
    if (localGridPicInfo == null) {
      return;
    }
    // The current state is read from QfavListSelectCache, the activity applies the opposite, and
    // updateViews then notifies the adapter.
    if (QfavListSelectCache.isSelected(localGridPicInfo.fileId)) {
      this.tabView.activity.setItemSelected(localGridPicInfo.fileId, false);
    } else {
      this.tabView.activity.setItemSelected(localGridPicInfo.fileId, true);
    }
    this.tabView.updateViews();
  }
}
