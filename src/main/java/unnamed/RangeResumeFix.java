/*
 * Acts as a retry hook for a download. Before a request is resent, it moves the request's start
 * offset past the bytes already written, sets an HTTP Range header from that offset, and rewrites
 * any range= value in the URL to the same offset.
 */
package unnamed;

import com.belbebex.protocal.DownloadFileTask;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;

public class RangeResumeFix implements INetEngine.IBreakDownFix {
    final DownloadFileTask task;

    public RangeResumeFix(DownloadFileTask paramDownloadFileTask) {
        task = paramDownloadFileTask;
    }

    public void fixRange(NetReq paramNetReq, NetResp paramNetResp) {
        CrowdLogCat.getInstance().log(this, "tFL/v7pHo51vC96PWfiTdy7PxRyR5pOfowLzVmRnKcixssu5N9sxVCSgdj3xrGn5u7gJT9F7/0ADgnkylPddLJQMZ/jRlpMNJfFndBuH31vi5tiCIGSCsZzpfVHPgfMEySjlDLDYlEk=", 0);
        if ((paramNetReq == null) || (paramNetResp == null) || (!(paramNetReq instanceof HttpNetReq)))
            return;

        // resume from where the previous attempt stopped
        HttpNetReq localHttpNetReq = (HttpNetReq) paramNetReq;
        // Example: startOffset 1000 and writtenBytes 500 give 1500 and the header "bytes=1500-".
        // writtenBytes is zeroed so a later call does not add the same bytes again.
        localHttpNetReq.startOffset += paramNetResp.writtenBytes;
        paramNetResp.writtenBytes = 0;
        String range = "bytes=" + localHttpNetReq.startOffset + "-";
        localHttpNetReq.headers.put("Range", range);
        String url = localHttpNetReq.url;
        if (!url.contains("range="))
            return;

        // Everything from the last "range=" onward is replaced, so any text after that value in
        // the URL is dropped along with the old offset.
        int index = url.lastIndexOf("range=");
        localHttpNetReq.url = (url.substring(0, index) + "range=" + localHttpNetReq.startOffset);
    }
}
