/*
 * Builds a Bundle that describes the current draft and posts it, with the captured task as obj, to
 * the facade's uiHandler as message 10. An add-draft takes priority and sets only bAdd. Otherwise
 * the draft's id goes under lId, and with no draft at all the Bundle stays empty.
 */
package com.belbebex.data;

import android.os.Bundle;
import android.os.Message;

import unnamed.FavoriteTask;
import unnamed.FavoriteUtil;

class FavDBFacade$10
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteTask task;

  FavDBFacade$10(FavDBFacade paramFavDBFacade, FavoriteTask paramFavoriteTask)
  {
    this.this$0 = paramFavDBFacade;
    this.task = paramFavoriteTask;
  }

  @Override
  public void run()
  {
    Bundle localBundle = new Bundle();
    if (this.this$0.dbManager.getAddDraft() != null)
    {
      localBundle.putBoolean("bAdd", true);
    }
    else
    {
      FavoriteData localFavoriteData = this.this$0.dbManager.getDraftData();
      if (localFavoriteData != null)
      {
        long l = localFavoriteData.getId();
        // -1 marks a draft without an id, so the key is left out and the receiver finds no lId.
        if (l != -1L)
          localBundle.putLong("lId", l);
      }
    }
    FavoriteUtil.logDevelop("belbebex.FavDBFacade", "asyncGetLastDraftData|" + localBundle);
    Message localMessage = Message.obtain();
    localMessage.what = 10;
    localMessage.obj = this.task;
    localMessage.setData(localBundle);
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
