/*
 * Deletes one favorite by local id and posts message 4 to uiHandler. arg1 is 1 when deleteFavorite
 * returns true and 0 otherwise, and no obj is attached.
 */
package com.belbebex.data;

import android.os.Message;

import unnamed.FavoriteDataManager;

class FavDBFacade$4
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final long localId;

  FavDBFacade$4(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, long paramLong)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.localId = paramLong;
  }

  @Override
  public void run()
  {
    int i = 1;
    boolean bool = this.manager.deleteFavorite(this.localId);
    Message localMessage = Message.obtain();
    localMessage.what = 4;
    if (!bool)
      i = 0;
    localMessage.arg1 = i;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
