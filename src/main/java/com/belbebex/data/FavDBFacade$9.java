/*
 * Collects the uuids of all local favorites and posts them to uiHandler as message 8, unless a
 * per-account marker says this has already been done. The marker is a shared preference keyed by
 * favorites_t_unknown_upd_ plus the account. When its value differs from 8.0.8 the uuid list is
 * built; otherwise only a log line is written. run never stores the marker itself, so the scan
 * repeats until something else writes it.
 */
package com.belbebex.data;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FavDBFacade$9
  implements Runnable
{
  final FavDBFacade this$0;

  FavDBFacade$9(FavDBFacade paramFavDBFacade)
  {
    this.this$0 = paramFavDBFacade;
  }

  @Override
  public void run()
  {
    int i;
    // Mode 4 is Context.MODE_MULTI_PROCESS and is used on API levels above 10; older levels get
    // mode 0 (MODE_PRIVATE).
    if (Build.VERSION.SDK_INT > 10)
      i = 4;
    else
      i = 0;
    SharedPreferences localSharedPreferences = BaseApplicationImpl.getApplication().getSharedPreferences("QQLite", i);
    if (localSharedPreferences != null)
    {
      // A missing key reads as the empty string, which never equals 8.0.8, so a first run always
      // goes on to scan.
      String str1 = localSharedPreferences.getString("favorites_t_unknown_upd_" + this.this$0.appRuntime.getAccount(), "");
      if (("8.0.8" != null) && (!"8.0.8".equals(str1)))
      {
        ArrayList localArrayList = null;
        List localList = this.this$0.dbManager.getAllFavorites();
        if ((localList != null) && (!localList.isEmpty()))
        {
          localArrayList = new ArrayList();
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            FavoriteData localFavoriteData = (FavoriteData)localIterator.next();
            // Null entries and favorites without a uuid are skipped; if none remain, no message is
            // sent.
            if ((localFavoriteData != null) && (!TextUtils.isEmpty(localFavoriteData.mUuid)))
            {
              localArrayList.add(localFavoriteData.mUuid);
              if (QLog.isColorLevel())
                QLog.i("belbebex.FavDBFacade", 2, "asyncUpdateUnknownFav|uuid=" + localFavoriteData.mUuid);
            }
          }
        }
        if ((localArrayList != null) && (!localArrayList.isEmpty()))
        {
          Message localMessage = Message.obtain();
          localMessage.what = 8;
          localMessage.obj = localArrayList;
          this.this$0.uiHandler.sendMessage(localMessage);
        }
      }
      else if (QLog.isColorLevel())
      {
        QLog.i("belbebex.FavDBFacade", 2, "asyncUpdateUnknownFav|once update, ver=" + str1);
      }
    }
  }
}
