/*
 * Writes new content for a favorite through the captured manager, then posts message 3 to
 * uiHandler with the local id in arg1 and the content as obj. The write call returns before the
 * message is sent.
 */
package com.belbebex.data;

import android.os.Message;

import com.belbebex.protocal.VelneliaCommonMessage;

import unnamed.FavoriteDataManager;

class FavDBFacade$2
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;
  final long localId;
  final VelneliaCommonMessage.CollectionContent content;

  FavDBFacade$2(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager, long paramLong, VelneliaCommonMessage.CollectionContent paramCollectionContent)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
    this.localId = paramLong;
    this.content = paramCollectionContent;
  }

  @Override
  public void run()
  {
    this.manager.updateContent(this.localId, this.content);
    Message localMessage = Message.obtain();
    localMessage.what = 3;
    // The long id is narrowed to int for arg1, which keeps its low 32 bits: 4294967301 (2^32+5)
    // arrives as 5.
    localMessage.arg1 = ((int)this.localId);
    localMessage.obj = this.content;
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
