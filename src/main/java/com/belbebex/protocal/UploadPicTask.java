/*
 * Reads each picture listed in picInfos from a local path built from its md5 and name extension,
 * loads the whole file into memory, and sends it as the body of an HTTP request through netEngine,
 * with a cookie naming that picture. Responses come back through a(NetResp), which shares
 * errorCount, successCount, resCode, detailCode, detailStr and finished with run. The handler gets
 * a result message (what 9, arg1 resCode, bundle with id and details) from run when a local
 * failure stops the loop, or from a(NetResp) once every picture succeeded or an error is counted.
 * The finished flag stops a second message from being sent.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class UploadPicTask implements INetEngine.INetEngineListener, Runnable {
	protected INetEngine netEngine;
	private Handler handler;
	private long favId;

	/**
	 * Chunk size for each read; the chunks are copied into one array sized to the whole file.
	 */
	private int bufferSize = 10240;
	private int resCode = 3; //0：成功；1：用户错误；2：网络错误 3：内部错误
	
	//如果resCode=1，存储用户错误码，否则存储内部错误码、网络错误码或空
	protected long detailCode = 0; 
	//如果resCode=1,保存用户错误描述，否则保存网络错误描述或者错误内容
	protected String detailStr = "";
	//如果resCode=2，说明网络情况不正常
	protected boolean networkAvailable = true;

	private AppInterface app;

	/**
	 * Elements are cast to VelneliaCommonMessage.PicInfo, and the count is what successCount must
	 * reach.
	 */
	private List picInfos;

	private int successCount = 0;

	private int errorCount = 0;
	
	private boolean finished = false;
	
	/**
	 * Sent in the cookie as the vi value for every picture.
	 */
	protected String uploadKey = "";

	public UploadPicTask(AppInterface app, Handler handler, long favId, List picInfos,
			String uploadKey) {
		this.app = app;

		this.handler = handler;
		this.favId = favId;
		this.picInfos = picInfos;

		netEngine = Util.getNetEngine(this.app);
		this.uploadKey = uploadKey;
	}

	@Override
	public void run() {
		QLog.i("belbebex", 2, "UploadPicTask start:favId=" + favId);

		// With no engine or no network, a made-up response with a set to 1 goes through
		// a(NetResp)'s error branch, so resCode becomes 2, errorCount 1, detailCode 9050, and the
		// failure is reported with networkAvailable false.
		if (netEngine == null || !NetworkUtil.isNetworkAvailable(app.getApplication().getApplicationContext())) {
			NetResp resp = new NetResp(null);
			resp.a = 1;
			resp.a_2 = 9050;
			networkAvailable = false;
			a(resp);
			return;
		}

		// The errorCount check ends the loop once any error is counted, including one counted by
		// a(NetResp).
		for (int i = 0; i < picInfos.size() && errorCount <= 0; i++) {
			VelneliaCommonMessage.PicInfo uploadPicInfo = (VelneliaCommonMessage.PicInfo) picInfos.get(i);

			String picPath = FavoriteFileUtil.getPicFilePath(uploadPicInfo.md5.get(),
					FileUtil.getExtension(uploadPicInfo.name.get()), 0);
			if ((picPath == null) || (picPath == "")) {
				errorCount += 1;
				setError(-3001, "path null");
				break;
			}
			File uploadPic = new File(picPath);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(uploadPic);
			} catch (FileNotFoundException e) {
				errorCount += 1;
				setError(-3001, e.getMessage());
				e.printStackTrace();
				break;
			}

			byte[] b = null;
			byte[] bb = null;
			try {
				b = new byte[this.bufferSize];
				// The cast to int limits this to files that fit in one Java array.
				bb = new byte[(int) uploadPic.length()];
			} catch (Exception e) {
				errorCount += 1;
				setError(-3002, e.getMessage());
				break;
			}

			if ((b == null) || (bb == null)) {
				errorCount += 1;
				this.resCode = 3;
				break;
			}

			int len = 0;
			int i2 = 0;
			try {
				// Each chunk lands at offset i2, so bb fills in file order.
				while ((len = fis.read(b)) != -1) {
					System.arraycopy(b, 0, bb, i2, len);
					i2 += len;
				}
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				errorCount += 1;
				setError(-3003, e.getMessage());
				break;
			}

			// A read that ended short of the file length counts as an internal error, with no new
			// detail code or text.
			if(i2 != uploadPic.length()) {
				errorCount += 1;
				this.resCode = 3;
				break;
			}
			
			HttpNetReq req = new HttpNetReq();
			req.b = 120000L; 
			req.d = 4;
			req.a_3 = this;
			req.a_5 = VelneliaMessageHelper.getUploadUrl();
			req.a = 1;
			req.a_7 = bb;
			req.a_6.put("host", "uploader.collector.velnelia.com");
			req.a_6.put("Content-Type", "");
			req.a_6.put("Connection", "keep-alive");
			// Built for picture i: app.a(), a fixed vt of 1, uploadKey, this picture's pic_id and
			// a fixed appid.
			String cookie = String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d", new Object[] {
					app.a(), Integer.valueOf(1), uploadKey,
					((VelneliaCommonMessage.PicInfo) picInfos.get(i)).pic_id.get(),
					Integer.valueOf(30244) });
			req.a_6.put("Cookie", cookie);
			// Matches bb's length, since the check above made i2 equal the file length.
			req.a_6.put("Content-Length", String.valueOf(uploadPic.length()));
			req.a_6.put("Range", "bytes=0-");
			req.a_6.put("Accept-Encoding", "identity");
			this.netEngine.a(req);

			QfavReport.addFlowCount(this.app, true, req.a_7.length);
		}
		// A picture that failed locally gets no response, so the result is sent here instead.
		// finished keeps a(NetResp) from sending again.
		if ((this.errorCount > 0) && (!this.finished)) {
			this.finished = true;
			QLog.i("belbebex", 2, "UploadPicTask end:favId=" + this.favId + ",resCode="
					+ this.resCode);
			Message msg = Message.obtain();
			msg.what = 9;
			Bundle bd = new Bundle();
			bd.putLong("id", this.favId);
			bd.putLong("detailCode", this.detailCode);
			bd.putString("detailStr", this.detailStr);
			bd.putBoolean("networkAvailable", this.networkAvailable);
			msg.setData(bd);
			msg.arg1 = this.resCode;
			if (this.handler != null)
				this.handler.sendMessage(msg);
		}
	}

	public void a(NetReq req, int writed, int totalLen) {

	}

	/**
	 * With 3 pictures, responses without a nonzero User-ReturnCode raise successCount to 1 and 2
	 * and return early. The third sets resCode 0 and sends. A code such as "1234" sets resCode 1
	 * and detailCode 1234 and sends at once. A code that is not a number leaves detailCode
	 * unchanged.
	 */
	public void a(NetResp resp) {
		if (resp.a != 0) {
			this.resCode = 2;
		}

		if (resp.a == 0) {
			if ((resp.a_4.containsKey("User-ReturnCode"))
					&& (!((String) resp.a_4.get("User-ReturnCode")).equals("0"))) {
				this.errorCount += 1;
				this.resCode = 1;
				try {
					this.detailCode = Long.valueOf(
							(String) resp.a_4.get("User-ReturnCode"))
							.longValue();
				} catch (Exception e) {
				}
				this.detailStr = ((String) resp.a_4.get("User-ReturnCode"));

				QLog.i("belbebex", 2, "UploadPicTask User-ReturnCode="
						+ (String) resp.a_4
								.get("User-ReturnCode"));
			} else {
				this.successCount += 1;
			}
		} else {
			this.errorCount += 1;
			this.resCode = 2;
			this.detailCode = resp.a_2;
			this.detailStr = resp.a_3;
		}

		// Waits for more responses while none failed and not all have succeeded.
		if ((this.errorCount == 0) && (this.successCount != this.picInfos.size())) {
			return;
		}

		if (this.successCount == this.picInfos.size()) {
			this.resCode = 0;
		}

		if (!this.finished) {
			this.finished = true;

			QLog.i("belbebex", 2, "UploadPicTask end:favId=" + this.favId + ",resCode="
					+ this.resCode + ", errDescription:" + resp.a_3);

			Message msg = Message.obtain();
			msg.what = 9;
			Bundle bd = new Bundle();
			bd.putLong("id", this.favId);
			bd.putLong("detailCode", this.detailCode);
			bd.putString("detailStr", this.detailStr);
			bd.putBoolean("networkAvailable", this.networkAvailable);
			msg.setData(bd);

			msg.arg1 = this.resCode;
			if (this.handler != null)
				this.handler.sendMessage(msg);
		}
	}

	/**
	 * Used for local failures: -3001 when the path or file can't be opened, -3002 when buffers
	 * can't be made, -3003 on a read error.
	 */
	protected void setError(int code, String description) {
		this.resCode = 3;
		this.detailCode = code;
		this.detailStr = description;
	}
}
