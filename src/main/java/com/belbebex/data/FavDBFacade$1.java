/*
 * Deletes every favorite through the captured FavoriteDataManager when run. An exception from
 * deleteAll is printed and counted as a failure, and a failure is logged only when color-level
 * QLog output is enabled.
 */
package com.belbebex.data;

import com.tencent.qphone.base.util.QLog;

import unnamed.FavoriteDataManager;

class FavDBFacade$1
  implements Runnable
{
  final FavDBFacade this$0;
  final FavoriteDataManager manager;

  FavDBFacade$1(FavDBFacade paramFavDBFacade, FavoriteDataManager paramFavoriteDataManager)
  {
    this.this$0 = paramFavDBFacade;
    this.manager = paramFavoriteDataManager;
  }

  @Override
  public void run()
  {
    boolean bool;
    try
    {
      bool = this.manager.deleteAll();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      bool = false;
    }
    if ((!bool) && (QLog.isColorLevel()))
      QLog.e("belbebex", 2, "belbebex.FavDBFacade|AsyncDelAllDBData|fail");
  }
}
