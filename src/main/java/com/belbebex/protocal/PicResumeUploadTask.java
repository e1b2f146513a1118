/*
 * Uploads a favorite's pictures in resumable slices, one worker per saved resume record. `run`
 * checks the network, matches each stored `PicResumeUploadEntity` to its `PicInfo` by index, and
 * hands one `SendPicRunnable` per record to a shared three-thread pool. Each worker loops on
 * packing a slice from its file offset, sending it and blocking until `onResp` stores the server's
 * next offset and wakes it. The workers share the outer task's one-shot `notifyUI` flag. The first
 * failure reports at once and stops the others, while success is reported only once every worker
 * has finished.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.util.EndianUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 图片断点上传
 */
public class PicResumeUploadTask implements Runnable{

	public static final String TAG = "belbebex|PicResumeUploadTask";
	/**
	 * Written big-endian-converted into the first four bytes of every request header by `packReq`.
	 */
	public static final int MAGIC_NUM = 0xabcd9876;
	public static final int CMD_PIC_UPLOAD = 10000;
	/**
	 * Zero, so no key bytes follow the `UKEY_LEN` field and `SHA_LEN` sits right after it at byte
	 * 18.
	 */
	public static final short UKEY_LEN = 0;
	
	/**
	 * Largest file chunk per request (131072 bytes); the final slice carries whatever remains.
	 */
	public static final int DATA_SLICE_SIZE = 128 * 1024;

	protected AppInterface mApp;
	protected Handler mHandler;
	protected FavoriteData mFavoriteData;
	protected INetEngine mNetEngine;
	protected String mSkey = "";
	private FavoriteList mFavDbMgr = null;
	
	/**
	 * Static, so every task's workers share these three threads, and each worker keeps its thread
	 * blocked while it waits for a response.
	 */
	static ScheduledThreadPoolExecutor sPicUploadScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(3);
	List<SendPicRunnable> mRunnables = new ArrayList<SendPicRunnable>();
	/**
	 * Guards `mHasNotifyUI`, which makes `notifyUI` deliver at most one message per task; workers
	 * also read it to stop once a result has gone out.
	 */
	Object mHasNotifyUILock = new Object();
	boolean mHasNotifyUI = false;
	boolean mIsUnknownHost = false;
	/**
	 * Passed through unchanged into the `editTime` entry of the result bundle.
	 */
	long mEditTime = 0;

	public PicResumeUploadTask(AppInterface app, Handler handler,
			FavoriteData data, String skey, FavoriteList favDbMgr,
			long editTime) {
		mApp = app;
		mSkey = skey;
		mHandler = handler;
		mFavoriteData = data;
		mNetEngine = Util.getNetEngine(app, 0);
		mFavDbMgr = favDbMgr;
		this.mEditTime = editTime;
	}
	
	@Override
	public void run() {
		
		// A missing engine or no connectivity reports result code 2 with `networkAvailable` false,
		// before anything is read from storage.
		if( this.mNetEngine == null || !NetworkUtil.i( this.mApp.getApplication().getApplicationContext() ) ){
			notifyUI(2, 0, "", false);
			return;
		}
		
		List<VelneliaCommonMessage.PicInfo> picList = mFavoriteData.getPicInfoList();
		if( picList == null || picList.isEmpty() ){
			notifyUI(3, -3004, "picList null or empty", true);
			return;
		}
		
		// The stored resume records decide which pictures are uploaded and from which offset;
		// pictures with no record are not sent.
		List<PicResumeUploadEntity> list = mFavDbMgr.getPicResumeUploadEntities( mFavoriteData.getId() );
		if( list == null || list.isEmpty() ){
			notifyUI(3, -3004, "picList null or empty", true);
			return;
		}
		
		SendPicRunnable sendPicRunnable = null;
		for( PicResumeUploadEntity entity : list ){
			
			// One bad index aborts the whole task before any worker is submitted, so no partial
			// upload starts.
			if(entity.mPicIdx < 0 || entity.mPicIdx > picList.size() - 1){
				notifyUI(3, -3004, "picIdx out of bounds, idx="+entity.mPicIdx+",size="+picList.size(), true);
				return;
			}
			
			VelneliaCommonMessage.PicInfo picInfo = picList.get(entity.mPicIdx);
			if( picInfo == null ){
				notifyUI(3, -3004, "picInfo null", true);
				return;
			}
			
			sendPicRunnable = new SendPicRunnable(this.mApp, this.mHandler, this.mFavoriteData, this.mSkey, this.mFavDbMgr, entity, picInfo, this);
			mRunnables.add(sendPicRunnable);
		}
		
		if( mRunnables == null || mRunnables.isEmpty() ){
			return;
		}
		
		// Workers are submitted only after the list is complete, so `isDone` never sees a partly
		// built list.
		for( SendPicRunnable task : mRunnables ){
			sPicUploadScheduledThreadPoolExecutor.execute(task);
		}
	}
	
