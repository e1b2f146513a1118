/*
 * Applies a finished background grouping on the UI thread. It refills groupedPics in place,
 * keeping the map instance that initViews passed to the adapter, then refreshes, and on the first
 * load only it expands group 0.
 */
package com.belbebex.widget;

import java.util.LinkedHashMap;
import java.util.Map;

class QfavBaseTabView$5$1
  implements Runnable
{
  final QfavBaseTabView$5 outerTask;
  final Map result;
  
  QfavBaseTabView$5$1(QfavBaseTabView$5 paramTask, Map paramMap)
  {
    this.outerTask = paramTask;
    this.result = paramMap;
  }
  
  @Override
  public void run()
  {
    if (this.outerTask.this$0.groupedPics == null) {
      this.outerTask.this$0.groupedPics = new LinkedHashMap();
    }
    this.outerTask.this$0.groupedPics.clear();
    this.outerTask.this$0.groupedPics.putAll(this.result);
    this.outerTask.this$0.refresh();
    if (this.outerTask.this$0.firstLoad)
    {
      this.outerTask.this$0.setSelect(0);
      this.outerTask.this$0.firstLoad = false;
    }
  }
}
