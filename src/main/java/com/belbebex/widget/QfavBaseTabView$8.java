/*
 * Bottom-of-list scroll listener that loads more unless the footer exists and is hidden (8 is
 * View.GONE); a missing footer still allows loading.
 */
package com.belbebex.widget;

import com.tencent.widget.AbsListView;

class QfavBaseTabView$8
  implements AbsListView.OnScrollButtomListener
{
  final QfavBaseTabView tabView;
  
  QfavBaseTabView$8(QfavBaseTabView paramQfavBaseTabView)
  {
    this.tabView = paramQfavBaseTabView;
  }
  
  public void onScrollToButtom(int paramInt)
  {
    if ((this.tabView.footerLayout != null) && (this.tabView.footerLayout.getVisibility() == 8)) {
      return;
    }
    this.tabView.onLoadMore();
  }
}
