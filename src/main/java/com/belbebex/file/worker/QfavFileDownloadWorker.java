/*
 * Drives one favorite file download through two asynchronous phases: first it asks the favorite
 * service for a download address, then it asks the service to fetch the file into a temporary path
 * and a final path. The caller fills the shared DownloadContext with setDownloadData and then
 * calls downloadFile. Results come back through onFavoriteEvent, which advances
 * DownloadContext.state and reports every change to the Callback. A URL already obtained is reused
 * for ten minutes, and address requests are retried both in a local loop and on a main-thread
 * timer. A successful download writes the saved path back into the favorite's custom data.
 */
package com.belbebex.file.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FLog;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;

import cooperation.belbebex.QfavReport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件请求下载地址和下载
 */
public class QfavFileDownloadWorker implements FavoriteService.EventListener{

      public final String TAG ="QfavFileDownloadWorker";

      /**
       * Ten minutes in milliseconds (10*60*1000 = 600000), so a URL requested at time t is reused
       * by downloadFile until t + 600000.
       */
      public final long URL_EXPIRED_TIMEOUT = 10*60*1000l;//10分钟

      private QfavAppInterface mAppInterface = null;
      private DownloadContext mDownloadContext = null;
      private Callback mCallback = null;
      private FavoriteData mFavoriteData = null;
      /**
       * Passed to the service when the transfer starts and when it is cancelled; progress and
       * completion events are accepted only when their second argument equals this value.
       */
      private long mDownloadId = -1; //当前下载文件taskid
      /**
       * Bound to the main looper, so the request-timeout runnable posted by downloadFile always
       * runs on the main thread.
       */
      private Handler mTimeoutHandler = new Handler(Looper.getMainLooper());


      public QfavFileDownloadWorker(QfavAppInterface appInterface,long downloadId,Callback callback)
      {
          mAppInterface = appInterface;
          mCallback = callback;
          mDownloadId = downloadId;

          mDownloadContext = new DownloadContext();



      }

      public boolean isAtState(int state){
          return state == this.mDownloadContext.state;
      }

      /**
       * GETURL_FINISH counts as active as well, so a worker whose address has just arrived is not
       * restarted by downloadFile and still accepts completion events.
       */
      public boolean isDownloading(){
          return DownloadContext.STATE_REQUESTURL == this.mDownloadContext.state
                  || DownloadContext.STATE_DOWNLOADING == this.mDownloadContext.state
                  || DownloadContext.STATE_GETURL_FINISH == this.mDownloadContext.state;
      }

    // 设置下载参数
    public boolean setDownloadData( FavoriteData data,int downloadFormat,String downloadPath)
    {
        // Takes the file summary from the favorite's collection summary and hands it to the
        // overload below.
        VelneliaCommonMessage.CollectionSummary collectionSummary = data.getCollectionSummary();
        return setDownloadData(data, collectionSummary.file_summary.get(), downloadFormat, downloadPath);
    }

    // The same, with the file summary given by the caller.
    public boolean setDownloadData(FavoriteData data, VelneliaCommonMessage.FileSummary fileSummary, int downloadFormat, String downloadPath)
    {
        // Only records parameters; nothing is requested until downloadFile runs. Always returns
        // true.
        mDownloadContext.format = downloadFormat;
        mDownloadContext.downloadPath = downloadPath;
        mDownloadContext.favoriteId = data.getId();
        mDownloadContext.fileSize = fileSummary.src_file_info.size.get();
        mDownloadContext.fileId = fileSummary.src_file_info.fid.get();

        mDownloadContext.downloadFileName = fileSummary.src_file_info.name.get();
        // The name placed in the download URL's fname parameter comes from file_info when the
        // summary has it, otherwise from the source file name.
        if(fileSummary.file_info.has()){
            mDownloadContext.downloadFTNFileName = fileSummary.file_info.name.get();
        }
        else{
            mDownloadContext.downloadFTNFileName = mDownloadContext.downloadFileName;
        }
        mFavoriteData = data;
        return  true;
    }

