/*
 * Holds the state of one file download for its DownloadFileTask. The constructor marks it
 * resumable, sets contentLength to -1 and totalSize to 0, and leaves the other fields null.
 */
package com.belbebex.protocal;

import java.util.List;

public class DownloadTaskInfo
{
  public long contentLength;
  public String fileName;
  public String localPath;
  public String md5;
  public List pieces;
  public boolean resumable;
  public long totalSize;
  public String url;
  final DownloadFileTask task;

  public DownloadTaskInfo(DownloadFileTask task)
  {
    this.task = task;
    this.resumable = true;
    this.contentLength = -1L;
    this.totalSize = 0L;
  }
}
