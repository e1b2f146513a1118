/*
 * Base for tasks that send one HTTP request through a single engine shared by all tasks. startWork
 * first checks the network type. It then builds an HttpNetReq with a gzip Accept-Encoding and has
 * the subclass fill a RequestConfig through buildRequest. Next it copies that config's url, body,
 * cookie, content headers, Range and server list into the request and sends it through getEngine.
 * Subclasses supply buildRequest and handleResponse, and may override onProgress. The last config
 * and request stay in fields that the static accessors expose.
 */
package com.belbebex.execution;

import android.net.Uri;
import android.text.TextUtils;

import com.belbebex.communication.BaseContext;
import com.belbebex.communication.ModelCenter;
import com.belbebex.communication.NetworkComm;
import com.belbebex.util.FavLog;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.OldHttpEngine;
import com.tencent.mobileqq.utils.httputils.HttpCommunicator;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import com.belbebex.util.EventDispatcher;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 网络请求任务。<br />
 * <br />
 * 事件:<br />
 * {@link #onProgress(HttpNetTask$RequestConfig, long, long)}<br />
 */
public abstract class HttpNetTask extends TaskNode
{
	/**
	 * Minimum network type needed to send. startWork gives up when NetworkComm reports a type
	 * below this value, so with the default 1 a reported type 0 ends the task at once.
	 */
	public int retryLimit = 1;
	private INetEngine.INetEngineListener engineListener;
	private HttpNetReq request;
	private HttpNetTask$RequestConfig requestConfig;
	private boolean started2;
	private EventDispatcher.IEventListener eventListener = new TaskEventListener(this);

	public HttpNetTask(BaseContext context, TaskNode parent)
	{
		super(context, parent);
		// Each instance adds its own listener to ModelCenter for event type 0 when it is
		// constructed.
		ModelCenter.getInstance().addListener(eventListener, new int[]{0});
		engineListener = new TaskNetListener(this);
	}

	/**
	 * 传输进度回调，默认不处理
	 * 
	 * @param config
	 * @param current
	 * @param total
	 */
	public void onProgress(HttpNetTask$RequestConfig config, long current, long total)
	{
	}

	@Override
	public void startWork()
	{
		if (retryLimit > NetworkComm.getInstance().getNetworkType())// 如果网络不好，立刻结束
		{
			FavLog.logError(null, 1, "Task-" + getTaskName() + "-" + hashCode()
					+ " fail, net invalid.");
			// On a network below the limit, the task fires 2003 with 1 and the current network
			// type, then finishes without building a request.
			fireEvent(
					2003,
					1,
					NetworkComm.getInstance().getNetworkType());
			finish();
			return;
		}

		// 消息初始化
		request = new HttpNetReq();
		request.mCallback = engineListener;
		request.mHttpMethod = 1;
		request.mReqProperties.put("Accept-Encoding", "gzip");
		// 消息输出流
		request.mOutStream = new ByteArrayOutputStream();

		// 填入任务构建的参数
		requestConfig = new HttpNetTask$RequestConfig();
		// A false result from the subclass ends the task before anything is sent.
		if (!buildRequest(requestConfig))
		{// 失败直接退出
			finish();
			return;
		}
		request.mReqUrl = requestConfig.url;
		request.mSendData = requestConfig.sendData;

		// 解析host
		request.mReqProperties.put("host", Uri.parse(requestConfig.url).getHost());
		if (QLog.isColorLevel())
		{
			FavLog.logDebug(null, 2,
					"Task-" + getTaskName() + "-" + hashCode() + " host:"
							+ request.mReqProperties.get("host"));
		}

		// Cookie
		if (!TextUtils.isEmpty(requestConfig.cookie))
			request.mReqProperties.put("Cookie", requestConfig.cookie);

		// Content-Type
		if (!TextUtils.isEmpty(requestConfig.contentType))
			request.mReqProperties.put("Content-Type", requestConfig.contentType);

		// Content-Encoding
		if (!TextUtils.isEmpty(requestConfig.contentEncoding))
			request.mReqProperties.put("Content-Encoding", requestConfig.contentEncoding);

		// Header: Range
		{
			// Range is always sent. rangeStart 0 with rangeEnd 0 gives "bytes=0-", while 100 and
			// 199 give "bytes=100-199"; any end not above the start leaves the range open.
			StringBuilder rangeStr = new StringBuilder("bytes=" + requestConfig.rangeStart + "-");
			if (requestConfig.rangeEnd > requestConfig.rangeStart)
				rangeStr.append(requestConfig.rangeEnd);
			request.mReqProperties.put("Range", rangeStr.toString());
		}

		// ServerAddr
		request.mServerList = requestConfig.serverList;

		request.setUserData(requestConfig);
		// started2 becomes true only once the request is fully built, just before it goes to the
		// engine; the early returns above leave it unchanged.
		started2 = true;

		getEngine().sendReq(request);
		FavLog.logDebug(null, 4, "Request sent.");
		// Outgoing traffic is reported, with the body length, only when a body exists.
		if (request.mSendData != null)
			QfavReport.reportTraffic(ModelCenter.getInstance().getFavContext(), true, request.mSendData.length);
	}

	/**
	 * 填写请求配置，返回false时任务直接结束
	 * 
	 * @param request
	 */
	protected abstract boolean buildRequest(HttpNetTask$RequestConfig request);

	/**
	 * 处理应答头和应答数据
	 */
	public abstract boolean handleResponse(HttpNetTask$RequestConfig request,
			HashMap<String, String> response_headers, byte[] data);

	private static INetEngine engine;

	public static HttpNetTask$RequestConfig getRequestConfig(HttpNetTask task)
	{
		return task.requestConfig;
	}

	public static HttpNetReq getRequest(HttpNetTask task)
	{
		return task.request;
	}

	public static boolean isStarted(HttpNetTask task)
	{
		return task.started2;
	}

	public static boolean setStarted(HttpNetTask task, boolean value)
	{
		return(task.started2 = value);
	}

	/**
	 * Lazily creates the one engine shared by every task; the method is synchronized so concurrent
	 * first calls cannot build two.
	 */
	public static synchronized INetEngine getEngine()
	{
		if (engine == null)
		{
			DefaultHttpListener listener = new DefaultHttpListener();
			HttpCommunicator communicator = new HttpCommunicator(listener, 128);
			communicator.a();
			engine = new OldHttpEngine(communicator, true);
		}
		return engine;
	}

}