	/**
	 * True only when no worker still has `mRunning` set; workers clear the flag before calling
	 * this, so the last one to finish sees true.
	 */
	public boolean isDone(){
		if( mRunnables == null || mRunnables.isEmpty() ){
			return true;
		}
		
		for( SendPicRunnable task : mRunnables ){
			if( task.mRunning ){
				return false;
			}
		}

		return true;
	}
	
	/**
	 * The flag is set under the lock before the message is built, so concurrent callers race only
	 * for the flag and the losers return silently.
	 */
	public synchronized void notifyUI(int resCode, int detailCode, String detailStr, boolean isNetworkAvaileble) {
		synchronized (mHasNotifyUILock) {
			if(mHasNotifyUI){
				return;
			}
			mHasNotifyUI = true;
		}
		Message msg = Message.obtain();
		msg.what = VelneliaFacade.MSG_FAV_PIC_UPLOADED;
		Bundle bundle = new Bundle();
		bundle.putLong("id", mFavoriteData.getId());
		bundle.putLong("detailCode", detailCode);
		bundle.putString("detailStr", detailStr);
		bundle.putBoolean("networkAvailable", isNetworkAvaileble);
		bundle.putLong("editTime", this.mEditTime);
		msg.setData(bundle);
		msg.arg1 = resCode;
		if(mHandler!=null)
		{
			mHandler.sendMessage(msg);
		}
		
		// Only non-zero results are logged as errors; a successful completion sends the message
		// without logging.
		if( resCode != 0 ){
			QLog.e(TAG, 1, mFavoriteData.toSimpleString()+",resCode="+resCode+",detailCode="+detailCode
					+",detailStr="+detailStr+",isNetOk="+isNetworkAvaileble);
		}
	}
	
	/**
	 * Uploads one picture: `run` drives the send loop on a pool thread, and `onResp`, called by
	 * the net engine, decides whether the loop continues.
	 */
	class SendPicRunnable extends ProtoBase implements Runnable {
		
		PicResumeUploadEntity mEntity;
		VelneliaCommonMessage.PicInfo mPicInfo;
		/**
		 * Starts true so `isDone` counts a worker as busy from creation until it ends.
		 */
		boolean mRunning = true;
		/**
		 * Monitor for the handshake between `run` waiting and `onResp` setting `mRespArrived`.
		 */
		byte[] mSyncLock = new byte[0];
		boolean mRespArrived = false;
		
		/**
		 * Counts server `ret` 200005 replies over this worker's whole life; it is never reset
		 * after a good slice.
		 */
		int mRet200005RetryTimes = 0;
		/**
		 * Counts replies whose next offset does not pass the local offset; the third such reply
		 * ends the upload.
		 */
		int mOffsetErrRetryTimes = 0;
		
		PicResumeUploadTask mPicResumeUploadTask = null;
		
		public SendPicRunnable(AppInterface app, Handler handler,
				FavoriteData favoriteData, String skey, FavoriteList favDbMgr, PicResumeUploadEntity entity, VelneliaCommonMessage.PicInfo picInfo, PicResumeUploadTask task) {
			super(app, handler, favoriteData, skey);
			mEntity = entity;
			mPicInfo = picInfo;
			mPicResumeUploadTask = task;
 		}

