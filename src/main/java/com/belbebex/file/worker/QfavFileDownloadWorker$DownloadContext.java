/*
 * Holds the mutable state of one favorite-file download in public fields that the download worker
 * reads and writes directly; toString gives a one-line log summary.
 */
package com.belbebex.file.worker;

public class QfavFileDownloadWorker$DownloadContext
{
  public long favoriteId;
  public int state = 0;
  public long fileSize;
  public int result = 0;
  public long errorCode;
  public long lastRequestTime;
  public int format = 0;
  public boolean allowDownload = true;
  public int dangerLevel = 1;
  /**
   * String fields start as empty strings rather than null, so toString prints an empty value until
   * a caller assigns one.
   */
  public String errorMessage = "";
  public String fileName = "";
  public String srcFileName = "";
  public String downloadUrl = "";
  public String cookie = "";
  public String saveName = "";
  public String savePath = "";
  public long downloadedBytes;
  public boolean renameFile;
  public String riskTips = "";
  public String fid = "";

  public QfavFileDownloadWorker$DownloadContext(QfavFileDownloadWorker worker)
  {
  }

  @Override
  public String toString() {
    // Covers only the id, status and error fields plus the URL.
    return "id=" + this.favoriteId + ",format=" + this.format + ",state=" + this.state + ",result=" + this.result + ",errcode=" + this.errorCode + ",errmsg=" + this.errorMessage + ",url=" + this.downloadUrl + ".";
  }
}