    public boolean downloadFile()
    {
        long  currentTime = 0;
        boolean ret = false;
        int retry = 0;

        // An active worker (requesting, address received or downloading) is left alone and
        // reported as success.
        if(this.isDownloading()){
           FLog.i(null, 4, "Downloading, " + mDownloadContext.toString());
           return true;
        }

        // Set to false by an earlier server response that forbade the file; after that, every call
        // fails after pushing the unchanged context to the callback.
        if(!mDownloadContext.isAllowDownload){
            notifyContextUpdate();
            return false;
        }


        // Registered before any request so that the address response cannot be missed; it is
        // removed again on completion or after a successful cancel.
        mAppInterface.getFavoriteService().addListener(this);

        //如果已经取得url且url没有过期，则直接下下载
        currentTime = System.currentTimeMillis();
        // Reuse path: the previous run finished and left a URL, and that URL is younger than
        // URL_EXPIRED_TIMEOUT, measured from when it was requested. The state jumps to
        // GETURL_FINISH and the transfer starts without asking the server for a new address.
        if(DownloadContext.STATE_FINISH == mDownloadContext.state && !TextUtils.isEmpty(mDownloadContext.downloadUrl) && currentTime <= mDownloadContext.downloadTimestamp + URL_EXPIRED_TIMEOUT) {
            mDownloadContext.errCode = 0;
            mDownloadContext.result = 0;
            mDownloadContext.state = DownloadContext.STATE_GETURL_FINISH;
            notifyContextUpdate();
            startDownload();
            Util.colorLog(TAG,"downloadFile:id="+this.mFavoriteData.getId()+",uuid="+this.mFavoriteData.mUuid +"start download, url=" +mDownloadContext.downloadUrl);
            notifyContextUpdate();
            return true;
        }

        //其余情况，申请新的url再下载，申请最多3次
        do{
            // requestDownload is tried at most three times (retry 0, 1, 2), with a 16 ms pause
            // between tries; the loop stops at the first success.
            ret = requestDownload();
            if(ret || retry >= 2)
                break;
            try {
                Thread.sleep(16);
            }
            catch (InterruptedException e){

            }
            retry++;
        }while(true);

        if(ret){
            mDownloadContext.errCode = 0;
            mDownloadContext.result = 0;
            // This is the moment of the request, which is the value the reuse check above compares
            // against.
            mDownloadContext.downloadTimestamp = currentTime;
            mDownloadContext.state = DownloadContext.STATE_REQUESTURL;
            FLog.i(null, 4,"id="+this.mFavoriteData.getId() + ", uuid=" +this.mFavoriteData.mUuid + ", start request url.");
        }else{
            //连续重试3次申请下载都失败
            mDownloadContext.errCode = QfavFileConstants.ErrCode.ERR_CANCELED;
            mDownloadContext.result = QfavFileConstants.Result.ERR_OTHERS;
            mDownloadContext.state = DownloadContext.STATE_FINISH;
            FLog.i(null, 4,"id="+this.mFavoriteData.getId() + ", uuid=" +this.mFavoriteData.mUuid + ", request fail!");
        }

        notifyContextUpdate();
        // Posted even after a failed request, but it acts only while the state is still
        // REQUESTURL. It first fires 3 s later and re-sends the request up to twice at 3 s
        // intervals. If no response has moved the state by the third firing, about 9 s after the
        // request, it ends the run through onRequestComplete with a canceled error.
        mTimeoutHandler.postDelayed(new Runnable() {
            final int RETRY_COUNT = 2;
            int count = RETRY_COUNT;
            @Override
            public void run() {
                if(mDownloadContext.state == DownloadContext.STATE_REQUESTURL)
                {
                    if(count > 0) {
                        count--;
                        QfavFileDownloadWorker.this.requestDownload();
                        mTimeoutHandler.postDelayed(this,3*1000);
                    }
                    else {
                        //重试后仍未收到服务器APPLY_DOWNLOAD_FILE_RSP，则通知本地超时错误
                        QfavFileDownloadWorker.this.onRequestComplete(QfavFileConstants.Result.ERR_OTHERS, QfavFileConstants.ErrCode.ERR_CANCELED, null);
                    }
                }
            }
        }, 3*1000);


        return true;

    }

    /**
     * Only the REQUESTURL and DOWNLOADING states can be cancelled; in any other state nothing is
     * cancelled and false is returned. The temporary file is deleted whenever the flag asks for
     * it, whether or not a cancel happened.
     */
    public boolean cancelDownloadFile(boolean isDeleteTmpFile){
        boolean ret = false;
        if(DownloadContext.STATE_REQUESTURL == mDownloadContext.state){
            ret = cancelRequestDownload();
        }
        else if(DownloadContext.STATE_DOWNLOADING == mDownloadContext.state){
            ret = cancelDownload();
        }

        if(ret){
            mAppInterface.getFavoriteService().removeListener(this);
            mDownloadContext.state = DownloadContext.STATE_FINISH;
            mDownloadContext.result = QfavFileConstants.Result.ERR_OTHERS;
            mDownloadContext.errCode = QfavFileConstants.ErrCode.ERR_CANCELED;
            notifyContextUpdate();
        }

        if(isDeleteTmpFile){
            deleteTmpFile();
        }

        Util.colorLog(TAG,"cancelDownloadFile:id="+this.mFavoriteData.getId() + ", needdeletetmpfile=" + String.valueOf(isDeleteTmpFile));

        return ret;
    }

