/*
 * Downloads one favorite's file over HTTP through an INetEngine and reports progress and the
 * outcome to a Handler as Messages that carry a Bundle and the FavoriteData. The caller gets a
 * DownloadProperties from newProperties, fills it and passes it to setProperties before run,
 * because run, the callbacks and isTaskOf all read it. run configures the shared HttpNetReq and
 * either sends it or, when offline, calls onResp directly; the engine then calls
 * onUpdateProgeress, fixReq on resume and onResp. mTaskState gates these callbacks, so that after
 * stop or a first result, later callbacks do nothing.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.transfile.NetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.transfile.ServerAddr;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadFileTask implements RunnableTask,INetEngine.INetEngineListener{
    private AppInterface mApp;
    public INetEngine mNetEngine;
    private HttpNetReq mNetReq;
    private Handler mHandler;
    private FavoriteData mFavoriteData;
    private DownloadProperties mDownloadProperties;
    
    public static final String TAG = "DownloadFileTask";
    public static final String FAVORITE_ID = "favoriteId";
    public static final String DOWNLOAD_ID = "downloadId";
    public static final int SIZE_ONE_MB = 1048576;
    
    /** http 请求错误码 */
    private int    mResCode             = 3;
    /** http 请求详细错误码 */
    protected long mDetailCode          = 0;
    /** http 请求错误详情 */
    protected String mDetailStr         = "";
    /** 网络可用? */
    protected boolean mIsNetworkAvaileble    = true;
    
    // 0:new  1:running  2:over
    AtomicInteger mTaskState = new AtomicInteger(INIT);

    /**
     * 用于断点下载，收包中断、失败及重头下载时，会回调该接口修改后续的URL值。
     * */
    protected INetEngine.IBreakDownFix mBreakDownFix       = new INetEngine.IBreakDownFix() {
        // Called on a resume. It moves the start offset past the bytes already written and zeroes
        // that count so they are not added twice. Example: offset 0 with 500000 bytes written
        // gives offset 500000 and the header "bytes=500000-".
        public void fixReq(NetReq req, NetResp resp) {
            if (req == null || resp == null)
                return;

            if (req instanceof HttpNetReq) {
                HttpNetReq httpReq = (HttpNetReq) req;
                httpReq.mStartDownOffset += resp.mWrittenBlockLen;
                resp.mWrittenBlockLen = 0;

                // An offset beyond a known expected size restarts the download from zero. Example:
                // downloadSize 400000 with offset 500000 resets the offset to 0.
                if (mDownloadProperties.downloadSize > 0
                        && mDownloadProperties.downloadSize < httpReq.mStartDownOffset) {
                    httpReq.mStartDownOffset = 0;
                }
                String range = "bytes=" + httpReq.mStartDownOffset + "-";
                httpReq.mReqProperties.put("Range", range);

                // fix url
                String url = httpReq.mReqUrl;
                // Everything after the last "range=" is replaced by the new offset. Example:
                // "…&range=0" becomes "…&range=500000".
                if (url.contains("range=")) {
                    url = url.substring(0, url.lastIndexOf("range=")) + "range=" + httpReq.mStartDownOffset;
                    httpReq.mReqUrl = url;
                }

                QLog.i(TAG, 1, "fixReq:uuid=" + mFavoriteData.mUuid + ",range=" + range);
            }
        }

    };
    
    /**
     * Download settings that must be set before run. A downloadSize of 0 skips the final size
     * check, a positive value must equal the file length, and a negative value always fails the
     * check.
     */
    public class DownloadProperties{
        public long downloadId                     = -1;
        public String downloadUrl                = null;
        public String downloadTmpPath            = null;
        public String downloadSavePath           = null;
        /**
         * With a temp path set, true makes the engine write to the temp path, and onResp then
         * passes that path through renameFile. False makes it write straight to the save path.
         */
        public boolean renameIfExsist            = true;
        public String downloadCookie             = null;
        public List<ServerAddr> serverAddrs      = null;
        public long downloadSize                 = 0;
    }
    
    public void setProperties(DownloadProperties properties){
        mDownloadProperties=properties;
    }
    
    public DownloadProperties newProperties(){
        return new DownloadProperties();
    }
    
    public DownloadFileTask(AppInterface app, Handler handler, FavoriteData data) {
        this.mApp = app;
        this.mHandler = handler;
        this.mFavoriteData = data;
        this.mNetReq = new HttpNetReq();
    }

    public boolean isAtStateOf(int state) {
        return state == this.mTaskState.get();
    }

    /**
     * A running task has its request cancelled. Either way the task is marked over, so a run()
     * that has not started yet returns at once.
     */
    public void stop() {
    	// Only a request already handed to the engine is cancelled. STOPPED is set either way,
    	// which also makes a later onResp or progress callback return at once.
    	if (RUNNING == mTaskState.get()) {
        	mNetEngine.cancelReq(mNetReq);
    	}
    	mTaskState.set(STOPPED);
    }
    
    @Override
    public void run() {
        mNetEngine = Util.getNetEngine(mApp, 0);
        if (isAtStateOf(STOPPED)) return;

        mTaskState.set(RUNNING);// running
        mNetReq.mExcuteTimeLimit = 120000;// 120s
        mNetReq.mContinuErrorLimit = 4;
        mNetReq.mCallback = this;
        mNetReq.mHttpMethod = 0;
        mNetReq.mReqUrl = mDownloadProperties.downloadUrl;
        
        // The output path chosen here becomes temppath in onResp. The save path is used directly
        // unless a temp path exists and renameIfExsist is true.
        if (!TextUtils.isEmpty(mDownloadProperties.downloadTmpPath)) {
            mNetReq.mTempPath = mDownloadProperties.downloadTmpPath;
            if(mDownloadProperties.renameIfExsist){
                mNetReq.mOutPath=mDownloadProperties.downloadTmpPath;
            }else{
                mNetReq.mOutPath=mDownloadProperties.downloadSavePath;
            }
        } else {
            mNetReq.mOutPath = mDownloadProperties.downloadSavePath;
        }
        if(!TextUtils.isEmpty(mDownloadProperties.downloadCookie)){
            mNetReq.mReqProperties.put("Cookie", mDownloadProperties.downloadCookie);
        }
        if(mDownloadProperties.serverAddrs!=null&&!mDownloadProperties.serverAddrs.isEmpty()){
            mNetReq.mServerList = mDownloadProperties.serverAddrs;
        }

        // Each run starts from byte 0. fixReq advances this offset on resumes.
        mNetReq.mStartDownOffset = 0;   
        mNetReq.mReqProperties.put("Range", "bytes=" + mNetReq.mStartDownOffset + "-");
        mNetReq.mReqProperties.put("Accept-Encoding", "identity");
        mNetReq.mBreakDownFix = mBreakDownFix;
        
        mNetReq.mPrioty = 1; // 要优先下载
    	// When there is no engine or NetworkUtil.i returns false, a failed response is built and
    	// handed to onResp on this thread. onResp then reports mResCode 2 with networkAvailable
    	// false.
    	if (mNetEngine == null || !NetworkUtil.i(mApp.getApplication().getApplicationContext())) {
    		NetResp resp = new NetResp(mNetReq);
    		resp.mResult = 1;
            resp.mErrCode = 9004;
            mIsNetworkAvaileble = false;
            onResp(resp);
    	} else {
    		mNetEngine.sendReq(mNetReq);
    		Util.colorLog(TAG, "run:uuid=" + mFavoriteData.mUuid 
    				+ ",url=" +mDownloadProperties.downloadUrl
    				+ ",savepath=" + mDownloadProperties.downloadSavePath);
    	}
    }

    @Override
    public void onResp(NetResp resp) {
    	boolean downloadSucceed=false;
    	// Check then set makes the first result final. A task stopped earlier sends no result
    	// message.
    	if(isAtStateOf(STOPPED)) return;
    	mTaskState.set(STOPPED);
    	
        if (resp.mResult == 0) {
            // rsp code
            String returnCode = resp.mRespProperties.get("User-ReturnCode");
            // A missing User-ReturnCode header counts as success, just like "0".
            if (returnCode == null || returnCode.equals("0")) {
                downloadSucceed = true;
            } else {
                downloadSucceed = false;
                mResCode = 1;
                try {
                	mDetailStr = returnCode;
                    // A non-numeric code leaves mDetailCode unchanged, and the exception text
                    // replaces the code in mDetailStr.
                    mDetailCode = Long.valueOf(returnCode);
                } catch (Exception e) {
                	mDetailStr = e.toString();
                }
            	Util.colorLog(TAG, "onResp:error->uuid=" + mFavoriteData.mUuid 
            			+ ",result=" + mResCode + ",retcode" + mDetailCode + ",errmsg="+ mDetailStr);
            }
        } else {
            // Transport failure: no file checks run, and finalSavePath is reported as the engine's
            // output path.
            downloadSucceed = false;
            mResCode = 2;
            mDetailCode = resp.mErrCode;
            mDetailStr = resp.mErrDesc;
        	Util.colorLog(TAG, "onResp:error->uuid=" + mFavoriteData.mUuid 
        			+ ",result=" + mResCode + ",retcode" + mDetailCode + ",errmsg="+ mDetailStr);
        }
        String temppath=mNetReq.mOutPath;
        if(downloadSucceed){
            // Only an output path that differs from the save path goes through renameFile. A null
            // return leads to detail code -80007.
            if(!mDownloadProperties.downloadSavePath.equals(temppath)){
                temppath=renameFile(temppath,mDownloadProperties.downloadSavePath,mDownloadProperties.renameIfExsist);
            }
            
            if(!TextUtils.isEmpty(temppath)){
                File file=new File(temppath);
                if(file.exists()&&(file.length()>0)){
                    // Example: an expected size of 2048 with a 2000-byte file gives mResCode 3 and
                    // -80006. An expected size of 0 accepts any non-empty file.
                    if(0!=mDownloadProperties.downloadSize&&(mDownloadProperties.downloadSize<=0||mDownloadProperties.downloadSize!=file.length()))
                    {
                        mResCode=3;
                        mDetailCode = -80006L;
                        QLog.i(TAG, 1, "onResp:error->uuid=" + mFavoriteData.mUuid + ",downlaodsize="+mDownloadProperties.downloadSize+",filesize="+file.length());
                    }else{
                        mResCode=0;
                        mDetailCode = 0;
                        Util.colorLog(TAG, "onResp:succ->uuid=" + mFavoriteData.mUuid 
                                + ",finalsavepath=" +temppath);
                    }
                    QfavReport.a(mApp, false,file.length());
                }else{
                    mResCode=3;
                    mDetailCode = -80005L;
                    Util.colorLog(TAG, "onResp:error->uuid=" + mFavoriteData.mUuid 
                            + ",filepath("+temppath+") not exsist.");
                }
            }else{
                mResCode=3;
                mDetailCode = -80007L;
                Util.colorLog(TAG, "onResp:error->uuid=" + mFavoriteData.mUuid 
                        + ",filepath("+mDownloadProperties.downloadSavePath+") rename failed.");
            }
        }
        
        // filesize comes from the response's total length, not the local file. finalSavePath may
        // be null after a failed rename.
        Bundle bundle = new Bundle();
        bundle.putLong(DOWNLOAD_ID, mDownloadProperties.downloadId);
        bundle.putLong("detailCode", mDetailCode);
        bundle.putLong("filesize", resp.mTotalFileLen);
        bundle.putString("downloadUrl", mDownloadProperties.downloadUrl);
        bundle.putString("downloadSavePath", mDownloadProperties.downloadSavePath);
        bundle.putString("finalSavePath", temppath);
        bundle.putString("detailStr", mDetailStr);
        bundle.putBoolean("networkAvailable", mIsNetworkAvaileble);
        
        Message msg = Message.obtain();
        msg.what = VelneliaFacade.MSG_FAV_FILE_DOWNLOADED;
        msg.arg1 = mResCode;
        msg.setData(bundle);
        msg.obj=mFavoriteData;
        if(mHandler!=null)
            mHandler.sendMessage(msg);
        
    }

    public void onUpdateProgeress(NetReq req, long progress, long totalprogress) {
        // Progress is sent only while the task is RUNNING, so none follows stop or a result.
        if(!this.isAtStateOf(RUNNING)) return;
        
        Bundle bundle = new Bundle();
        bundle.putLong(DOWNLOAD_ID, mDownloadProperties.downloadId);
        bundle.putLong("downloadSize", progress);
        bundle.putLong("totalSize", totalprogress);
        bundle.putString("downloadUrl", mDownloadProperties.downloadUrl);
        bundle.putString("downloadSavePath", mDownloadProperties.downloadSavePath);
        
        Message msg = Message.obtain();
        msg.what = VelneliaFacade.MSG_FAV_FILE_DOWNLOAD_PROGRESS;
        msg.obj=mFavoriteData;
        msg.setData(bundle);
        msg.obj = mFavoriteData;
        if(mHandler!=null)
            mHandler.sendMessage(msg);
    }
    
    /**
     * Returns the path the file ended up at, or null. A free target is tried first. An occupied
     * one is either refused (rename false) or replaced by a numbered name.
     */
    public String renameFile(String fromPath,String toPath,boolean rename){
        boolean fromPathExist=FavoriteFileUtil.hasFile(toPath);
        if(!fromPathExist){
            if(FileUtils.d(fromPath, toPath)||FileUtils.e(fromPath,toPath)) return toPath;
            return null;
        }else if(!rename) return null;
        
        // rename toPath and retry
        int index = toPath.lastIndexOf(".");
        String suffix="";
        String filename = toPath;
        if(index>0){
            suffix=toPath.substring(index,toPath.length());
            filename = toPath.substring(0, index);
        }
        index=0;
        // Tries indices 1 to 127. The first name not yet taken is the only one attempted; if both
        // FileUtils calls return false there, null is returned without trying further names.
        while(++index<128){
            String fn=filename+"("+index+")"+suffix;
            if(FavoriteFileUtil.hasFile(fn)) continue;
            
            if(FileUtils.d(fromPath, fn)||FileUtils.e(fromPath,fn)) return fn;
            return null;
        }
        return null;
    }
    
    /**
     * Matches a Bundle from buildTaskInfo against this task. Missing keys default to -1, so such a
     * Bundle matches only a task whose ids are both -1.
     */
    public boolean isTaskOf(Bundle b) {
        long favId = b.getLong(FAVORITE_ID, -1);
        long downloadId=b.getLong(DOWNLOAD_ID,-1);
        if (favId != mFavoriteData.getId() 
                || downloadId!=this.mDownloadProperties.downloadId)
            return false;
        return true;
    }
    
    /**
     * Builds the Bundle of ids that isTaskOf compares against.
     */
    public static Bundle buildTaskInfo(long favoriteId,long downloadId){
        Bundle bundle = new Bundle();
        bundle.putLong(FAVORITE_ID, favoriteId);
        bundle.putLong(DOWNLOAD_ID, downloadId);
        return bundle;
    }
}
