/*
 * Loads a favorite through queryFavoriteInfo and posts the result to uiHandler as message 13, with
 * the local id in arg1.
 */
package com.belbebex.data;

import android.os.Message;

import unnamed.FavoriteDataManager;

class FavDBFacade$7
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final long localId;

  FavDBFacade$7(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, long paramLong)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.localId = paramLong;
  }

  @Override
  public void run()
  {
    FavoriteData localFavoriteData = this.manager.queryFavoriteInfo(this.localId);
    Message localMessage = Message.obtain();
    localMessage.what = 13;
    // The id is cast to int, so ids beyond the int range lose their high bits.
    localMessage.arg1 = ((int)this.localId);
    localMessage.obj = localFavoriteData;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
