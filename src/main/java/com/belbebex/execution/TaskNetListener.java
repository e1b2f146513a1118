/*
 * Connects the network engine back to one HttpNetTask: progress goes to onProgress, and a reply
 * first clears the task's started state, then either feeds the body to handleResponse or fires the
 * failure event, finishing the task in both failure paths.
 */
package com.belbebex.execution;

import com.belbebex.communication.ModelCenter;
import com.belbebex.util.FavLog;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;

import cooperation.belbebex.QfavReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * The engine's listener for one task's request: the reply (gunzipped when Content-Encoding is
 * gzip) goes to handleResponse, which ends the task by returning false; a failed request fires
 * 2003 with 3, the error code and description, and ends the task.
 */
class TaskNetListener implements INetEngine.INetEngineListener
{
	final HttpNetTask task;

	TaskNetListener(HttpNetTask task)
	{
		this.task = task;
	}

	@Override
	public void onResp(NetResp resp)
	{
		// Only the first reply to a sent request is handled.
		if (!HttpNetTask.isStarted(task))
			return;
		// Cleared first, so a second reply for the same request returns at the check above.
		HttpNetTask.setStarted(task, false);
		if (resp.mResult == 0 && resp.mErrCode == 0)
		{
			// The body is read from the request's own output stream, which must be a
			// ByteArrayOutputStream or the cast fails.
			byte[] data = ((ByteArrayOutputStream) HttpNetTask.getRequest(task).mOutStream).toByteArray();
			// Traffic is reported with the size as received, before any gunzip.
			QfavReport.reportTraffic(ModelCenter.getInstance().getFavContext(), false, data.length);
			if ("gzip".equalsIgnoreCase(resp.mRespProperties.get("Content-Encoding")))
			{
				try
				{
					GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					// Copies 2048 bytes at a time until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					in.close();
					data = out.toByteArray();
				}
				catch (IOException e)
				{
					// On a bad gzip stream the exception is only printed, and data keeps the bytes
					// as received.
					e.printStackTrace();
				}
			}
			// The headers are passed as a new HashMap copied from the response's, so changes that
			// handleResponse makes do not touch the response.
			if (!task.handleResponse(HttpNetTask.getRequestConfig(task), new HashMap<String, String>(resp.mRespProperties), data))
				task.finish();
		}
		else
		{
			FavLog.logError(null, 1, "Task-" + task.getTaskName() + "-" + task.hashCode()
					+ " fail, response error. code: " + resp.mErrCode + ", desc: " + resp.mErrDesc);
			task.fireEvent(2003, 3, resp.mErrCode, resp.mErrDesc);
			task.finish();
		}
	}

	@Override
	public void onUpdateProgeress(NetReq req, long curOffset, long totalLen)
	{
		task.onProgress(HttpNetTask.getRequestConfig(task), curOffset, totalLen);
	}
}
