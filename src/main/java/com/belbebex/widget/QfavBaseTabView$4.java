/*
 * Opens the clicked grid picture, choosing the viewer by the tab's category.
 */
package com.belbebex.widget;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.belbebex.activity.ImageDetailActivity;
import com.belbebex.adapter.ImageHolder;
import com.belbebex.data.GridPicInfo;

class QfavBaseTabView$4
  implements View.OnClickListener
{
  final QfavBaseTabView tabView;
  
  QfavBaseTabView$4(QfavBaseTabView paramQfavBaseTabView)
  {
    this.tabView = paramQfavBaseTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    paramView.sendAccessibilityEvent(8);
    // The view's tag must be an ImageHolder; without picture info nothing opens.
    GridPicInfo localGridPicInfo = (GridPicInfo)((ImageHolder)paramView.getTag()).picInfo;
    if (localGridPicInfo == null) {
      return;
    }
    // Category 1 opens ImageDetailActivity with the cell's on-screen rectangle from
    // getGlobalVisibleRect. Every other category goes through openItem, which clicks the item view
    // that ItemViewFactory builds for the favorite.
    if (this.tabView.category == 1)
    {
      Rect localRect = new Rect();
      paramView.getGlobalVisibleRect(localRect);
      Intent localIntent = ImageDetailActivity.createIntent(this.tabView.getActivity(), false, localGridPicInfo.fileId, 0, localGridPicInfo.picType, localRect, true);
      this.tabView.getActivity().startActivity(localIntent);
      return;
    }
    this.tabView.openItem(localGridPicInfo.fileId);
  }
}
