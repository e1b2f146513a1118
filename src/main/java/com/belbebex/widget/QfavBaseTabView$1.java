/*
 * Footer click listener that forwards to the tab's onLoadMore, which asks the activity for more.
 */
package com.belbebex.widget;

import android.view.View;

class QfavBaseTabView$1
  implements View.OnClickListener
{
  final QfavBaseTabView tabView;
  
  QfavBaseTabView$1(QfavBaseTabView paramQfavBaseTabView)
  {
    this.tabView = paramQfavBaseTabView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.tabView.onLoadMore();
  }
}
