/*
 * Updates a favorite's collection by local id, passing null as the middle argument, then posts
 * message 6 to uiHandler with the id in arg1 and the collection as obj.
 */
package com.belbebex.data;

import android.os.Message;

import com.belbebex.protocal.VelneliaCommonMessage;

import unnamed.FavoriteDataManager;

class FavDBFacade$5
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final long localId;
  final VelneliaCommonMessage.Collection collection;

  FavDBFacade$5(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, long paramLong, VelneliaCommonMessage.Collection paramCollection)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.localId = paramLong;
    this.collection = paramCollection;
  }

  @Override
  public void run()
  {
    this.manager.updateCollection(this.localId, null, this.collection);
    Message localMessage = Message.obtain();
    localMessage.what = 6;
    // The id is narrowed to int, so only its low 32 bits reach the handler.
    localMessage.arg1 = ((int)this.localId);
    localMessage.obj = this.collection;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
