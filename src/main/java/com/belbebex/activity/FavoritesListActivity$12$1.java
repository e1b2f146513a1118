/*
 * Worker thread that checks the protocol's collector URL away from the caller's thread and signals
 * the activity's handler.
 */
package com.belbebex.activity;

import unnamed.FavoriteProtocol;

class FavoritesListActivity$12$1
  extends Thread
{
  final FavoritesListActivity$12 parent;
  
  FavoritesListActivity$12$1(FavoritesListActivity$12 paramRunnable)
  {
    this.parent = paramRunnable;
  }
  
  @Override
  public void run()
  {
    // The constant is the receiver, so a null URL also counts as different and sends message 4.
    if (!"http://collector.favorites.example/collector.fcg".equals(FavoriteProtocol.getCollectorUrl())) {
      this.parent.this$0.handler.sendEmptyMessage(4);
    }
  }
}