    public DownloadContext getContext(){
          return mDownloadContext;
    }



    /**
     * Every change is reported with the same DownloadContext instance, so a callback holding it
     * also sees later changes.
     */
    private void notifyContextUpdate(){

        if(null != mCallback){
            mCallback.onContextUpdate(mDownloadContext);
        }
    }



    @Override
    public void onFavoriteEvent(int id, Object... args) {
        // Each event carries positional arguments; an event is handled only when it belongs to
        // this favorite and, for transfer events, to mDownloadId.
        switch (id){
            case FavoriteService.EventListener.EVENT_ApplyDownloadFileComplete: // 申请下载地址完成
                // args: favorite id, a flag that must equal format != 0 (scaled versus source
                // request, as sent by requestDownload), result, error code, response.
                if(isDownloading()&&(Long)args[0] == this.mFavoriteData.getId() && (Boolean)args[1]== (mDownloadContext.format !=0))
                    onRequestComplete((Integer)args[2],(Long)args[3],(VelneliaCommonMessage.ApplyDownloadFileMsgRsp)args[4]);
                break;
            case FavoriteService.EventListener.EVENT_FileDownloadProgress: // 下载进度
                // Progress is accepted only while downloading; args: favorite id, download id,
                // bytes done, total bytes.
                if(DownloadContext.STATE_DOWNLOADING == mDownloadContext.state && (Long)args[0] == this.mFavoriteData.getId() && (Long)args[1] == this.mDownloadId)
                    onDownloadProgress((Long)args[2],(Long)args[3]);
                break;
            case FavoriteService.EventListener.EVENT_FileDownloadedEx: // 下载完成
                if(isDownloading() &&(Long)args[0] == this.mFavoriteData.getId() && (Long)args[1] == this.mDownloadId)
                    onDownloadComplete((Integer)args[2],(Long)args[3],(String)args[4],(String)args[5]);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the address response, or from the local timeout with a null response, which
     * takes the failure branch. On success it copies the server's download control and joins the
     * cookie as name=value when both parts are non-empty. It then builds the URL and either starts
     * the transfer or finishes with ERR_DANGER, using the risk tip as errMsg.
     */
    private void onRequestComplete(int result, long errcode, VelneliaCommonMessage.ApplyDownloadFileMsgRsp rsp)
    {
        if(result== 0 && rsp != null){

            if(rsp.downloadcontrol.has()) {
                mDownloadContext.isAllowDownload = (1 == rsp.downloadcontrol.allow_download.get());
                mDownloadContext.isNeedRename = (1 == rsp.downloadcontrol.rename_file.get());
                mDownloadContext.dangerLevel = rsp.downloadcontrol.danger_level.get();
                mDownloadContext.downloadSecurityTip = rsp.downloadcontrol.risk_tips.get();
            }

            String cookieName = rsp.cookie_name.get();
            String cookieValue = rsp.cookie_value.get();

            if(!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)){
                mDownloadContext.downloadCookie = cookieName + "=" + cookieValue;
            }

            String encodeUrl = FavoriteFileUtil.byteStringMicro2String(rsp.encode_url.get());
            String hostName = rsp.host_name.get();
            int serverPort = rsp.server_port.get();

            mDownloadContext.downloadUrl = buildDownloadUrl(hostName,serverPort,encodeUrl,mDownloadContext.downloadFTNFileName,mDownloadContext.format);
            mDownloadContext.state = DownloadContext.STATE_GETURL_FINISH;
            notifyContextUpdate();

            // startDownload may itself set FINISH if the service refuses to start the transfer.
            if(mDownloadContext.isAllowDownload) {
                startDownload();
            }
            else //该文件安全检测不通过，禁止下载
            {
                mDownloadContext.state = DownloadContext.STATE_FINISH;
                mDownloadContext.result = QfavFileConstants.Result.ERR_OTHERS;
                mDownloadContext.errCode = QfavFileConstants.ErrCode.ERR_DANGER;
                mDownloadContext.errMsg = mDownloadContext.downloadSecurityTip;
            }
        }
        else{
            // On failure the result and error code are kept exactly as given.
            mDownloadContext.state = DownloadContext.STATE_FINISH;
            mDownloadContext.result = result;
            mDownloadContext.errCode = errcode;
        }

        Util.colorLog(TAG, "onRequestUrlComplete:" + mDownloadContext.toString());

        notifyContextUpdate();
        QfavReport.a(mAppInterface, "Net_DownloadFile", 0,result, (int)errcode, 1, mFavoriteData.mUuid,String.valueOf(mDownloadContext.fileSize));

    }

    private void onDownloadProgress(long downloadSize, long totalSize){
        mDownloadContext.downloadSize = downloadSize;
        notifyContextUpdate();
    }

    private void onDownloadComplete(int result, long errcode, String errMsg,String savePath){

        // These fields are set before the branch, so a failure reports the service's own code and
        // message.
        mDownloadContext.state = DownloadContext.STATE_FINISH;
        mDownloadContext.errCode = errcode;
        mDownloadContext.errMsg = errMsg;
        mDownloadContext.result = result;


        if(result == 0)
        {
            mDownloadContext.downloadFinalPath = savePath;
            mDownloadContext.result = 0;

            FavoriteData lastFavoriteData = null;
            QfavCustomData.CustomData customData = null;
            // On success the latest copy of the favorite is fetched from the service, so the path
            // is written onto current data rather than onto the copy held since setDownloadData.
            // If the service returns none, nothing is stored.
            lastFavoriteData = mAppInterface.getFavoriteService().getAt(mFavoriteData.getId(), false);
            if(null != lastFavoriteData) {
                mFavoriteData = lastFavoriteData;
                customData = lastFavoriteData.getCustomData();
                if(null == customData)
                    customData = new QfavCustomData.CustomData();

                // Stores the path in the slot for the requested size; format 0 and any unlisted
                // size go to fsp_src (for example, format 256 lands in fsp_src).
                switch (mDownloadContext.format)
                {
                    case 0: //src
                        customData.file_storage_paths.fsp_src.set(savePath);
                        break;
                    case 64:
                        customData.file_storage_paths.fsp_64.set(savePath);
                        break;
                    case 128:
                        customData.file_storage_paths.fsp_128.set(savePath);
                        break;
                    case 320:
                        customData.file_storage_paths.fsp_320.set(savePath);
                        break;
                    case 640:
                        customData.file_storage_paths.fsp_640.set(savePath);
                        break;
                    case 1024:
                        customData.file_storage_paths.fsp_1024.set(savePath);
                        break;
                    default:
                        customData.file_storage_paths.fsp_src.set(savePath);
                        break;
                }
                // Both has-flags are set so that the new path is included when the favorite is
                // updated.
                customData.setHasFlag(true);
                customData.file_storage_paths.setHasFlag(true);
                mFavoriteData.setCustomData(customData);
                mAppInterface.getFavoriteService().updateFavoriteData(mFavoriteData, true);
            }
        }

        Util.colorLog(TAG, "onFileDownloadComplete:" + mDownloadContext.toString() + ",savepath=" + mDownloadContext.downloadFinalPath);
        QfavReport.a(mAppInterface, "Net_DownloadFile", 0, result,(int)errcode, 2, mFavoriteData.mUuid,String.valueOf(mDownloadContext.fileSize));


        notifyContextUpdate();
        // Removed last, which ends event delivery for this run; a later downloadFile registers the
        // listener again.
        mAppInterface.getFavoriteService().removeListener(this);

    }


    private String buildDownloadUrl(String hostName,int serverPort,String encodeUrl,String ftnFileName,int format)
    {
        StringBuffer buff = new StringBuffer();
        buff.append("http://");
        buff.append(hostName);

        if(0 != serverPort)
        {
            buff.append(":" + String.valueOf(serverPort));
        }

        buff.append("/ftn_handler/");
        buff.append(encodeUrl);

        try{
            buff.append("/?fname=" + URLEncoder.encode(mDownloadContext.downloadFTNFileName, "utf-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        if(0 != format) {
            buff.append("&pictype=scaled&size=" + String.valueOf(format) + "*" + String.valueOf(format));
        }
        return buff.toString();
    }

    private boolean requestDownload()
    {
        // The boolean tells the service whether a scaled picture (format != 0) or the source file
        // is wanted; the same flag must come back in the response event.
        return mAppInterface.getFavoriteService().applyDownloadFile(mFavoriteData, mDownloadContext.format!=0);
    }

    private boolean cancelRequestDownload()
    {
        return mAppInterface.getFavoriteService().cancelApplyDownloadFile(mFavoriteData.getId(), mDownloadContext.format!=0);
    }

    private void startDownload()
    {
        if(download()) {
            mDownloadContext.state = DownloadContext.STATE_DOWNLOADING;
        } else {
            mDownloadContext.state = DownloadContext.STATE_FINISH;
            mDownloadContext.result = QfavFileConstants.Result.ERR_OTHERS;
            mDownloadContext.errCode = QfavFileConstants.ErrCode.ERR_CANCELED;
        }
    }

    /**
     * Resumes from the temporary file: if it exists and is shorter than fileSize, its length
     * becomes the starting downloadSize; otherwise counting starts at 0. When the server asked for
     * a rename, ".rename" is appended to the final path. The expected size is passed only for
     * source downloads (format 0) and is 0 for scaled pictures.
     */
    private boolean download()
    {
        FavoriteService service =  mAppInterface.getFavoriteService();
        String tmpPath = FavoriteFileUtil.getFileDownloadTmpPath(mFavoriteData.mUuid, mDownloadContext.format);
        File tmpFile = null;
        mDownloadContext.downloadSize = 0;
        tmpFile = new File(tmpPath);

        if(tmpFile.exists()){
            if(tmpFile.length() < mDownloadContext.fileSize){
                mDownloadContext.downloadSize = tmpFile.length();
            }
        }

        String downloadPath = mDownloadContext.downloadPath;
        if(mDownloadContext.isNeedRename) {
            downloadPath += ".rename";
        }

        return service.downloadFile(mFavoriteData, this.mDownloadId,
                mDownloadContext.format == 0?mDownloadContext.fileSize:0,
                mDownloadContext.downloadUrl, tmpPath,downloadPath,
               true, mDownloadContext.downloadCookie, null);
    }

    private boolean cancelDownload()
    {
        return mAppInterface.getFavoriteService().cancelDownloadFile(mFavoriteData.getId(), mDownloadId);
    }

    private void deleteTmpFile(){
        // Builds the same uuid- and format-based path that download() uses, so only this format's
        // partial file is removed.
        String tmpPath = FavoriteFileUtil.getFileDownloadTmpPath(mFavoriteData.mUuid,mDownloadContext.format);
        File tmpFile = new File(tmpPath);
        if(tmpFile.exists())
            tmpFile.delete();
        Util.colorLog(TAG, "deleteTmpFile:id="+this.mFavoriteData.getId() + ",deletepath=" + tmpPath);
    }

    @Override
    public void onFavoriteEvent(int id, Message msg) {
    }

    //获取文件url的上下文结构
    public class DownloadContext {
        public boolean isAllowDownload = true; //是否允许下载
        public boolean isNeedRename = false;   //是否网盘指定重命名
        public int state = STATE_IDLE;
        public int result = 0;
        /**
         * 0 requests the source file; any other value is the edge length of a square scaled
         * picture, as in size=128*128.
         */
        public int format = 0; //当前下载文件类型
        public int dangerLevel = 1;

        public long errCode = 0;
        public long favoriteId = 0;
        public long fileSize = 0;
        public long downloadTimestamp = 0; //url获取过期判断:每次获取下载url时间戳
        public long downloadSize = 0;

        public String errMsg = "";
        public String downloadFTNFileName = ""; //下载ftn文件名
        public String downloadFileName = "";    //文件原文件名
        public String downloadUrl = "";
        public String downloadCookie = "";
        public String downloadPath = "";
        public String downloadFinalPath = "";
        public String downloadSecurityTip = "";
        public String fileId = ""; //source file id (fid)

        public static final int STATE_IDLE = 0;
        public static final int STATE_REQUESTURL = 1;
        public static final int STATE_GETURL_FINISH = 2;
        public static final int STATE_DOWNLOADING = 3;
        public static final int STATE_FINISH = 10;

        public DownloadContext() {

        }

        public String toString() {
            return "id="+this.favoriteId+",format=" + this.format
                    + ",state="  +  this.state + ",result=" + this.result
                    + ",errcode=" + this.errCode+",errmsg="+this.errMsg
                    + ",url=" + this.downloadUrl+".";
        }

    }

    /**
     * Receives the shared context after each change; on the timeout path it is called on the main
     * thread.
     */
    public interface Callback {

        void onContextUpdate(DownloadContext ctx);

    }
}
