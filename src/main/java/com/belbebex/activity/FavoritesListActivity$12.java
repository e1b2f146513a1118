/*
 * Runnable that finishes a deferred launch: it clears the pending flag, starts the first search,
 * schedules handler message 2 after 200 ms and starts the collector check thread.
 */
package com.belbebex.activity;

import android.os.Bundle;

class FavoritesListActivity$12
  implements Runnable
{
  final FavoritesListActivity this$0;
  
  FavoritesListActivity$12(FavoritesListActivity paramFavoritesListActivity)
  {
    this.this$0 = paramFavoritesListActivity;
  }
  
  @Override
  public void run()
  {
    if (this.this$0.launchCompletedPending)
    {
      // The flag is cleared before the work, so a repeated run does nothing.
      this.this$0.launchCompletedPending = false;
      Bundle localBundle = this.this$0.createSearchParams(0);
      this.this$0.startSearch(localBundle);
      this.this$0.handler.sendEmptyMessageDelayed(2, 200L);
      // The favorites listener is registered only when the group parameters have no custom group.
      if (!this.this$0.groupParams.hasCustomGroup()) {
        this.this$0.registerFavoriteListener();
      }
      new FavoritesListActivity$12$1(this).start();
    }
  }
}
