/*
 * Writes one key/value pair for a FavoriteData into the service's extraStore when run, passing the
 * key's hashCode alongside the key itself.
 */
package com.belbebex;

import com.belbebex.data.FavoriteData;

import unnamed.FavService;

public class FavoriteServiceStoreTask
  implements Runnable
{
  final FavService service;
  final FavoriteData data;
  final String key;
  final String value;
  
  public FavoriteServiceStoreTask(FavService paramFavoriteService, FavoriteData paramFavoriteData, String paramString1, String paramString2)
  {
    this.service = paramFavoriteService;
    this.data = paramFavoriteData;
    this.key = paramString1;
    this.value = paramString2;
  }
  
  @Override
  public void run()
  {
    // A null key throws here at hashCode.
    this.service.extraStore.put(this.data, this.key.hashCode(), this.key, this.value);
  }
}
