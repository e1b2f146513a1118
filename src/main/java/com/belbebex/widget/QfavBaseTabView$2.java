/*
 * Comparator that QfavBaseTabView.groupByTitle uses to sort pictures before grouping them.
 */
package com.belbebex.widget;

import com.belbebex.data.GridPicInfo;

import java.util.Comparator;

class QfavBaseTabView$2
  implements Comparator
{
  final QfavBaseTabView tabView;
  
  QfavBaseTabView$2(QfavBaseTabView paramQfavBaseTabView)
  {
    this.tabView = paramQfavBaseTabView;
  }
  
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareInfo((GridPicInfo)paramObject1, (GridPicInfo)paramObject2);
  }
  
  // Descending order: higher top sequence first, then the more recently modified.
  public int compareInfo(GridPicInfo paramGridPicInfo1, GridPicInfo paramGridPicInfo2)
  {
    // buildGridPicInfo stores the top sequence in modifyTime and the modify time in expireTime.
    // Example: with a.modifyTime 5 and b.modifyTime 0 the result is -1, so a sorts first.
    if (paramGridPicInfo2.modifyTime > paramGridPicInfo1.modifyTime) {
      return 1;
    }
    if (paramGridPicInfo2.modifyTime < paramGridPicInfo1.modifyTime) {
      return -1;
    }
    if (paramGridPicInfo2.expireTime > paramGridPicInfo1.expireTime) {
      return 1;
    }
    if (paramGridPicInfo2.expireTime < paramGridPicInfo1.expireTime) {
      return -1;
    }
    return 0;
  }
}
