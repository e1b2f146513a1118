/*
 * Runnable that passes one favorite upload to the manager's uploader on whichever thread runs it.
 * The manager, data, key and title are fixed at construction.
 */
package com.belbebex;

import com.belbebex.data.FavoriteData;

import unnamed.FavoriteManager;

public class FavoriteService$3
  implements Runnable
{
  final FavoriteManager manager;
  final FavoriteData favoriteData;
  final String key;
  final String title;
  
  public FavoriteService$3(FavoriteManager paramFavoriteManager, FavoriteData paramFavoriteData, String paramString1, String paramString2)
  {
    this.manager = paramFavoriteManager;
    this.favoriteData = paramFavoriteData;
    this.key = paramString1;
    this.title = paramString2;
  }
  
  @Override
  public void run()
  {
    // The key's hashCode is passed alongside the key itself, so a null key throws here before any
    // upload starts.
    this.manager.uploader.upload(this.favoriteData, this.key.hashCode(), this.key, this.title);
  }
}
