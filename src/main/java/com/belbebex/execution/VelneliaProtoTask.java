/*
 * Template for Velnelia protocol requests carried over HttpNetTask. buildRequest fills the cookie,
 * URL and server list, plus a packed head and a body that comes from the subclass's
 * buildRequestBody. handleResponse checks the return-code header, unpacks the reply, checks both
 * error codes and passes the response body to handleRspBody. Each failure fires 2003 and finishes
 * the task, while success leaves finishing to handleRspBody.
 */
package com.belbebex.execution;

import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.communication.BaseContext;
import com.belbebex.communication.ModelCenter;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.protocal.VelneliaMsg;
import com.belbebex.util.FavLog;

import java.util.HashMap;
import java.util.Locale;

public abstract class VelneliaProtoTask extends HttpNetTask
{
	private final int cmdId;

	/**
	 * 网络请求模板。
	 * 
	 * @param context
	 * @param parent
	 * @param cmdId
	 *            协议命令号
	 */
	public VelneliaProtoTask(BaseContext context, TaskNode parent, int cmdId)
	{
		super(context, parent);
		this.cmdId = cmdId;
	}

	/**
	 * 填写Cookie、请求路径、服务器地址和消息体
	 * 
	 */
	@Override
	protected final boolean buildRequest(HttpNetTask$RequestConfig request)
	{
		String skey = getContext().getFavContext().getSkey2();
		// Without a session key the task fires 2003 with 2 and returns false, so startWork ends it
		// before sending.
		if (TextUtils.isEmpty(skey))
		{
			FavLog.logError(null, 1, "Task-" + getTaskName() + "-" + hashCode()
					+ " fail, no SKey.");
			fireEvent(2003, 2);
			return false;
		}

		// 消息请求头
		request.cookie = String.format(
				Locale.getDefault(),
				"uin=%s;vt=%d;vi=%s;appid=%d",
				getContext().getFavContext().getUin(),
				1,
				skey,
				30244);

		// 消息请求路径
		request.url = VelneliaMessageHelper.getUrl();

		// ServerAddrs
		request.serverList = QfavSrvAddrManager.getInstance().getSvrAddrList(4);

		// 请求消息体
		VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(
				1,
				cmdId,
				ModelCenter.getInstance().getAppRuntime(),
				skey);
		VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
		VelneliaCommonMessage.ReqMsgBody reqBody = new VelneliaCommonMessage.ReqMsgBody();
		// A false result from buildRequestBody means no body is packed and nothing is sent.
		if (buildRequestBody(reqBody))
		{
			body.ReqMsg_body.set(reqBody);
			request.sendData = VelneliaMessageHelper.packMsg(head, body);
		}
		else
			return false;
		return true;
	}

	/**
	 * 返回false时不发送请求
	 * 
	 * @param body
	 * @return
	 */
	protected abstract boolean buildRequestBody(VelneliaCommonMessage.ReqMsgBody body);

	@Override
	public boolean handleResponse(HttpNetTask$RequestConfig config,
			HashMap<String, String> headers, byte[] data)
	{
		boolean success = false;
		String errMsg = null;
		String promptMsg = "";
		// A missing header gives null, which fails the "0" check and yields "VelneLia
		// User-ReturnCode error: null".
		String rc = headers.get("User-ReturnCode");
		if ("0".equals(rc))
		{
			VelneliaMsg velneliaMsg = VelneliaMessageHelper.unpackMsg(data);
			VelneliaCommonMessage.MsgHead commRsp = velneliaMsg.getMsgHead();
			// nErrCode comes from unpacking and retcode from the server head. Both must be 0
			// before the body is handled, and a reply without a body still counts as failure.
			if (velneliaMsg.nErrCode == 0)
			{
				if (commRsp.retcode.get() == 0)
				{
					if (commRsp.used_space.has())
						getContext().getFavContext().getFileProxy().setFileId(commRsp.used_space.get());
					VelneliaCommonMessage.MsgBody rspMsg = velneliaMsg.getMsgBody();
					if (rspMsg != null && rspMsg.has())
					{
						handleRspBody(rspMsg.RspMsg_body);
						success = true;
					}
					else
						errMsg = "VelneLia response no MsgBody.";
				}
				else
				{
					errMsg = "VelneLia MsgHead: ret=" + commRsp.retcode.get()
							+ ", msg=" + commRsp.retmsg.get();
					promptMsg = commRsp.promptmsg.get();
				}
			}
			else
			{
				errMsg = "VelneLia response error: " + velneliaMsg.nErrCode;
				promptMsg = commRsp.promptmsg.get();
			}
		}
		else
			errMsg = "VelneLia User-ReturnCode error: " + rc;

		// Failures fire 2003 with 4, 1, the log message and the prompt, and a non-empty prompt is
		// also posted to the main handler. The method returns true in every case.
		if (!success)
		{// error handler
			fireEvent(
					2003,
					4,
					1,
					errMsg,
					promptMsg);
			if (!TextUtils.isEmpty(promptMsg))
				FavExecutors.getInstance().getMainHandler()
						.post(new PromptMessageTask(promptMsg));
			finish();
		}
		return true;
	}

	protected abstract void handleRspBody(VelneliaCommonMessage.RspMsgBody rspBody);

}
