/*
 * Rewrites an interrupted HTTP download request so the network engine can resume it. fixRequest
 * adds the bytes already received to the request's start offset and clears the response counter.
 * It then rewrites both the Range header and any "range=" query parameter to that offset. The
 * DownloadFileTask supplies the known total size and the item's uuid for logging.
 */
package unnamed;

import com.belbebex.protocal.DownloadFileTask;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

public class BreakDownFixer implements INetEngine.IBreakDownFix
{
    final DownloadFileTask task;
    
    public BreakDownFixer(final DownloadFileTask task) {
        this.task = task;
    }
    
    public void fixRequest(final NetReq obj, final NetResp netResp) {
        if (obj != null && netResp != null && obj instanceof HttpNetReq) {
            final HttpNetReq httpNetReq = (HttpNetReq)obj;
            // Resume from the bytes already received, restarting if the offset passes the file size
            httpNetReq.startOffset += netResp.receivedBytes;
            // Zeroed so that a later retry does not add these same bytes to the offset a second
            // time.
            netResp.receivedBytes = 0L;
            // A total size of 0 or less counts as unknown and never triggers the reset; with a
            // total of 1000 and an offset of 1200, the download restarts from 0.
            if (DownloadFileTask.getProperties(this.task).totalSize > 0L && DownloadFileTask.getProperties(this.task).totalSize < httpNetReq.startOffset) {
                httpNetReq.startOffset = 0L;
            }
            final String string = "bytes=" + httpNetReq.startOffset + "-";
            httpNetReq.requestProperties.put("Range", string);
            final String url = httpNetReq.url;
            if (url.contains("range=")) {
                // Everything from the last "range=" onward is replaced, so ".../f?range=0&x=1"
                // with offset 500 becomes ".../f?range=500".
                httpNetReq.url = url.substring(0, url.lastIndexOf("range=")) + "range=" + httpNetReq.startOffset;
            }
            QLog.i("DownloadFileTask", 1, "fixReq:uuid=" + DownloadFileTask.getFavoriteData(this.task).mUuid + ",range=" + string);
        }
    }
}
