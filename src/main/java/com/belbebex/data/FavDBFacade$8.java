/*
 * Applies a batch of collection updates keyed by uuid and reports which of them succeeded. The
 * uuids whose updateCollectionByUuid call returns true are gathered into a set and sent to
 * uiHandler as message 9.
 */
package com.belbebex.data;

import android.os.Message;

import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class FavDBFacade$8
  implements Runnable
{
  final FavDBFacade this$0;
  final Map map;

  FavDBFacade$8(FavDBFacade paramFavDBFacade, Map paramMap)
  {
    this.this$0 = paramFavDBFacade;
    this.map = paramMap;
  }

  @Override
  public void run()
  {
    Set localSet = this.map.keySet();
    if (localSet != null)
    {
      HashSet localHashSet = new HashSet();
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        // Each key is cast to String and each value to Collection, so the map must hold only those
        // types or a ClassCastException ends the run.
        String str = (String)localIterator.next();
        if (this.this$0.dbManager.updateCollectionByUuid(str, (VelneliaCommonMessage.Collection)this.map.get(str)))
          localHashSet.add(str);
      }
      // No message is posted when nothing was updated, and that includes an empty map.
      if (!localHashSet.isEmpty())
      {
        Message localMessage = Message.obtain();
        localMessage.what = 9;
        localMessage.obj = localHashSet;
        this.this$0.uiHandler.sendMessage(localMessage);
      }
    }
  }
}
