/*
 * Runnable that, when executed, fetches one favorite's thumbnail. run derives a path from the
 * item's mUuid and thumb type, then passes the item, type and path to downloadThumb on the file
 * manager of the handler's app.
 */
package com.belbebex.ipc.handler;

import com.belbebex.data.FavoriteData;

import unnamed.DownloadThumbHandler;
import unnamed.ThumbPaths;

public class DownloadThumbHandler$1 implements Runnable
{
  final DownloadThumbHandler this$0;
  final FavoriteData favoriteData;
  final int thumbType;

  public DownloadThumbHandler$1(DownloadThumbHandler paramDownloadThumbHandler, FavoriteData paramFavoriteData, int paramInt)
  {
    this.this$0 = paramDownloadThumbHandler;
    this.favoriteData = paramFavoriteData;
    this.thumbType = paramInt;
  }

  public void run()
  {
    String str = ThumbPaths.getThumbPath(this.favoriteData.mUuid, this.thumbType);
    DownloadThumbHandler.getApp(this.this$0).getFileManager().downloadThumb(this.favoriteData, this.thumbType, str);
  }
}
