/*
 * Handles the HTTP response for an HttpNetTask. Only a response that arrives while the task's
 * request-sent flag is set is processed, and the flag is cleared first so repeated callbacks are
 * ignored. On success the body bytes are counted as flow, gunzipped when Content-Encoding is gzip,
 * and passed to parseResponse. On error, event 2003 is dispatched with 3, the error code and the
 * description. Progress callbacks go straight to the task's onProgress.
 */
package unnamed;

import com.belbebex.communication.ModelCenter;
import com.belbebex.execution.HttpNetTask;

import cooperation.qqfav.QfavReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//HTTP请求回调类
public class HttpResponseListener implements DownloadCallbacks {

    final HttpNetTask httpTask;

    private HttpResponseListener(HttpNetTask task) {
        this.httpTask = task;
    }

    public HttpResponseListener(HttpNetTask task, FlowCountDelegate flowCountDelegate) {
        this(task);
    }

    @Override
    public void onResp(HttpResponse response) {
        if (HttpNetTask.isRequestSent(this.httpTask)) {
            HttpNetTask.setRequestSent(this.httpTask, false);
            // Both the result and the errCode must be 0; anything else takes the error branch.
            if ((response.result == 0) && (0 == response.errCode)) {
                ByteArrayOutputStream outputStream = (ByteArrayOutputStream) HttpNetTask
                        .getHttpRequest(this.httpTask).outputStream;
                // The bytes come from the request's output stream, which must be a
                // ByteArrayOutputStream. The stream is then closed, and a close error is only
                // printed.
                byte[] requestData = outputStream.toByteArray();
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                QfavReport.addFlowCount(ModelCenter.getInstance().getContext(), true, requestData.length);
                // The header value is compared ignoring case; a missing header leaves the data
                // undecompressed.
                boolean isGzip = ("gzip".equalsIgnoreCase((String) response.headers.get("Content-Encoding")));
                byte[] responseData = isGzip ? GzipUtil.decompress(requestData) : requestData;
                // parseResponse returns whether the task continues; false finishes it here.
                boolean supportContinue = this.httpTask.parseResponse(HttpNetTask.getRequestInfo(this.httpTask),
                        response.headers, responseData);
                if (!supportContinue)
                    this.httpTask.finish();
            } else {
                FavLog.error(null,
                        1,
                        "Task-" + this.httpTask.getName() + "-" + hashCode() + " fail, response error. code: "
                                + response.errCode + ", desc: " + response.errDesc + ", httpCode: " + response.httpCode);

                // The error branch always dispatches the failure before finishing, so listeners
                // see 2003 first.
                this.httpTask.dispatchEvent(2003, new Object[] { Integer.valueOf(3), Integer.valueOf(response.errCode),
                        response.errDesc });
                this.httpTask.finish();
            }
        }
    }

    @Override
    public void onUpdateProgeress(DownloadProgress progress, long curOffset, long total) {
        FavLog.debug(null, 4, "onUpdateProgress: " + this.httpTask.getName() + ", curOffset/totalLen: " + curOffset
                + "/" + total);
        this.httpTask.onProgress(HttpNetTask.getRequestInfo(this.httpTask), curOffset, total);
    }
}
