/*
 * Background loading job for the tab. It converts each favorite into a GridPicInfo, skipping null
 * entries and those that buildGridPicInfo rejects (no pictures, or filtered out by category). It
 * groups them through access$600 into a new map and posts that map to the UI thread, where
 * QfavBaseTabView$5$1 installs it.
 */
package com.belbebex.widget;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.GridPicInfo;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QfavBaseTabView$5
  implements Runnable
{
  final QfavBaseTabView this$0;
  final List favoriteList;
  
  QfavBaseTabView$5(QfavBaseTabView paramQfavBaseTabView, List paramList)
  {
    this.this$0 = paramQfavBaseTabView;
    this.favoriteList = paramList;
  }
  
  @Override
  public void run()
  {
    // With no app interface the job stops and nothing is posted, so the displayed data stays as it
    // was.
    if (this.this$0.app == null) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    if (this.favoriteList != null) {
      for (int i = 0; i < this.favoriteList.size(); i++)
      {
        FavoriteData localFavoriteData = (FavoriteData)this.favoriteList.get(i);
        if (localFavoriteData != null)
        {
          List<VelneliaCommonMessage.PicInfo> localPicInfoList = localFavoriteData.getPicInfoList();
          GridPicInfo localGridPicInfo = this.this$0.buildGridPicInfo(localFavoriteData, localPicInfoList, null);
          if (localGridPicInfo != null) {
            localArrayList.add(localGridPicInfo);
          }
        }
      }
    }
    Map localMap = QfavBaseTabView.access$600(this.this$0, localArrayList);
    this.this$0.runOnUiThread2(new QfavBaseTabView$5$1(this, localMap));
  }
}
