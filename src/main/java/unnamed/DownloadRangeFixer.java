/*
 * Moves an HTTP download request forward so a retry resumes after the bytes already received. The
 * request's range start advances by the response's byte count, and both the Range header and any
 * range= URL parameter are rewritten to the new start.
 */
package unnamed;

import com.belbebex.protocal.DownloadFileTask;
import com.tencent.qphone.base.util.QLog;

public class DownloadRangeFixer implements DownloadRangeListener {

    final DownloadFileTask task;

    public DownloadRangeFixer(DownloadFileTask task) {
        this.task = task;
    }

    public void fixRange(Request request, Response response) {
        if ((request != null) && (response != null) && ((request instanceof HttpRequestData))) {
            HttpRequestData httpRequest = (HttpRequestData)request;
            httpRequest.rangeStart += response.byteCount;
            // Zeroing the count stops the same bytes from being added again if this runs twice.
            response.byteCount = 0L;
            // A start beyond a known file size restarts the download. For example, size 1000 and
            // start 1200 give 0. A size of 0 skips this check.
            if ((DownloadFileTask.getTaskInfo(this.task).fileSize > 0L) && (DownloadFileTask.getTaskInfo(this.task).fileSize < httpRequest.rangeStart)) {
                httpRequest.rangeStart = 0L;
            }
            String str = "bytes=" + httpRequest.rangeStart + "-";
            httpRequest.headers.put("Range", str);

            String url = httpRequest.url;
            if (url.contains("range=")) {
                httpRequest.url = url.substring(0, url.lastIndexOf("range=")) + "range=" + httpRequest.rangeStart;
            }
            QLog.i("DownloadFileTask", 1, "fixReq:uuid=" + DownloadFileTask.getFileData(this.task).mUuid + ",range=" + str);
        }
    }
}
