/*
 * Sends one packed request message over HTTP through the app's net engine and turns the reply into
 * a Handler message for the UI. A subclass packs its message and calls sendReq. sendReq may gzip
 * the pack, adds cookie and encoding headers, and points the engine's output at a fresh
 * mArrayOutputStream. The engine then calls onResp, which inflates a gzip body, checks the
 * User-ReturnCode header, unpacks the message, reads space and prompt info from its head and hands
 * the body to dealResponse. The result fields mResCode, mDetailCode and mDetailStr, together with
 * the space and prompt fields, are shared across these steps, and SendMsgToUI copies them into the
 * outgoing Bundle.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.SpaceUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.transfile.ServerAddr;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ProtoBase implements INetEngine.INetEngineListener
{
	protected String TAG = "belbebex.ProtoBase";
	
	protected AppInterface mApp;
	/**
	 * Session key placed in the Cookie header of each request as the vi value.
	 */
	protected String mSkey = "";
	protected INetEngine mNetEngine;
	/**
	 * Receives the raw response body of the most recent sendReq. It is created fresh there and
	 * read in onResp.
	 */
	protected ByteArrayOutputStream mArrayOutputStream = null;
	/**
	 * Decoded response body: a gunzipped copy of mArrayOutputStream, or that same stream when the
	 * reply is not gzip.
	 */
	protected ByteArrayOutputStream mOutputStream = null;
	protected Handler mHandler;
	protected int mResCode = 3;		// 0 suc. 1 svr err, 2 other err. 3 unknown, default
	/**
	 * Numeric error detail. It holds the User-ReturnCode value, the transport error code or the
	 * unpacked message's nErrCode, and 0 means no error was recorded.
	 */
	protected long mDetailCode = 0;
	protected String mDetailStr = "";
	/**
	 * Cleared only when sendReq finds no net engine or no network, and reported to the UI as
	 * networkAvailable.
	 */
	protected boolean mIsNetworkAvaileble = true;
	protected FavoriteData mFavoriteData;
	
	protected boolean mIsUnkownHost = false;

	public ProtoBase(AppInterface app, Handler handler, FavoriteData favData, String skey)
	{
		mApp = app;
		mSkey = skey;
		mHandler = handler;
		mFavoriteData = favData;
	}

	/**
	 * Called by the net engine, or directly by sendReq when offline. An mResult of 0 means the
	 * transport succeeded; any other value records mResCode 2 with the engine's error code and a
	 * diagnostic string built from the response properties.
	 */
	public void onResp(NetResp resp)
	{
		mOutputStream = new ByteArrayOutputStream();
		if(resp.mResult == 0)
		{
			// Decode with gzip if needed
			boolean useGzip = false;
            // Header names and the gzip value are matched case-insensitively, so
            // "content-encoding: GZIP" also enables decompression.
            Iterator it = resp.mRespProperties.keySet().iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                if (key.equalsIgnoreCase("Content-Encoding"))
                {
                    if (resp.mRespProperties.get(key).equalsIgnoreCase("gzip"))
                    {
                        useGzip = true;
                        break;
                    }
                }
            }
            if(useGzip)
            {
                try
                {
                	byte[] res = mArrayOutputStream.toByteArray();
                	if(QLog.isDevelopLevel())
                	{
                		QLog.i("belbebex", 4, "Response gzip data length=" + res.length);
                	}
                    // Inflates the raw body in 2048-byte chunks into mOutputStream. An IOException
                    // is printed and not rethrown.
                    GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(res));
                    
                    byte[] buf = new byte[2048];
                    int readLen = 0;
                    int totalRead = 0 ;
                    while((readLen = gis.read(buf)) != -1)
                    {
                    	mOutputStream.write(buf, 0, readLen);
                    	totalRead += readLen;
                    }
                    
                    gis.close();
                    if(QLog.isDevelopLevel())
                	{
                		QLog.i("belbebex", 4, "Response data length=" + totalRead);
                	}
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
            	// Without gzip both fields refer to the same stream, so no copy is made.
            	mOutputStream = mArrayOutputStream;
            }
            // A non-zero User-ReturnCode header marks a server error (mResCode 1) before the body
            // is parsed. For example, "215021" becomes mDetailCode 215021, which SendMsgToUI
            // reports as space_not_enough.
            if(resp.mRespProperties.containsKey("User-ReturnCode"))
            {
            	String returnCode = resp.mRespProperties.get("User-ReturnCode");
            	if(!returnCode.equals("0"))
            	{
            		QLog.i("belbebex", 1, "User-ReturnCode=" + returnCode);
            		mResCode = 1;
            		try
            		{
            			mDetailCode = Long.valueOf(returnCode);
            			mDetailStr = returnCode;
            		}
            		catch(Exception ex)
            		{
            			mDetailCode = -1;
            			mDetailStr = ex.getMessage().toString();
            		}
            	}
            }
            // 收藏后台流量统计
            QfavReport.a(mApp, false, mArrayOutputStream.size());
		}
		else
		{
			// Transport failure: mResCode 2 with the engine's code. Since mResult is non-zero, the
			// body is not parsed below.
			mResCode = 2;
			mDetailCode = resp.mErrCode;
			mDetailStr = "ErrDesc: " + resp.mErrDesc 
					+ ", KeyReason: " + resp.mRespProperties.get("netresp_param_reason") 
					+ ", KeyFirstUseIp: " + resp.mRespProperties.get("firstserverip")
					+ ", KeyUseUrl: " + resp.mRespProperties.get("param_url") 
					+ ", KeyUseServerIp: " + resp.mRespProperties.get("serverip");
			
			Util.usrLog(TAG, getClass().getSimpleName() + "|onResp| end:resCode=" + resp.mErrCode + ", errDescription:" + resp.mErrDesc
					+ ", keyReason: " + resp.mRespProperties.get("netresp_param_reason"));
			Util.colorLog(TAG, getClass().getSimpleName() + "|onResp|"
					+ "KeyReason: " + resp.mRespProperties.get("netresp_param_reason") 
					+ ", KeyFirstUseIp: " + resp.mRespProperties.get("firstserverip")
					+ ", KeyUseUrl: " + resp.mRespProperties.get("param_url") 
					+ ", KeyUseServerIp: " + resp.mRespProperties.get("serverip"));
		}
		
		// 断点续传的上传任务不在这里解析回包
		if(!(this instanceof PicResumeUploadTask.SendPicRunnable)
				&& !(this instanceof FileResumeUploadTask.SendFileRunnable)
				&& resp.mResult == 0 && mDetailCode == 0)
		{
			// Parse and Send to UI
			byte[] responseData = mOutputStream.toByteArray();
			// Parsing happens only after a transport success with mDetailCode still 0, and never
			// for the resume-upload runnables. Space and prompt info are read from the head even
			// when the message itself reports an error.
			VelneliaMsg msgRsp = VelneliaMessageHelper.unpackMsg(responseData);
			// step1. read space and prompt info from the head
			parseReturnSpace(msgRsp.getMsgHead());
			parseReturnPromptMsg(msgRsp.getMsgHead());
			// dealResponse runs only when nErrCode is 0; otherwise mResCode becomes 1 with the
			// message's code. Subclass onResp overrides post the UI message after this returns.
			if(msgRsp.nErrCode == 0)
			{
	        	dealResponse(resp, msgRsp);
			}
			else
			{
				QLog.i("belbebex", 1, getClass().getSimpleName() + " end:ErrCode=" + msgRsp.nErrCode);
				mResCode = 1;
				mDetailCode = msgRsp.nErrCode;
			}
		}
	}

	/**
	 * Endpoint URL for each request; subclasses may override it.
	 */
	protected String getReqUrl()
	{
		return VelneliaMessageHelper.getUrl();
	}
	
	/**
	 * Convenience overload with no user data and the address list QfavSrvAddrManager returns for
	 * 4.
	 */
	public boolean sendReq(INetEngine.INetEngineListener netEngineListener, byte[] reqPack, boolean gzipResponse, boolean gzipRequestPack)
	{
		return sendReq(netEngineListener, reqPack, gzipResponse, gzipRequestPack, null,
				QfavSrvAddrManager.getInstance().getSvrAddrList(4));
	}
	
	/**
	 * Builds and dispatches one HTTP request. It returns false when nothing could be sent, and in
	 * that case onResp has already run with a synthesized failure. userData travels on the request
	 * and comes back as resp.mReq.getUserData().
	 */
	public boolean sendReq(INetEngine.INetEngineListener netEngineListener, byte[] reqPack, boolean gzipResponse, boolean gzipRequestPack, Object userData, List<ServerAddr> serverList)
	{
		if(QLog.isDevelopLevel())
		{
			QLog.i("belbebex", 4, "Request data length=" + reqPack.length);
		}
		
		// Gzip the pack
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Holds the compressed body. If compression throws, gzipRequestPack is reset, so the raw
		// pack is sent without a Content-Encoding header.
		byte[] writedata = null;
		if(gzipRequestPack)
		{
			try
	        {
	            GZIPOutputStream gos = new GZIPOutputStream(baos);
	            gos.write(reqPack);
	            gos.close();
	            writedata = baos.toByteArray();
	        } 
	        catch (IOException e)
	        {
	            e.printStackTrace();
	            gzipRequestPack = false;
	        }
		}
		if(gzipRequestPack && QLog.isDevelopLevel())
		{
			QLog.i("belbebex", 4, "Request gzip data length=" + writedata.length);
		}
		
		// Create NetReq
		HttpNetReq req = new HttpNetReq();
		// Replies are delivered to this instance's onResp whatever listener argument was passed.
		req.setUserData(userData);
		req.mCallback = this;
		req.mReqUrl =getReqUrl();
		req.mServerList = serverList;
		req.mHttpMethod = 1;
		if(gzipRequestPack)
		{
			req.mSendData = writedata;
		}
		else
		{
			req.mSendData = reqPack;
		}
		// A fresh stream per request receives the body from the engine. onResp reads it, so it
		// must stay in place until that callback has run.
		mArrayOutputStream = new ByteArrayOutputStream();
		req.mOutStream = mArrayOutputStream;
		req.mStartDownOffset = 0;
		
		// With uin 12345 and skey "k" the cookie reads uin=12345;vt=1;vi=k;appid=30244.
		String cookie = String.format("uin=%s;vt=%d;vi=%s;appid=%d", mApp.getCurrentAccountUin(), 1, mSkey, 30244);
		req.mReqProperties.put("Cookie", cookie);
		req.mReqProperties.put("host", getReqHost());
		// The offset is always 0 here, so the header asks for the whole body: "bytes=0-".
		req.mReqProperties.put("Range", "bytes=" + req.mStartDownOffset + "-");
		if(gzipResponse)
		{
			req.mReqProperties.put("Accept-Encoding", "gzip");
		}
		if(gzipRequestPack)
		{
			req.mReqProperties.put("Content-Encoding", "gzip");
		}
		req.mPrioty = 1;
		
		mNetEngine = Util.getNetEngine(mApp, 0);
		// With no engine or no network, a response with mResult 1 and error code 0 goes straight
		// to onResp on the calling thread. Subclass result handling therefore runs before sendReq
		// returns.
		if(mNetEngine == null || !NetworkUtil.i(mApp.getApplication().getApplicationContext()))
		{
			NetResp resp = new NetResp(req);
			resp.mResult = 1;
			resp.mErrCode = 0;
			mIsNetworkAvaileble = false;
			onResp(resp);
			return false;
		}
		else
		{
			// beforeSend runs only on this path. Traffic is reported with the size actually sent,
			// compressed or not.
			beforeSend(req);
			mNetEngine.sendReq(req);
			QfavReport.a(mApp, true, req.mSendData.length);
			return true;
		}
	}
	
	/**
	 * Hook called just before the request is handed to the net engine; it is empty here.
	 */
	protected void beforeSend(HttpNetReq req)
	{
		
	}
	
	/**
	 * Hook for an unpacked reply with nErrCode 0. Subclasses read their body type and set mResCode
	 * to 0; if left empty, mResCode keeps its prior value.
	 */
	public void dealResponse(NetResp resp, VelneliaMsg msg)
	{
		
	}
	
	protected String getReqHost()
	{
		return "collector.example";
	}
	
	@Override
	public void onUpdateProgeress(NetReq req, long curOffset, long totalLen)
	{
		
	}
	
	/**
	 * Space figures from the last reply head that carried both values. Once set, mHasSpaceReturn
	 * stays true for later sends.
	 */
	boolean mHasSpaceReturn = false;
	long mTotalSpace = 0;
	long mUseSpace = 0;
	String mPromptMsg = null;
	/**
	 * A null head is ignored. Total and used space must both be present; a lone field leaves the
	 * previous values.
	 */
	public void parseReturnSpace(VelneliaCommonMessage.MsgHead msgHead)
	{
		if(msgHead == null)
		{
			return ;
		}
		
		if(msgHead.total_space.has() && msgHead.used_space.has())
		{
			mHasSpaceReturn = true;
			mTotalSpace = msgHead.total_space.get();
			mUseSpace = msgHead.used_space.get();
			Util.usrLog(TAG, this.getClass().getSimpleName() + "|parseReturnSpace|totalSpace=" + mTotalSpace + ",usedSpace=" + mUseSpace);
		}
	}
	
	/**
	 * Keeps the last prompt seen; a head without one leaves the previous value.
	 */
	public void parseReturnPromptMsg(VelneliaCommonMessage.MsgHead msgHead)
	{
		if(msgHead != null && msgHead.promptmsg.has())
		{
			mPromptMsg = msgHead.promptmsg.get();
			Util.usrLog(TAG, this.getClass().getSimpleName() + "|parseReturnPromptMsg|promptMsg=" + mPromptMsg);
		}
	}
	
	/**
	 * Adds the error detail and network flag to a new Bundle and forwards it to the three-argument
	 * overload.
	 */
	protected void SendMsgToUI(Object content, int what)
	{
		Bundle param = new Bundle();
		param.putLong("detailCode", mDetailCode);
		param.putString("detailStr", mDetailStr);
		param.putBoolean("networkAvailable", mIsNetworkAvaileble);
		SendMsgToUI(content, what, param);
	}
	
	/**
	 * Adds space data, space_not_enough and prompt_msg to param, then posts a Message with what =
	 * msgId, arg1 = mResCode, and is_suc true only for mResCode 0. Without a Handler nothing is
	 * posted.
	 */
	protected void SendMsgToUI(Object content, int msgId, Bundle param)
	{
		if(mHasSpaceReturn)
		{
			param.putLong("total_space", mTotalSpace);
			param.putLong("used_space", mUseSpace);
			// 根据返回的空间数据更新空间状态
			SpaceUtil.setSpaceFlag(mApp.getAccount(), mTotalSpace, mUseSpace);
			boolean isSpaceNoEnough = SpaceUtil.getSpaceFlag(mApp.getAccount());
			param.putBoolean("space_not_enough", isSpaceNoEnough);
		}
		// Server code 215021 forces space_not_enough to true even when the head carried no space
		// figures.
		if(mResCode == 1 && mDetailCode == 215021L)
		{
			param.putBoolean("space_not_enough", true);
			Util.usrLog(TAG, this.getClass().getSimpleName() + "|SendMsgToUI|svr err, space unavailable");
		}
		
		if(!TextUtils.isEmpty(mPromptMsg))
		{
			param.putString("prompt_msg", mPromptMsg);
		}
		boolean isSuc = mResCode == 0;
		param.putBoolean("is_suc", isSuc);
		Message msg = Message.obtain();
		msg.what = msgId;
		msg.arg1 = mResCode;
		msg.obj = content;
		msg.setData(param);
		if(mHandler != null)
		{
			mHandler.sendMessage(msg);
		}
	}
}
