/*
 * Uploads one local file to an FTN server in chunks of up to 128 KB, sending one HTTP request per
 * chunk. buildRequest reads the next chunk starting at fileEntity.sizeUploaded and encodes it with
 * the file size, check key and sha1. handleResponse either fires 2002 and finishes, or stores the
 * server's offset, saves the entity and calls startWork for the next chunk. Failures fire 2003
 * with a numeric code (2, 3, 5 or 6) and return false. setFileEntity must be called before the
 * task runs, because fileEntity is used without a null check.
 */
package com.belbebex.execution;

import android.text.TextUtils;

import com.belbebex.communication.BaseContext;
import com.belbebex.storage.FavFileEntity;
import com.belbebex.util.FavLog;
import com.belbebex.util.FtnProto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 把文件上传至FTN服务器
 */
public class FileFtnUploadTask extends HttpNetTask {
    
    public FileFtnUploadTask(BaseContext context, TaskNode parent) {
        super(context, parent);
    }

    private FavFileEntity fileEntity;
    
    /**
     * 读取本地文件中尚未上传的一段，构造上传请求
     */
    @Override
    protected boolean buildRequest(RequestConfig config) {
        
        // 检查sessionkey
        String sessionKey = getContext().getFavContext().getSKey();
        if(TextUtils.isEmpty(sessionKey)){
            FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode()+" fail, no SKey.");
            fireEvent(2003, 2);
            return false;
        }
        
        // The cookie carries the uin, the session key, the entity's ftnFid and FTN_APP_ID, and vt
        // is always 1.
        config.cookie = String.format(Locale.getDefault(), "uin=%s;vt=%d;vi=%s;pid=%s;appid=%d",
                getContext().getFavContext().getUin(), 1, sessionKey, fileEntity.ftnFid, FTN_APP_ID);
        // 文件上传地址
        config.url = "http://" + fileEntity.ftnUploadHost + ":" + fileEntity.ftnUploadPort + "/ftn_handler";
        
        FileInputStream fIn;
        try{
            fIn = new FileInputStream(fileEntity.pathName);
        }catch (FileNotFoundException ex){
            FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, file not found!");
            fireEvent(2003, 5);
            return false;
        }
        
        int n = -1;
        try{
            // Skipping sizeUploaded bytes resumes after what the server has accepted. For example,
            // with sizeUploaded 262144 and a 300000-byte file, read returns at most 37856 bytes,
            // and a short read is sent as it is.
            fIn.skip(fileEntity.sizeUploaded);
            n = fIn.read(buffer, 0, BUFFER_SIZE);
        }catch (IOException ex){
            ex.printStackTrace();
        }finally {
            try{
                fIn.close();
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }
        
        // At end of file read returns -1, so a file whose offset already equals its length also
        // fails here, with code 6.
        if(n > 0){
            config.body = FtnProto.encodeUploadRequest(buffer, n, fileEntity.sizeUploaded, fileEntity.size, 
                    fileEntity.ftnCheckKey, fileEntity.sha1);
            return true;
        }else{
            FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, read data error!");
            fireEvent(2003, 6);
            return false;
        }
    }

    @Override
    protected boolean handleResponse(RequestConfig config, HashMap<String, String> headers,
            byte[] rspBody) {
        FtnProto.FileUploadResp resp = FtnProto.parseUploadResponse(rspBody);
        if(resp == null){
            FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, unpack response error!");
            fireEvent(2003, 3);
            return false;
        }
        
        // Code 1 fails. With code 0 the result depends on status: 1 ends the upload, 0 asks for
        // the next chunk and 2 fails. Any other code or status also fails.
        if(resp.code == 1){
            FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, response result error!");
            fireEvent(2003, 3);
            return false;
        }
        
        if(resp.code == 0){
            if(resp.status == 1){
                fireEvent(2002);
                finish();
                return true;
            }else if(resp.status == 0){
                // 继续发下一段
                fileEntity.sizeUploaded = resp.resultId;
                getContext().getDbProxy().saveFileEntity(fileEntity);
                // startWork is re-entered from inside the response handler to send the next chunk,
                // and the same buffer is reused.
                startWork();
                return true;
            }else if(resp.status == 2){
                FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, response state error!");
                fireEvent(2003, 3);
                return false;
            }
        }
        FavLog.error(null, 1, "Task-" + getTaskName() + "-" + hashCode() + " fail, response state error!");
        fireEvent(2003, 3);
        return false;
    }

    @Override
    protected void onProgress(RequestConfig config, long bytesSent, long bytesTotal) {}

    @Override
    protected void onEvent(int event, Object... eventData) {}

    private static final int FTN_APP_ID = 0;

    private static final int BUFFER_SIZE = 1024 * 128;
    
    private byte[] buffer = new byte[BUFFER_SIZE];
    
    /**
     * Rejected while isWorking, so the file cannot change between chunks. It returns this for
     * chaining.
     */
    public FileFtnUploadTask setFileEntity(FavFileEntity fileEntity) {
        if(this.isWorking()){
            throw new IllegalStateException("Task-" + getTaskName() + "-" + hashCode() 
                    + ". Can't set new file when old one uploading!");
        }
        this.fileEntity = fileEntity;
        return this;
    }

    public FavFileEntity getFileEntity() {
        return fileEntity;
    }

}
