/*
 * Holds the mutable state of one favorite file's preview-URL request in public fields that the
 * preview worker updates directly.
 */
package com.belbebex.file.worker;

import com.belbebex.data.FavoriteData;

public class QfavFilePreviewUrlWorker$PreviewContext
{
  public int state = 0;
  public String fileId = "";
  public FavoriteData favoriteData;
  public long errorCode;
  public int retryCount;
  public int result = 0;
  public String host = "";
  public String downloadKey = "";
  public String cookie = "";

  public QfavFilePreviewUrlWorker$PreviewContext(QfavFilePreviewUrlWorker worker)
  {
  }

  @Override
  public String toString() {
    // favoriteData must be assigned first; while it is null, reading mUuid throws
    // NullPointerException.
    return "uuid=" + this.favoriteData.mUuid + ",erroCode=" + this.errorCode + ",host=" + this.host + ",key=" + this.downloadKey + ",fid=" + this.fileId + ",cookie=" + this.cookie + ".";
  }
}
