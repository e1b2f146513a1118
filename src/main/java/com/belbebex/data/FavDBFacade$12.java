/*
 * Removes one favorite through dbManager, passing null as the second argument, and logs at color
 * level when removal returns false; the log text reuses the delete-all tag.
 */
package com.belbebex.data;

import com.tencent.qphone.base.util.QLog;

class FavDBFacade$12
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteData favoriteData;

  FavDBFacade$12(FavDBFacade paramFavDBFacade, FavoriteData paramFavoriteData)
  {
    this.this$0 = paramFavDBFacade;
    this.favoriteData = paramFavoriteData;
  }

  @Override
  public void run()
  {
    if ((!this.this$0.dbManager.removeFavorite(this.favoriteData, null)) && (QLog.isColorLevel()))
      QLog.e("belbebex", 2, "belbebex.FavDBFacade|AsyncDelAllDBData|fail");
  }
}
