/*
 * Moves an HTTP download request's range forward by the bytes already received, so a
 * DownloadFileTask's download resumes from there.
 */
package unnamed;

import com.belbebex.protocal.DownloadFileTask;
import com.tencent.qphone.base.util.QLog;

public class ResumeRangeFixer
  implements DownloadListener
{
  final DownloadFileTask task;

  public ResumeRangeFixer(DownloadFileTask paramDownloadFileTask)
  {
    this.task = paramDownloadFileTask;
  }

  public void fixReq(DownloadProgress paramDownloadProgress, HttpResponse paramHttpResponse)
  {
    if ((paramDownloadProgress == null) || (paramHttpResponse == null) || (!(paramDownloadProgress instanceof HttpRequest)))
      return;
    HttpRequest localHttpRequest = (HttpRequest)paramDownloadProgress;
    // For example, offset 1000 with 500 bytes received gives 1500 and Range bytes=1500-.
    // bytesReceived is zeroed so the same bytes are not added twice.
    localHttpRequest.rangeOffset += paramHttpResponse.bytesReceived;
    paramHttpResponse.bytesReceived = 0L;
    // an offset past the known total size restarts the download from the beginning
    if ((DownloadFileTask.getTaskInfo(task).totalSize > 0L) && (DownloadFileTask.getTaskInfo(task).totalSize < localHttpRequest.rangeOffset))
      localHttpRequest.rangeOffset = 0L;
    String str = "bytes=" + localHttpRequest.rangeOffset + "-";
    localHttpRequest.headers.put("Range", str);
    // Everything after the last "range=" in the URL is replaced, so ...&range=1000 becomes
    // ...&range=1500.
    if (localHttpRequest.url.contains("range="))
      localHttpRequest.url = (localHttpRequest.url.substring(0, localHttpRequest.url.lastIndexOf("range=")) + "range=" + localHttpRequest.rangeOffset);
    QLog.i("DownloadFileTask", 1, "fixReq:uuid=" + DownloadFileTask.getFileData(task).mUuid + ",range=" + str);
  }
}
