/*
 * Inserts a favorite through the captured manager and reports the outcome to uiHandler as message
 * 5, with the same FavoriteData object as obj.
 */
package com.belbebex.data;

import android.os.Message;

import unnamed.FavoriteDataManager;

class FavDBFacade$3
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final FavoriteData favoriteData;

  FavDBFacade$3(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, FavoriteData paramFavoriteData)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.favoriteData = paramFavoriteData;
  }

  @Override
  public void run()
  {
    int i = 0;
    boolean bool = this.manager.addFavorite(this.favoriteData);
    Message localMessage = Message.obtain();
    localMessage.what = 5;
    // arg1 carries 0 when addFavorite returns true and 3 when it returns false.
    if (!bool)
      i = 3;
    localMessage.arg1 = i;
    localMessage.obj = this.favoriteData;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
