/*
 * Mutable record of one file download's request, progress and outcome, handed to
 * DownloadListener.onStateChanged and tied to the FileDownloadWorker that owns it.
 */
package unnamed;

public class DownloadState
{
  public boolean allowDownload;
  public boolean renameFile;
  public int dangerLevel;
  public int format;
  public int state;
  public int result;
  public long favoriteId;
  public long errorCode;
  public String errorMessage;
  public long startTime;
  public long fileSize;
  public long downloadedBytes;
  public String fileName;
  public String srcFileName;
  public String downloadUrl;
  public String cookie;
  public String saveName;
  public String savePath;
  public String riskTips;
  public String fileId;
  final FileDownloadWorker owner;

  /**
   * Defaults: downloading is allowed, state, result and format are 0, dangerLevel is 1, and every
   * string is empty rather than null, so toString and callers never meet null text.
   */
  public DownloadState(FileDownloadWorker paramFileDownloadWorker)
  {
    this.owner = paramFileDownloadWorker;
    this.allowDownload = true;
    this.state = 0;
    this.result = 0;
    this.format = 0;
    this.dangerLevel = 1;
    this.errorMessage = "";
    this.fileName = "";
    this.srcFileName = "";
    this.downloadUrl = "";
    this.cookie = "";
    this.saveName = "";
    this.savePath = "";
    this.riskTips = "";
    this.fileId = "";
  }

  @Override
  public String toString()
  {
    // The log line carries only identity, status, error and URL fields, leaving out cookie, names
    // and paths.
    return "id=" + this.favoriteId + ",format=" + this.format + ",state=" + this.state + ",result=" + this.result + ",errcode=" + this.errorCode + ",errmsg=" + this.errorMessage + ",url=" + this.downloadUrl + ".";
  }
}
