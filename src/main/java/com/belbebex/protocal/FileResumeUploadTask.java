/*
 * Uploads the local files of one favorite item to a file server in resumable slices and reports a
 * single result to a Handler. run() loads the saved resume entities for the favorite, pairs each
 * with its file description, and queues one SendFileRunnable per file on a static single-thread
 * executor shared by every task. Each runnable sends at most one slice per request, blocks on its
 * lock until onResp parses the reply, saves the server's next offset and loops. Success and
 * failure both end in notifyUI, which delivers only the first message it is given.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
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

// 文件续传上传任务
public class FileResumeUploadTask implements Runnable{
	
	protected String mSkey = "";
	protected AppInterface mApp;
	protected Handler mHandler;
	protected FavoriteData mFavoriteData;
	protected INetEngine mNetEngine;
	private FavoriteList mFavDbMgr = null;
	List<SendFileRunnable> mRunnables = new ArrayList<SendFileRunnable>();
	/**
	 * Guards mHasNotifyUI, which is read by every SendFileRunnable in onResp and set once by
	 * notifyUI.
	 */
	Object mHasNotifyUILock = new Object();
	boolean mHasNotifyUI = false;
	/**
	 * Only passed back to the Handler in the result bundle under "editTime".
	 */
	long mEditTime = 0;
	public static final String TAG = "belbebex|FileResumeUploadTask";
	public static final int CMD_FILE_UPLOAD = 1007; // 文件続传上传 0x3EF
	/**
	 * Upper bound on the file bytes carried by one request, so a 300000-byte file goes out as
	 * slices of 131072, 131072 and 37856 bytes.
	 */
	public static final int DATA_SLICE_SIZE = 131072;
	public static final int MAGIC_NUM = -1412589450;
	public static final short UKEY_LEN = 0x00; // 透穿key长度, 暂不使用此功能
	/**
	 * Static with one thread, so runnables from all tasks run one after another and a runnable
	 * blocked in wait holds up every runnable queued behind it.
	 */
	static ScheduledThreadPoolExecutor sFileUploadScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
	boolean mIsUnknownHost = false;
	
	public FileResumeUploadTask(AppInterface app,Handler handler, FavoriteData favoriteData, String skey, FavoriteList favDbMgr, long editTime)
	{
		mApp = app;
		mSkey = skey;
		mHandler = handler;
		mFavoriteData = favoriteData;
		mNetEngine = Util.getNetEngine(mApp,0);
		mFavDbMgr = favDbMgr;
		mEditTime = editTime;
	}
	
	@Override
	public void run() {
		// Sends result code 2 with networkAvailable false and starts no upload.
		if (mNetEngine == null || !NetworkUtil.i(mApp.getApplication().getApplicationContext())) {// 网络不可用
			notifyUI(2, 0,"",false);
			return;
		}
		List<VelneliaCommonMessage.FileInfo> fileList = mFavoriteData.getFileInfo();
		if (fileList == null || fileList.isEmpty()) 
		{
			notifyUI(3,-3004,"picList null or empty",true);
			return;
		}
		
		// Entities are the saved resume records for this favorite's id; each one names a file by
		// its index into fileList.
		List<FileResumeUploadEntity> listEntity = mFavDbMgr.getFileResumeUploadEntities(mFavoriteData.getId());
		if (listEntity == null || listEntity.isEmpty())
		{
			notifyUI(3,-3004,"fileList null or empty",true);
			return;
		}
		
		VelneliaCommonMessage.FileInfo fileInfo;
		SendFileRunnable runnable;
		// Every entity is checked before any runnable is queued, so one bad entity reports -3004
		// and nothing is uploaded.
		for (FileResumeUploadEntity entity : listEntity) 
		{
			// The index must lie in [0, size-1]; with three files, index 3 fails here.
			if (entity.mFileIdx < 0 || entity.mFileIdx > fileList.size()-1)
			{
				notifyUI(3,-3004,"picIdx out of bounds, idx="+entity.mFileIdx+",size="+fileList.size(),true);
				return;
			}
			
			fileInfo = fileList.get(entity.mFileIdx);
			if(fileInfo == null)
			{
				notifyUI(3,-3004,"fileInfo null",true);
				return;
			}
			Util.colorLog(TAG, "fileinfo: size = " + fileInfo.size.get());
			
			runnable = new SendFileRunnable(mApp, mHandler, mFavoriteData, mSkey, mFavDbMgr, entity, fileInfo, this);
			mRunnables.add(runnable);
		}
		
		for(Runnable r : mRunnables)
		{
			sFileUploadScheduledThreadPoolExecutor.execute(r);
		}
	}
	
	/**
	 * Returns true only when no runnable still has mRunning set; since mRunning starts true,
	 * runnables still waiting in the executor count as busy.
	 */
	public boolean isDone()
	{
		if (mRunnables == null || mRunnables.isEmpty())
			return true;
		
		for (SendFileRunnable runnable : mRunnables) 
		{
			if (runnable.mRunning)
				return false;
		}
		return true;
	}
	
	/**
	 * Only the first call sends a message; the flag is tested and set under mHasNotifyUILock, so
	 * concurrent callers see exactly one winner. arg1 carries resCode, and 0 means success.
	 */
	public synchronized void notifyUI(int resCode,int detailCode, String detailStr, boolean isNetOk){
		synchronized (mHasNotifyUILock) {
			if (mHasNotifyUI) {
				return;
			}
			mHasNotifyUI = true;
		}
		
		Message msg = Message.obtain();
		msg.what = VelneliaFacade.MSG_FAV_FILE_UPLOADED;
		
		Bundle bundle = new Bundle();
		bundle.putLong("id", mFavoriteData.getId());
        bundle.putLong("detailCode", detailCode);
        bundle.putString("detailStr", detailStr);
        bundle.putBoolean("networkAvailable", isNetOk);
        bundle.putLong("editTime", mEditTime);
        msg.setData(bundle);
        
        msg.arg1 = resCode;
        if(mHandler != null){
        	mHandler.sendMessage(msg);
        }
        // Only non-zero result codes are written to the error log.
        if (resCode != 0) {
        	QLog.e(TAG, 1, mFavoriteData.toSimpleString()+",resCode="+resCode+",detailCode="+detailCode+",detailStr="+detailStr+",isNetOk="+isNetOk);
        }
	}
	
	 /**
	  * Uploads one file: run() sends a slice and waits on mSyncLock, onResp parses the reply,
	  * updates mEntity.mFileOffset and notifies, and run() loops while mRunning stays true.
	  */
	 class SendFileRunnable extends ProtoBase implements Runnable
	 {
		 boolean mRunning= true;
		 byte[] mSyncLock = new byte[0];
		 VelneliaCommonMessage.FileInfo mFileInfo;
		 /**
		  * Counts replies with return code 200005; the fourth such reply fails the upload.
		  */
		 int mRet200005RetryTimes = 0;
		 /**
		  * Counts replies whose offset did not move past the local one.
		  */
		 int mOffsetErrRetryTimes = 0;
		 FileResumeUploadTask mFileResumeUploadTask = null;
		 FileResumeUploadEntity mEntity;

		 public SendFileRunnable(AppInterface app,
				 Handler handler, 
				 FavoriteData data, 
				 String skey, 
				 FavoriteList favDbMgr, 
				 FileResumeUploadEntity entity, 
				 VelneliaCommonMessage.FileInfo fileinfo, 
				 FileResumeUploadTask fileResumeUploadTask)
		 {
			super(app,handler, data, skey);
			// Starting at 0 lets the first reply pass the parse gate in onResp.
			mDetailCode = 0;
			mEntity = entity;
			mFileInfo = fileinfo;
			mFileResumeUploadTask = fileResumeUploadTask;
		 }
		 
		@Override
		protected void beforeSend(HttpNetReq req) {
			// Session cookie carrying the account uin, mSkey and the server-side file id; vt and
			// appid are fixed values.
			String cookie =String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d"
									,mApp.getCurrentAccountUin()
									,1
									,mSkey
									,mEntity.getUploadFileInfo().file_id.get()
									,30244);
			
			// Host and port come from the upload info saved in the entity, so a resumed upload
			// goes back to the same server.
			req.mReqUrl = "http://" + mEntity.getUploadFileInfo().host.get() +":" + mEntity.getUploadFileInfo().port.get() + "/ftn_handler";;
			req.mReqProperties.put("Cookie", cookie);
			req.mReqProperties.put("host", mEntity.getUploadFileInfo().host.get());
		}

		/**
		 * 处理上传回包
		 */
		@Override
		public void onResp(NetResp resp) {
			super.onResp(resp);
            try {
            	Util.colorLog(TAG, "resp.mResult = " + resp.mResult + ", mDetailCode = " + mDetailCode);
            	
            	// 请求成功且此前状态正常时才解析回包
            	if (
            			(resp.mResult == 0)
            			&& (0 == mDetailCode || -3009 == mDetailCode))
                {
            		// 解包
                    int[] rsp = new int[3];
                    
                    // rsp receives the done flag, the server's next offset and the server return
                    // code.
                    if (unpackRsp(rsp, mOutputStream.toByteArray())) {
                    	Util.colorLog(TAG, "rsp[0] = " + rsp[0] + ", rsp[1] = " + rsp[1] + ", rsp[2] = " + rsp[2]);
                    	if (1 == rsp[0]) {// 上传完成
                    		// The finished file's resume record is removed so it is not uploaded
                    		// again.
                    		FileResumeUploadTask.this.mFavDbMgr.delEntity(mEntity);
    						setErrCode(0, 0, "", true);
                    		mRunning = false;
                    	}else{
                    		// Continues if the server offset advanced past the local one, or
                    		// allows two stalled replies: the counter reaches 1 and 2, then on the
                    		// third stall it reaches 3 and the upload fails with the server code.
                    		if (mEntity.mFileOffset < rsp[1] || ++mOffsetErrRetryTimes < 3)
                    		{
                    			// The server offset is saved before the next slice so a later task
                    			// resumes from it; if saving fails the upload stops with -3007.
                    			mEntity.mFileOffset = rsp[1];
                    			if (FileResumeUploadTask.this.mFavDbMgr.updateEntity(mEntity))
                    			{
                    				mRunning = true;
                    				setErrCode(3, -3009, "", true);
                    			}else{
                    				setErrCode(3, -3007, "", true);
                    				mRunning = false;
                    			}
                    		}else{
                    			setErrCode(1, rsp[2], "offset error and retry times > 2. localoffset=" +mEntity.mFileOffset+",svroffset="+rsp[1], true);
                            	mRunning = false;
                    		}
                    	}
					} else {
						mRunning = false;
					}
                } else {
                	mRunning = false;
                }
            } catch (Exception e) {
            	mRunning = false;
            	setErrCode(3, -3005, e.getMessage(), true);
            }finally 
            {  
            	// Another runnable has already reported a result, so this one stops after the
            	// current reply.
            	synchronized (FileResumeUploadTask.this.mHasNotifyUILock) {
        			if (FileResumeUploadTask.this.mHasNotifyUI) {
        				mRunning = false;
        			}
        		}
            	try {
            		// Wakes run(), which is blocked in mSyncLock.wait() until this reply is
            		// handled.
            		synchronized (mSyncLock) {
            			mSyncLock.notify();
            		}
            	} catch (Exception e) {
            		 setErrCode(3, -3008, e.getMessage(), true);
                     // 有失败的，则结束这个请求
                     mRunning = false;
				}
            	// 所有请求成功或出现了包回错误再回包、或者已经回包
            	if (!mRunning) {// 出现发送失败、回包错误或者已经回包
					// A success is reported only when every runnable of the task has finished; any
					// failure is reported at once and, via notifyUI, blocks all later reports.
					if (mResCode == 0) {
						if (FileResumeUploadTask.this.isDone()) {
							// 结束，通知args1
							FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr,mIsNetworkAvaileble);
						}
					}else{
						// 结束，通知args1
						FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr,mIsNetworkAvaileble);
					}	
            	}
            }
         }
		
		/**
		 * Stores the outcome in the base-class fields that onResp later passes to notifyUI.
		 */
		void setErrCode(int res,int detailCode,String detailStr,boolean isNetOk)
		{
			// 保存结果信息
			mResCode = res;
            mDetailCode = detailCode;
            mDetailStr = detailStr;
            mIsNetworkAvaileble = isNetOk;
		}
		 
		@Override
		public void run() {
			if (mEntity.getUploadFileInfo() == null)
			{
				setErrCode(3, -3004, "getUploadFileInfo == null", true);
				mRunning = false;
				return;
			}
			// The local copy is looked up by the file's md5.
			String localpath = FavoriteFileUtil.getShortVideoPath(mFileInfo.md5.get());
			// These early failures notify directly because no request is sent and onResp will
			// never run.
			if(TextUtils.isEmpty(localpath) || !new File(localpath).exists()){
				setErrCode(3, -3001, "local file does't exist, localpath=" + localpath, true);
				mRunning = false;
				FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			File f = new File(localpath);
			if (f.length() == 0)
			{
				setErrCode(3, -3001, "local file length is 0, localpath=" + localpath, true);
				mRunning = false;
				FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			byte[] sha = FileManagerUtil.e(localpath);
			if(sha == null || sha.length <= 0){
				setErrCode(3, -3001, "get sha fail, localpath=" + localpath, true);
				mRunning = false;
				FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
				return;
			}
			
			// A stored offset that is negative or at or past the end restarts the whole file; for
			// a 1000-byte file an offset of 1000 becomes 0.
			if (f.length() <= mEntity.mFileOffset || mEntity.mFileOffset < 0) {
				mEntity.mFileOffset = 0;
			}
			do 
			{
				// Offsets are sent as 32-bit ints, matching the zero high words written by
				// packReq.
				byte[] sendData = packReq(f, (int)mEntity.mFileOffset, sha);
				if (sendData == null)
				{
					setErrCode(3, -3004,
							"send data null. filesvrid=" +mEntity.getUploadFileInfo().file_id.toString() + ",localPath="+localpath + ",fileoffset="+mEntity.mFileOffset, true);
					mRunning = false;
					FileResumeUploadTask.this.notifyUI(mResCode, (int) mDetailCode, mDetailStr, mIsNetworkAvaileble);
					return;
				}
				try {
					// sendReq is called while holding mSyncLock, so a notify from onResp on
					// another thread can only run after wait has released the lock, and the wakeup
					// is not lost.
					synchronized (mSyncLock) {
						if (sendReq(this, sendData, false, false))
						{
							mSyncLock.wait();
						}else{
							mRunning = false;
							return;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					mRunning = false;
					return;
				}
			} while (mRunning);
		 }
		 
		 /**
		  * 打包续传上传请求：16字节包头，之后依次为
		  * UkeyLen : 2 字节
		  * Ukey : 变长
		  * FileSha1Size : 2 字节
		  * FileSha1 : 变长
		  * FileSize : 4 字节
		  * FileOffset : 4 字节
		  * DataLen : 4 字节
		  * FileSizeH : 4 字节
		  * FileOffsetH : 4 字节
		  * Data : 变长
		  * @param f			本地文件
		  * @param fileOffset	本次上传的起始偏移
		  * @param sha			文件sha
		  * @return 请求包，失败返回null
		  */
		public byte[] packReq(File f, int fileOffset, byte[] sha) {
			RandomAccessFile accessFile = null;
			try {
				accessFile = new RandomAccessFile(f, "r");
			} catch (FileNotFoundException e) {
				setErrCode(3, -3001, e.getMessage(), true);
				QLog.e("belbebex", 1, "FNFE, localpath=" + f.getAbsolutePath());
				return null;
			}
			// Remaining bytes, capped below at one slice.
			int dataLen = (int) (f.length() - fileOffset);// 本次上传多少
			if (dataLen > DATA_SLICE_SIZE)
			{
				dataLen = DATA_SLICE_SIZE;
			}
	
			// Everything after the 16-byte header except the file data; with an 8-byte key and a
			// 20-byte sha it is 2+8+2+20+20 = 52, so a 37856-byte slice gives a 37924-byte array.
			int headLen = 2 /*UKeyLen*/ +
						  mEntity.getUploadFileInfo().check_key.get().toByteArray().length /*UKey*/ +
						  2 /* sha1Len */ + 
						  sha.length /* sha1 */ + 
						  4 /* file size */ + 
						  4 /* file offset */ + 
						  4 /* frame data len */ + 
						  4 /*file_size_h*/ +
					      4 /*file_offset_h*/;
			// A fresh array is zero-filled, so the reserved header word and unused bytes stay 0.
			byte[] sendData = new byte[16 // head head
			                          + headLen
			                          + dataLen
			                          ];
			Util.clrLog(TAG, "headLen=" + 16);
			
			if (QLog.isDevelopLevel()) {
				QLog.d(TAG, 4, "packReq:fileid=" + mEntity.getUploadFileInfo().file_id + ",filelen=" + f.length() + ",fileoffset=" + fileOffset + ",left=" + (int) (f.length() - fileOffset) + ",shouldRead=" + dataLen );
			}
			int skeyIdx = 0;
			
			{// 1.mPkgHeader
				// MAGIC_NUM
				System.arraycopy(EndianUtil.a(MAGIC_NUM), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,MAGIC_NUM=" + MAGIC_NUM);
				
				// CMD
				System.arraycopy(EndianUtil.a(CMD_FILE_UPLOAD), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,CMD_FILE_UPLOAD=" + CMD_FILE_UPLOAD);
				
				// reserved
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,reserved");
				
				// BODY LEN
				System.arraycopy(EndianUtil.a(headLen + dataLen), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,bodyLen=" + (headLen + dataLen));
			}
	
			{// mBodyInfo
				// UKEY Length
				byte[] ukey = mEntity.getUploadFileInfo().check_key.get().toByteArray();
				System.arraycopy(EndianUtil.a((short) ukey.length), 0, sendData, skeyIdx, 2);
				skeyIdx += 2;
				System.arraycopy(ukey, 0, sendData, skeyIdx, ukey.length);
				skeyIdx += ukey.length;
				Util.clrLog(TAG, ukey.length + " bytes,ukey");
				
				// sha1 len
				System.arraycopy(EndianUtil.a((short) sha.length), 0, sendData, skeyIdx, 2);
				skeyIdx += 2;
				// sha1
				System.arraycopy(sha, 0, sendData, skeyIdx, sha.length);
				skeyIdx += sha.length;
				Util.clrLog(TAG, sha.length + " bytes,sha=" + getLogStr(sha));
	
				// file size 上传文件时，FileSize为整个文件的长度
				System.arraycopy(EndianUtil.a((int) mFileInfo.size.get()), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,FileSize=" + mFileInfo.size.get());
	
				// file offset 
				System.arraycopy(EndianUtil.a(fileOffset), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,Offset=" + fileOffset);
	
				// frame data len
				System.arraycopy(EndianUtil.a(dataLen), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,DataLen=" + dataLen);
				
				// file_size_h 0
				System.arraycopy(EndianUtil.a(0), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,file_sizeH=0");

				// file_offset_h 0
				System.arraycopy(EndianUtil.a(0), 0, sendData, skeyIdx, 4);
				skeyIdx += 4;
				Util.clrLog(TAG, "4 bytes,offsetH=0");

				int readed = 0;
				try {
					// Seeks to fileOffset+readed before each read and writes straight into
					// sendData, repeating until dataLen bytes are read or read returns a negative
					// count.
					for (int read = 0; dataLen > readed; readed += read, skeyIdx += read) {
						accessFile.seek(fileOffset + readed);
						read = accessFile.read(sendData, skeyIdx, dataLen - readed);
						if (read < 0) {
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					setErrCode(3, -3003, e.getMessage(), true);
					return null;
				} finally {
					com.tencent.biz.common.util.Util.a(accessFile);
				}
				// A short read, such as a file that shrank after dataLen was computed, yields null
				// instead of a partly filled packet.
				if (readed != dataLen) {
					setErrCode(3, -3003, "read fail bytesRead=" + readed + ",shouldRead=" + dataLen, true);
					return null;
				}
			}
			return sendData;
		}
		
		/**
		 * Writes each byte as a signed decimal followed by a space, so {1, -2} becomes "1 -2 ".
		 */
		public String getLogStr(byte[] bs){
			String localStr = "";
			for (byte i : bs) {
				localStr += String.format("%d ", i);
			}
			return localStr;
		}
		
		/**
		 * 解释回包
		 * @param rsp
		 *            保存回包解析结果，rsp[0]表示是否断点传完成, rsp[1]表示断点offset，rsp[2]回包的错误码
		 * @param input
		 *            回包
		 * @return 解包失败返回false
		 */
		public boolean unpackRsp(int[] rsp, byte[] input) {
			if (rsp.length != 3) {
				return false;
			}
			if (input == null) {
				setErrCode(3, -3005, "uppack rsp fail null pkg", true);
				return false;
			}
			
			try {
				// MAGIC
				int idx = 0x00;
				int magicNum = EndianUtil.a(input, idx);
				idx += 0x04;
				
				int rspCode = EndianUtil.a(input, idx);
				rsp[2] = rspCode;
				idx += 0x04;
				
				// Any non-zero code other than 200005 fails at once; 200005 is let through three
				// times and fails on the fourth.
				if (0 != rspCode
						&& (200005 != rspCode || ++mRet200005RetryTimes > 3))
					{
						setErrCode(1, rspCode, "ret=" + rspCode + ",200005retrytimes=" + mRet200005RetryTimes, true);
						return false;
					}
				
				// reserved
				idx += 0x04;
				
				// Bodylen
				int bodyLen = EndianUtil.a(input, idx);
				idx += 0x04;
				//FileUploginterface ack data
				rsp[0] = input[idx];
				idx += 0x01;
				rsp[1] = EndianUtil.a(input, idx);
				idx += 0x04;
				
				if (QLog.isDevelopLevel()) {
					QLog.d(TAG, 4, "upackRsp:file_id=" + mEntity.getUploadFileInfo().file_id.get() + ",ret=" + rspCode + ",flag=" + rsp[0] + ",nextoffset=" + rsp[1] + ",magicNum=" + magicNum + ",bodylen=" + bodyLen);
				}
				
				return true;
			} catch (Exception e) {
				setErrCode(3, -3005, "uppack rsp pkg exp:" + e.getMessage(), true);
			}
			return false;
		}
	}
	 
		 
}
