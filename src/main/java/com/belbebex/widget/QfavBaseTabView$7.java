/*
 * Posted by setSelect to expand one group on the UI thread; it does nothing if the list is null or
 * group expansion was disabled through setExpandGroup.
 */
package com.belbebex.widget;

class QfavBaseTabView$7
  implements Runnable
{
  final QfavBaseTabView this$0;
  final int groupPosition;
  
  QfavBaseTabView$7(QfavBaseTabView paramQfavBaseTabView, int paramInt)
  {
    this.this$0 = paramQfavBaseTabView;
    this.groupPosition = paramInt;
  }
  
  @Override
  public void run()
  {
    if ((this.this$0.listView != null) && (this.this$0.expandGroupEnabled)) {
      this.this$0.listView.expandGroup(this.groupPosition);
    }
  }
}