		@Override
		protected void beforeSend(HttpNetReq req) {
			StringBuilder sb = new StringBuilder();
			// The session key and the picture's server id travel in a Cookie header instead of the
			// request body.
			sb.append( String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d", mApp.getCurrentAccountUin(), 1, mSkey, mEntity.mPicSvrId, 30244));
			
			req.mReqUrl = VelneliaMessageHelper.getUploadUrl();
			req.mServerList = QfavSrvAddrManager.getInstance().getSvrAddrList(5);
			req.mReqProperties.put("Cookie", sb.toString());
			req.mReqProperties.put("host", "pic.pieceup.qq.com");
		}

		
		@Override
		public void onResp(NetResp resp) {
			super.onResp(resp);
			
			try{
				if( resp.mResult == 0 ){

					// -3009 is accepted too, because every slice that continues is marked with
					// -3009 through `setErrCode`.
					if( 0 == mDetailCode || -3009 == mDetailCode){

						int[] rets = new int[3];

						if( unpackRsp(rets, mOutputStream.toByteArray()) ){

							// A flag of 1 means the server has the whole file, so the resume
							// record is deleted and the worker ends with success.
							if( 1 == rets[0] ){
								//上传完毕通知UI显示

								PicResumeUploadTask.this.mFavDbMgr.delEntity(mEntity);
								setErrCode(0, 0, "", true);
								mRunning = false;
							}else{
								// The server did not move past the local offset. For example,
								// local 262144 and server 262144 counts as an offset error: the
								// first two are retried from the server's offset, and the third
								// fails with the server `ret` as its detail code.
								if( mEntity.mFileOffset >= rets[1] ){
									if(++ mOffsetErrRetryTimes < 3){
										mEntity.mFileOffset = rets[1];
										if(PicResumeUploadTask.this.mFavDbMgr.updateEntity(mEntity)){
											setErrCode(3, -3009, "", true);
											mRunning = true;
										}else{
											setErrCode(3, -3007, "", true);
											mRunning = false;
										}
									}else{
										setErrCode(1, rets[2], "offset error and retry times > 2. localoffset="+mEntity.mFileOffset+",svroffset="+rets[1], true);
										mRunning = false;
									}
								}else{
									// Normal progress: the record is saved with the new offset
									// before the next slice, so a later task resumes from there;
									// if saving fails, the upload stops with -3007.
									mEntity.mFileOffset = rets[1];
									if(PicResumeUploadTask.this.mFavDbMgr.updateEntity(mEntity)){
										setErrCode(3, -3009, "", true);
										mRunning = true;
									}else{
										setErrCode(3, -3007, "", true);
										mRunning = false;
									}
								}
							}
						}else{
							mRunning = false;
						}
					}else{
						mRunning = false;
					}
				}else{
					mRunning = false;
				}
			}catch(Exception ex){
				// Any parse or storage exception ends this worker with -3005.
				mRunning = false;
				setErrCode(3, -3005, ex.getMessage(), true);
			}finally{
				
				// Another worker has already reported a result, so this one stops even after a
				// good slice.
				synchronized (PicResumeUploadTask.this.mHasNotifyUILock) {
					if(PicResumeUploadTask.this.mHasNotifyUI){
						mRunning = false;
					}
				}
				
				// Must run on every path, or `run` would block forever in `wait()`.
				try{
					synchronized (mSyncLock) {
						mRespArrived = true;
						mSyncLock.notify();
					}
				}catch(Exception ex){
					mRunning = false;
					setErrCode(3, -3008, ex.getMessage(), true);
				}
				// A failure reports at once; a success reports only if every other worker is done
				// too, so the UI gets one success after the last picture.
				if( !mRunning ){
					if( mResCode == 0 ){
						if( PicResumeUploadTask.this.isDone() ){
							PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
						}
					}else{
						PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);	
					}
				}
				
			}
		}

		/**
		 * Only stores the result in the base-class fields; `notifyUI` is what delivers it.
		 */
		void setErrCode(int resCode, int detailCode, String detailStr, boolean isNetworkAvaileble){
			mResCode = resCode;
			mDetailCode = detailCode;
			mDetailStr = detailStr;
			mIsNetworkAvaileble = isNetworkAvaileble;
		}
		
