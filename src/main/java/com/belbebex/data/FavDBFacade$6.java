/*
 * Queries one favorite by local id and posts whatever queryFavorite returns to uiHandler as
 * message 12, with the id in arg1.
 */
package com.belbebex.data;

import android.os.Message;

import unnamed.FavoriteDataManager;

class FavDBFacade$6
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final long localId;

  FavDBFacade$6(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, long paramLong)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.localId = paramLong;
  }

  @Override
  public void run()
  {
    FavoriteData localFavoriteData = this.manager.queryFavorite(this.localId);
    Message localMessage = Message.obtain();
    localMessage.what = 12;
    // arg1 keeps only the low 32 bits of the long id.
    localMessage.arg1 = ((int)this.localId);
    localMessage.obj = localFavoriteData;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
