/*
 * Handles the response and progress callbacks for one HTTP task. A response is processed only if
 * the task's request-sent flag is set, and that flag is cleared first, so a repeated response for
 * the same request is ignored. On success the buffered body is reported by size, gunzipped when
 * the headers say so, and passed to the task's parser. On failure the task logs a report, its
 * listeners get event 2003 and the task finishes.
 */
package unnamed;

import com.belbebex.communication.ModelCenter;
import com.belbebex.execution.HttpNetTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpRespListener
  implements NetResponseListener
{
  final HttpNetTask task;
  
  private HttpRespListener(HttpNetTask paramHttpNetTask)
  {
    this.task = paramHttpNetTask;
  }
  
  public HttpRespListener(HttpNetTask paramHttpNetTask, CountFlowReporter paramCountFlowReporter)
  {
    this(paramHttpNetTask);
  }
  
  public void onResp(Response paramResponse)
  {
    if (!HttpNetTask.isRequestSent(this.task)) {
      return;
    }
    HttpNetTask.setRequestSent(this.task, false);
    if ((paramResponse.result == 0) && (paramResponse.code == 0))
    {
      ByteArrayOutputStream localByteArrayOutputStream = (ByteArrayOutputStream)HttpNetTask.getNetRequest(this.task).responseBuffer;
      // The bytes are copied out before closing; closing a ByteArrayOutputStream does not affect
      // the copy.
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      try
      {
        localByteArrayOutputStream.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      // The reported length is the raw byte count before any decompression.
      ReportHelper.report(ModelCenter.getInstance().getContext(), true, arrayOfByte.length);
      byte[] localObject = "gzip".equalsIgnoreCase((String)paramResponse.headers.get("Content-Encoding")) ? GzipUtil.decompress(arrayOfByte) : arrayOfByte;
      // A false parse result finishes the task; on true the task stays open and completes on its
      // own.
      if (!this.task.parseResponse(HttpNetTask.getRequestInfo(this.task), paramResponse.headers, localObject)) {
        this.task.finish();
      }
    }
    else
    {
      FavoriteUtil.createReport(null, 1, "Task-" + this.task.getName() + "-" + hashCode() + " fail, response error. code: " + paramResponse.code + ", desc: " + paramResponse.desc + ", httpCode: " + paramResponse.httpCode);
      this.task.notifyListeners(2003, new Object[] { Integer.valueOf(3), Integer.valueOf(paramResponse.code), paramResponse.desc });
      this.task.finish();
    }
  }
  
  public void onUpdateProgeress(ProgressInfo paramProgressInfo, long paramLong1, long paramLong2)
  {
    FavoriteUtil.logInfo(null, 4, "onUpdateProgress: " + this.task.getName() + ", curOffset/totalLen: " + paramLong1 + "/" + paramLong2);
    // Progress is logged and forwarded as current offset and total length, with no check on the
    // request-sent flag.
    this.task.onProgress(HttpNetTask.getRequestInfo(this.task), paramLong1, paramLong2);
  }
}