		@Override
		public void run() {
			// Each early failure in this method reports directly, because no response will ever
			// arrive to trigger `onResp`.
			if( TextUtils.isEmpty(mEntity.mPicSvrId) ){
				setErrCode(3, -3004, "picSvrId="+mEntity.mPicSvrId, true);
				mRunning = false;
				PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			File target = null;
			// The local copy is found by the picture's md5 and name; a missing or zero-length file
			// fails with -3001.
			String localPath = FavoriteFileUtil.getPicFilePath( mPicInfo.md5.get(),
					FileUtil.e( mPicInfo.name.get() ),
					0L);

			if( TextUtils.isEmpty(localPath) || (target = new File (localPath)) == null || !target.exists()){
				setErrCode(3, -3001, "local file does't exist, localpath="+localPath, true);
				mRunning = false;
				PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			long length = target.length();
			if( length == 0 ){
				setErrCode(3, -3001, "local file length is 0, localpath="+localPath, true);
				mRunning = false;
				PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			// This digest goes into every slice header, so it is computed once per upload and not
			// per slice.
			byte[] sha =  FileManagerUtil.e(localPath);
			if( sha == null || sha.length <= 0  ){
				setErrCode(3, -3001, "get sha fail, localpath="+localPath, true);
				mRunning = false;
				PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			byte[] data;
			
			// A stale offset is discarded: for example, offset 500000 on a 300000-byte file
			// restarts at 0, as does a negative offset.
			if( length <= mEntity.mFileOffset || mEntity.mFileOffset < 0){
				mEntity.mFileOffset = 0;
			}
			
			do{
				data = packReq(target, (int) mEntity.mFileOffset, sha);
				if( data == null ){
					setErrCode(3, -3004,
							"send data null. picsvrid="+mEntity.mPicSvrId+",localPath="+localPath+",fileoffset="+mEntity.mFileOffset, true);
					mRunning = false;
					PicResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
					break;
				}

				// Cleared before sending, so a response for this slice cannot be mistaken for the
				// previous one's signal.
				synchronized (mSyncLock) {
					mRespArrived = false;
				}
				// If the send is not accepted, no response will come, so the loop ends without
				// waiting.
				if( !sendReq(this, data, false, false) ){
					mRunning = false;
					break;
				}

				// A loop around `wait()` guards against spurious wakeups; `mRunning`, set by
				// `onResp`, then decides whether another slice follows.
				try {
					synchronized (mSyncLock) {
						while( !mRespArrived ){
							mSyncLock.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					mRunning = false;
					break;
				}
			}while(mRunning);
			
			
		}

		/**
		 * @param target 文件
		 * @param offSet 文件读取偏移量
		 * @param sha 文件sha
		 * @return 请求包，失败时返回null
		 */
		public byte[] packReq(File target, int offSet, byte[] sha) {
			RandomAccessFile access;
			try {
				access = new RandomAccessFile(target, "r");
			} catch (FileNotFoundException e) {
				setErrCode(3, -3001, e.getMessage(), true);
				QLog.e("belbebex", 1, "FNFE, localpath="+target.getAbsolutePath());
				return null;
			}
			
			// Bytes left from the offset; the slice is capped at `DATA_SLICE_SIZE`. For example, a
			// 300000-byte file at offset 262144 leaves 37856 bytes, all sent in one slice.
			int fileLen = (int) (target.length() - offSet);
			int reallyLen = fileLen > DATA_SLICE_SIZE ? DATA_SLICE_SIZE : fileLen;
			byte[] binaryBody;
			
			// 16字节包头: MAGIC_NUM(4) CMD(4) 置0(4) LENGTH(4)
			// 包体: UKEY_LEN(2) SHA_LEN(2) SHA FLEN(4) OFFSET(4) LEN_SLICE(4) SLICE
			int bodyOffset = 2 + 2 + sha.length + 4 + 4 + 4;
			
			// With a 20-byte digest the body prefix is 36 bytes, so a 37856-byte slice needs
			// 36+37856+16=37908 bytes; header bytes 8 to 11 stay zero from array initialization.
			binaryBody = new byte[bodyOffset + reallyLen + 16];

			if(QLog.isDevelopLevel())
			{
				QLog.d(TAG, 4, "packReq:picid="+mEntity.mPicSvrId+",filelen="+target.length()+",fileoffset="+offSet+",left="+fileLen+",shouldRead="+reallyLen+",shalen="+sha.length+"picUri="+mPicInfo.uri.get());
			}
			
			System.arraycopy(EndianUtil.a(MAGIC_NUM), 0, binaryBody, 0, 4);  																	/* MAGIC_NUM */
			System.arraycopy(EndianUtil.a(CMD_PIC_UPLOAD), 0, binaryBody, 4, 4);																/* CMD */
			// `LENGTH` counts only the body (prefix plus slice), not the 16-byte header: 37892 in
			// the example above.
			System.arraycopy(EndianUtil.a(reallyLen + bodyOffset), 0, binaryBody, 4 + 4 + 4, 4);												/* LENGTH */
			System.arraycopy(EndianUtil.a(UKEY_LEN), 0, binaryBody, 16, 2);																		/* UKEY_LEN */
			System.arraycopy(EndianUtil.a((short) sha.length), 0, binaryBody, 16 + 2, 2);														/* SHA_LEN */
			System.arraycopy(sha, 0, binaryBody, 16 + 2 + 2, sha.length);																		/* SHA */
			System.arraycopy(EndianUtil.a(( int )target.length()), 0, binaryBody, 16 + 2 + 2 + sha.length, 4);								/* FLEN */
			System.arraycopy(EndianUtil.a(offSet), 0, binaryBody, 16 + 2 + 2 + sha.length + 4, 4);											/* OFFSET */
			System.arraycopy(EndianUtil.a(reallyLen), 0, binaryBody, 16 + 2 + 2 + sha.length + 4 + 4, 4);										/* LEN_SLICE */
			
			// Reads repeat until the slice is full, because a single `read` may return fewer
			// bytes; `bodyOffset` moves forward so each read appends after the previous one.
			int bytesRead = 0;
			int offSet_tmp = 0;
			try {
				while(reallyLen > bytesRead) {
					access.seek(offSet + bytesRead);
					// End of file stops the loop early, and the short count is caught as -3003
					// below.
					if( (offSet_tmp = access.read(binaryBody, bodyOffset + 16, (reallyLen - bytesRead))) < 0 ){
						break;
					}
					bytesRead += offSet_tmp;
					bodyOffset += offSet_tmp;
				}
				access.close();
			} catch (IOException e) {
				e.printStackTrace();
				setErrCode(3, -3003, e.getMessage(), true);
				return null;
			}finally{
				// Closes the file again on every exit, including the early return after an
				// `IOException`.
				com.tencent.biz.common.util.Util.a(access);
			}
			
			// A short read fails the slice, so a partly filled buffer is never sent.
			if( bytesRead != reallyLen ){
				setErrCode(3, -3003, "read fail bytesRead="+bytesRead+",shouldRead="+reallyLen, true);
				return null;
			}
			
			return binaryBody;
		}

		
		public boolean unpackRsp(int[] out, byte[] rsp) {

			// Reply layout read below: magic(4), `ret`(4), four skipped bytes, body size(4), then
			// a one-byte flag and a four-byte next offset. `ret` is copied into `out[2]` before it
			// is checked.
			if( out.length != 3 ){
				return false;
			}
			
			if( rsp == null ){
				setErrCode(3, -3005, "uppack rsp fail null pkg", true);
				return false;
			}
			
			try{
				int pos = 0;
				int magicNum = EndianUtil.a(rsp, pos);
				pos += 4;
				int ret = EndianUtil.a(rsp, pos);
				out[2] = ret;
				pos += 4;
				
				// `ret` 200005 is tolerated up to three times, and the fourth fails with result
				// code 1. Any other non-zero `ret` fails at once with the server's value as the
				// detail code.
				if(ret != 0)
				{
					if(200005 == ret)  // 200005错误最多重试3次
					{
						mRet200005RetryTimes ++;
						if(mRet200005RetryTimes > 3)
						{
							setErrCode(1, ret, "ret="+ret+",200005retrytimes="+mRet200005RetryTimes, true);
							return false;
						}
					}
					else
					{
						setErrCode(1, ret, "ret="+ret+",200005retrytimes="+mRet200005RetryTimes, true);
						return false;
					}
				}
				// Any short or malformed reply throws here or below and is turned into -3005 by
				// the catch.
				pos += 4;
				int bodySize = EndianUtil.a(rsp, pos);
				
				pos += 4;
				
				/* FLAG */
				out[0] = rsp[pos++];
				
				/* NEXT_OFFSET */
				out[1] = EndianUtil.a(rsp, pos);

				if(QLog.isDevelopLevel())
				{
					QLog.d(TAG, 4, "upackRsp:picid="+mEntity.mPicSvrId+",ret="+ret+",flag="+out[0]+",nextoffset="+out[1]+",magicNum="+magicNum+",bodylen="+bodySize+",picUri="+mPicInfo.uri.get());
				}
			}catch(Exception ex){
				setErrCode(3, -3005, "uppack rsp pkg exp:"+ex.getMessage(), true);
				return false;
			}

			return true;
		}

	}

}
