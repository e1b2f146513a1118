/*
 * Uploads one favourite picture in resumable chunks of at most 131072 bytes, addressed by a stored
 * picture server id and found locally by md5 and extension. run() hashes the file once, then
 * loops: it builds a packet, sends it and waits on lock until handleResponse has set responded.
 * handleResponse records the outcome, persists the server's next offset or deletes the entity when
 * finished, sets continueUpload and notifies. Early failures in run(), including a null packet,
 * are reported straight to the task with sendResult. A failed send or an interrupt only stops the
 * loop.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.QfavSrvAddrManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.protocal.PicResumeUploadTask;
import com.belbebex.protocal.ProtoBase;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.util.EndianUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PicResumeUploadWorker extends ProtoBase implements Runnable {
    public boolean continueUpload;
    PicResumeUploadEntity entity;
    byte lock[];
    VelneliaCommonMessage.PicInfo picInfo;
    int offsetRetryCount;
    PicResumeUploadTask owner;
    final PicResumeUploadTask task;
    int retry200005Count;
    /**
     * Cleared by run() before each send and set under lock by handleResponse, so run() leaves its
     * wait only after the reply to the current chunk has been handled.
     */
    private boolean responded;

    public PicResumeUploadWorker(PicResumeUploadTask paramPicResumeUploadTask, AppInterface paramAppInterface, Handler paramHandler, FavoriteData paramFavoriteData, String paramString, FavoriteList paramFavoriteList, PicResumeUploadEntity paramPicResumeUploadEntity, VelneliaCommonMessage.PicInfo paramPicInfo, PicResumeUploadTask paramPicResumeUploadTask1) {
        super(paramAppInterface, paramHandler, paramFavoriteData, paramString);
        this.continueUpload = true;
        this.lock = new byte[0];
        this.retry200005Count = 0;
        this.offsetRetryCount = 0;
        this.owner = null;
        this.task = paramPicResumeUploadTask;
        this.entity = paramPicResumeUploadEntity;
        this.picInfo = paramPicInfo;
        this.owner = paramPicResumeUploadTask1;
    }

    @Override
    protected void beforeSend(HttpNetReq paramHttpNetReq) {
        // The cookie carries the uin, a fixed vt of 1, versionInfo, the picture server id as pid
        // and a fixed appid.
        String str = String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d", new Object[]{this.app.getUin(), Integer.valueOf(1), this.versionInfo, this.entity.mPicSvrId, Integer.valueOf(30244)});
        // The URL comes from the message helper and the server list from the address manager's
        // entry 5. The host header is a fixed name rather than a per-file host.
        paramHttpNetReq.reqUrl = VelneliaMessageHelper.getPicBaseUrl();
        paramHttpNetReq.serverAddresses = QfavSrvAddrManager.getInstance().getAddressList(5);
        paramHttpNetReq.reqHeaders.put("Cookie", str);
        paramHttpNetReq.reqHeaders.put("host", "pic.upload.example");
    }

    /**
     * Packs one chunk of at most 131072 bytes starting at paramInt. On failure it records -3001
     * (file will not open) or -3003 (read failed or fell short) and returns null.
     */
    public byte[] buildUploadPacket(File paramFile, int paramInt, byte[] paramArrayOfByte) {
        RandomAccessFile localRandomAccessFile;
        try {
            localRandomAccessFile = new RandomAccessFile(paramFile, "r");
        } catch (FileNotFoundException localFileNotFoundException) {
            setUploadResult(3, -3001, localFileNotFoundException.getMessage(), true);
            QLog.e("belbebex", 1, "FNFE, localpath=" + paramFile.getAbsolutePath());
            return null;
        }
        int left = (int) (paramFile.length() - paramInt);
        int i;
        if (left > 131072)
            i = 131072;
        else
            i = left;
        // body length without the file data
        int j = paramArrayOfByte.length + 4 + 4 + 4 + 4;
        byte localObject[] = new byte[16 + j + i];
        if (QLog.isDevelopLevel()) {
            QLog.d(this.logTag, 4, "packReq:picid=" + this.entity.mPicSvrId + ",filelen=" + paramFile.length() + ",fileoffset=" + paramInt + ",left=" + left + ",shouldRead=" + i + ",shalen=" + paramArrayOfByte.length + "picUri=" + this.picInfo.uri.get());
        }
        System.arraycopy(EndianUtil.intToBytes(-1412589450), 0, localObject, 0, 4);
        // Command 10000 goes at 4, bytes 8 to 11 stay zero, and the body length at 12 counts the
        // fields plus the data.
        System.arraycopy(EndianUtil.intToBytes(10000), 0, localObject, 4, 4);
        System.arraycopy(EndianUtil.intToBytes(j + i), 0, localObject, 12, 4);
        System.arraycopy(EndianUtil.shortToBytes((short) 0), 0, localObject, 16, 2);
        System.arraycopy(EndianUtil.shortToBytes((short) paramArrayOfByte.length), 0, localObject, 18, 2);
        System.arraycopy(paramArrayOfByte, 0, localObject, 20, paramArrayOfByte.length);
        int i3 = paramArrayOfByte.length + 20;
        // The size field is taken from the local file length.
        System.arraycopy(EndianUtil.intToBytes((int) paramFile.length()), 0, localObject, i3, 4);
        int i4 = i3 + 4;
        System.arraycopy(EndianUtil.intToBytes(paramInt), 0, localObject, i4, 4);
        int i5 = i4 + 4;
        System.arraycopy(EndianUtil.intToBytes(i), 0, localObject, i5, 4);
        int i6 = i5 + 4;
        int i7 = 0;

        try {
            // Reads until the chunk is full. End of file stops the loop early, and the count check
            // below turns a short read into -3003.
            while (i > i7) {
                localRandomAccessFile.seek(paramInt + i7);
                int read = localRandomAccessFile.read(localObject, i6, i - i7);
                if (read < 0) {
                    break;
                }
                i7 += read;
                i6 += read;
            }
            localRandomAccessFile.close();
            if (i7 == i) {
                return localObject;
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            setUploadResult(3, -3003, localIOException.getMessage(), true);
            return null;
        }
        setUploadResult(3, -3003, "read fail bytesRead=" + i7 + ",shouldRead=" + i, true);
        return null;
    }

    /**
     * Reads the reply's int at 0 (logged as magic), the ret at 4, the body length at 12, the flag
     * byte at 16 and the next offset at 17. It returns true only when the ret lets parsing go
     * ahead, and any read exception becomes -3005.
     */
    public boolean parseUploadResponse(int[] paramArrayOfInt, byte[] paramArrayOfByte) {
        boolean bool = false;
        if (paramArrayOfInt.length == 3)
            if (paramArrayOfByte == null)
                setUploadResult(3, -3005, "uppack rsp fail null pkg", true);
            else
                try {
                    int j = EndianUtil.bytesToInt(paramArrayOfByte, 0);
                    int k = EndianUtil.bytesToInt(paramArrayOfByte, 4);
                    paramArrayOfInt[2] = k;
                    // 200005 is retried up to three times
                    if (k != 0 && (200005 != k || ++(this.retry200005Count) > 3)) {
                        setUploadResult(1, k, "ret=" + k + ",200005retrytimes=" + this.retry200005Count, true);
                    } else {
                        int l = EndianUtil.bytesToInt(paramArrayOfByte, 12);
                        paramArrayOfInt[0] = paramArrayOfByte[16];
                        paramArrayOfInt[1] = EndianUtil.bytesToInt(paramArrayOfByte, 17);
                        if (QLog.isDevelopLevel())
                            QLog.d(this.logTag, 4, "upackRsp:picid=" + this.entity.mPicSvrId + ",ret=" + k + ",flag=" + paramArrayOfInt[0] + ",nextoffset=" + paramArrayOfInt[1] + ",magicNum=" + j + ",bodylen=" + l + ",picUri=" + this.picInfo.uri.get());
                        bool = true;
                    }
                } catch (Exception localException) {
                    setUploadResult(3, -3005, "uppack rsp pkg exp:" + localException.getMessage(), true);
                }
        return bool;
    }

    @Override
    public void run() {
        // Without a picture server id there is no pid for the cookie, so the upload ends at once
        // with -3004 and the task is told.
        if (TextUtils.isEmpty(entity.mPicSvrId)) {
            setUploadResult(3, -3004, "picSvrId=" + entity.mPicSvrId, true);
            continueUpload = false;
            this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
        } else {
            // The local path is derived from the picture's md5 and the extension of its name.
            String str = FavoriteFileUtil.getPicFilePath(picInfo.md5.get(), FileUtil.getExtension(picInfo.name.get()), 0L);
            if ((!TextUtils.isEmpty(str)) && (new File(str).exists())) {
                File localFile = new File(str);

                if (localFile.length() == 0L) {
                    setUploadResult(3, -3001, "local file length is 0, localpath=" + str, true);
                    continueUpload = false;
                    this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                } else {
                    byte[] arrayOfByte = FileManagerUtil.getFileSha(str);
                    if ((arrayOfByte == null) || (arrayOfByte.length <= 0)) {
                        setUploadResult(3, -3001, "get sha fail, localpath=" + str, true);
                        continueUpload = false;
                        this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                    } else {
                        // An out-of-range stored offset restarts the upload from byte 0; for
                        // example, a 500-byte file with offset 600 starts over.
                        if ((localFile.length() <= entity.mFileOffset) || (entity.mFileOffset < 0L))
                            entity.mFileOffset = 0L;
                        do {
                            byte[] localObject = buildUploadPacket(localFile, (int)entity.mFileOffset, arrayOfByte);
                            if (localObject == null) {
                                setUploadResult(3, -3004, "send data null. picsvrid=" + entity.mPicSvrId + ",localPath=" + str + ",fileoffset=" + entity.mFileOffset, true);
                                continueUpload = false;
                                this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                                return;
                            }
                            synchronized (lock) {
                                // Cleared before sending so that a true left from the previous
                                // chunk does not skip the next wait.
                                responded = false;
                            }
                            // The request is sent outside lock. A false return stops the loop
                            // without reporting to the task.
                            if (!sendRequest(this, localObject, false, false)) {
                                continueUpload = false;
                                return;
                            }

                            // handleResponse notifies once the reply is processed
                            try {
                                synchronized (lock) {
                                    // The loop covers a notify that arrives before this thread
                                    // starts waiting, as well as spurious wake-ups.
                                    while (!responded) {
                                        lock.wait();
                                    }
                                }
                            } catch (InterruptedException localInterruptedException) {
                                localInterruptedException.printStackTrace();
                                continueUpload = false;
                                return;
                            }
                        }
                        while (continueUpload);
                    }
                }
            } else {
                setUploadResult(3, -3001, "local file does't exist, localpath=" + str, true);
                continueUpload = false;
                this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
            }
        }
    }


    /**
     * Stores the outcome in the inherited fields read by handleResponse and task.sendResult.
     * Callers pass 0 for success, 1 with a server ret or an offset error, and 3 with the local
     * -300x codes.
     */
    void setUploadResult(int paramInt, int paramInt2, String paramString, boolean paramBoolean) {
        this.resultCode = paramInt;
        this.detailCode = paramInt2;
        this.detailStr = paramString;
        this.networkAvailable = paramBoolean;
    }

    @Override
    public void handleResponse(NetResp netResp) {
        super.handleResponse(netResp);

        try {
            boolean bool = false;
            // A reply is parsed only when the transport succeeded and detailCode is 0 or -3009,
            // the code stored after the previous chunk's offset was saved.
            if (netResp.result == 0 && (0L == this.detailCode || -3009L == this.detailCode)) {
                int[] arrayOfInt = new int[3];
                if (parseUploadResponse(arrayOfInt, this.bodyBuffer.toByteArray())) {
                    // Flag 1 means the server holds the whole picture, so the resume record is
                    // deleted and success recorded.
                    if (1 == arrayOfInt[0]) {
                        PicResumeUploadTask.getEntityManager(this.task).deleteEntity(this.entity);
                        setUploadResult(0, 0, "", true);
                    } else {
                        // The upload advances when the server offset exceeds the local one; if it
                        // does not, two stalls are allowed. Example: stuck at 65536 three times
                        // gives counts 1 and 2, which continue, and 3, which fails with resultCode
                        // 1 and the server ret as the detail.
                        if (this.entity.mFileOffset < arrayOfInt[1] || ++this.offsetRetryCount < 3) {
                            this.entity.mFileOffset = arrayOfInt[1];
                            // The offset is saved before the next chunk so a later run resumes
                            // there; a failed save records -3007 and stops.
                            if (PicResumeUploadTask.getEntityManager(this.task).saveEntity(this.entity)) {
                                setUploadResult(3, -3009, "", true);
                                bool = true;
                            } else {
                                setUploadResult(3, -3007, "", true);
                                bool = false;
                            }
                        } else {
                            setUploadResult(1, arrayOfInt[2], "offset error and retry times > 2. localoffset=" + this.entity.mFileOffset + ",svroffset=" + arrayOfInt[1], true);
                        }
                    }
                }
            }
            this.continueUpload = bool;
        } catch (Exception localException) {
            this.continueUpload = false;
            setUploadResult(3, -3005, localException.getMessage(), true);
        } finally {
            // A task marked finished overrides continuing, even after an accepted chunk.
            synchronized (this.task.lock) {
                if (this.task.finished) {
                    this.continueUpload = false;
                }
            }

            // wake up the sending loop in run()
            try {
                synchronized (this.lock) {
                    // Setting responded before notify lets run()'s wait loop exit even if it was
                    // not yet waiting when this ran.
                    this.responded = true;
                    this.lock.notify();
                }
            } catch (Exception localException) {
                setUploadResult(3, -3008, localException.getMessage(), true);
                this.continueUpload = false;
            }

            // When stopping, a nonzero resultCode is reported at once. A success is reported only
            // when the task says all of its parts are done.
            if (!this.continueUpload) {
                if (this.resultCode != 0) {
                    this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                } else if (this.task.isAllDone()) {
                    this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                }
            }
        }
    }

}
