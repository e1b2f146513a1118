/*
 * Uploads one local file to a file server in chunks of at most 131072 bytes, resuming from the
 * offset stored in a persisted entity. run() checks the file and hashes it once. It then loops:
 * buildUploadPacket frames the next chunk, sendRequest ships it, and the thread waits on lock.
 * handleResponse parses the reply with parseUploadResponse, stores the server's next offset or
 * deletes the entity, sets continueUpload and notifies. Outcomes pass through setUploadResult into
 * the inherited resultCode, detailCode and detailStr, and handleResponse reports them to the
 * owning task when the loop stops.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.protocal.FileResumeUploadTask;
import com.belbebex.protocal.ProtoBase;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.transfile.HttpNetReq;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.mobileqq.util.EndianUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileResumeUploadWorker extends ProtoBase implements Runnable {
    /**
     * Written by handleResponse and read by run() after each wake-up; false ends the chunk loop.
     */
    public boolean continueUpload;
    FileResumeUploadEntity entity;
    VelneliaCommonMessage.FileInfo fileInfo;
    /**
     * Zero-length array used only as the monitor shared by run() and handleResponse.
     */
    byte lock[];
    /**
     * Counts replies whose next offset did not move past the local offset. It is never reset, so
     * three such replies over the worker's life end the upload.
     */
    int offsetRetryCount;
    FileResumeUploadTask owner;
    final FileResumeUploadTask task;
    /**
     * Counts replies carrying ret 200005, which are let through for their first three occurrences.
     */
    int retry200005Count;

    public FileResumeUploadWorker(FileResumeUploadTask paramFileResumeUploadTask, AppInterface paramAppInterface, Handler paramHandler, FavoriteData paramFavoriteData, String paramString, FavoriteList paramFavoriteList, FileResumeUploadEntity paramFileResumeUploadEntity, VelneliaCommonMessage.FileInfo paramFileInfo, FileResumeUploadTask paramFileResumeUploadTask1) {
        super(paramAppInterface, paramHandler, paramFavoriteData, paramString);
        this.continueUpload = true;
        this.lock = new byte[0];
        this.retry200005Count = 0;
        this.offsetRetryCount = 0;
        this.owner = null;
        this.task = paramFileResumeUploadTask;
        // Starting at 0 lets the first reply pass the 0 / -3009 check in handleResponse.
        this.detailCode = 0L;
        this.entity = paramFileResumeUploadEntity;
        this.fileInfo = paramFileInfo;
        this.owner = paramFileResumeUploadTask1;
    }

    @Override
    protected void beforeSend(HttpNetReq paramHttpNetReq) {
        // The cookie carries the account uin, a fixed vt of 1, the inherited versionInfo, the
        // server file id as pid and a fixed appid.
        String str = String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d", new Object[]{this.app.getUin(), Integer.valueOf(1), this.versionInfo, this.entity.getUploadFileInfo().file_id.get(), Integer.valueOf(30244)});
        paramHttpNetReq.reqUrl = "http://" + this.entity.getUploadFileInfo().host.get() + ":" + this.entity.getUploadFileInfo().port.get() + "/ftn_handler";
        paramHttpNetReq.reqHeaders.put("Cookie", str);
        paramHttpNetReq.reqHeaders.put("host", this.entity.getUploadFileInfo().host.get());
    }

    @Override
    public void handleResponse(NetResp netResp) {
        super.handleResponse(netResp);

        try {
            Util.log(this.logTag, "resp.mResult = " + netResp.result + ", mDetailCode = " + this.detailCode);
            boolean bool = false;
            // A reply is parsed only when the transport succeeded and detailCode is still 0 or is
            // -3009, the code set after the previous chunk's offset was saved. Anything else
            // leaves bool false, which stops the loop with whatever code is already recorded.
            if (netResp.result == 0 && (0L == this.detailCode || -3009L == this.detailCode)) {
                int[] arrayOfInt = new int[3];
                if (parseUploadResponse(arrayOfInt, this.bodyBuffer.toByteArray())) {
                    Util.log(this.logTag, "rsp[0] = " + arrayOfInt[0] + ", rsp[1] = " + arrayOfInt[1] + ", rsp[2] = " + arrayOfInt[2]);
                    // Flag 1 from byte 16 of the reply means the server holds the whole file, so
                    // the resume record is removed and success is recorded.
                    if (1 == arrayOfInt[0]) {
                        FileResumeUploadTask.getEntityManager(this.task).deleteEntity(this.entity);
                        setUploadResult(0, 0, "", true);
                    } else if (this.entity.mFileOffset < arrayOfInt[1] || ++this.offsetRetryCount < 3) {
                        this.entity.mFileOffset = arrayOfInt[1];
                        // The new offset is persisted before the next chunk so a later run resumes
                        // there; a failed save records -3007 and stops instead of sending more.
                        if (FileResumeUploadTask.getEntityManager(this.task).saveEntity(this.entity)) {
                            // -3009 marks an accepted chunk and keeps the next reply eligible for
                            // the parse check above.
                            setUploadResult(3, -3009, "", true);
                            bool = true;
                        } else {
                            setUploadResult(3, -3007, "", true);
                            bool = false;
                        }
                    } else {
                        // Records resultCode 1 with the server's ret as the detail code, leaving
                        // bool false so the loop stops.
                        setUploadResult(1, arrayOfInt[2], "offset error and retry times > 2. localoffset=" + this.entity.mFileOffset + ",svroffset=" + arrayOfInt[1], true);
                    }
                }
            }
            this.continueUpload = bool;
        } catch (Exception localException) {
            this.continueUpload = false;
            setUploadResult(3, -3005, localException.getMessage(), true);
        } finally {
            // A task marked finished, checked under its own lock, overrides any decision to
            // continue, even after an accepted chunk.
            synchronized (this.task.lock) {
                if (this.task.finished) {
                    this.continueUpload = false;
                }
            }

            // wake up the sending loop in run()
            try {
                synchronized (this.lock) {
                    // run() holds lock from sendRequest until wait(). So when this runs on another
                    // thread, it can only enter once run() is waiting.
                    this.lock.notify();
                }
            } catch (Exception localException) {
                setUploadResult(3, -3008, localException.getMessage(), true);
                this.continueUpload = false;
            }

            // When stopping, a nonzero resultCode is always reported. A success (resultCode 0) is
            // reported only once the task says all of its parts are done.
            if (!this.continueUpload) {
                if (this.resultCode != 0) {
                    this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                } else if (this.task.isAllDone()) {
                    this.task.sendResult(this.resultCode, (int) this.detailCode, this.detailStr, this.networkAvailable);
                }
            }
        }
    }

    /**
     * Frames one chunk, read from offset paramInt, as a 16-byte header plus a body of check key,
     * sha, sizes, offset and data. It returns null after recording -3001 if the file cannot be
     * opened, or -3003 if the read fails or falls short.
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
        // The chunk size is the remaining bytes capped at 131072; for example, a 300000-byte file
        // at offset 262144 leaves 37856, which becomes the chunk size.
        int left = (int) (paramFile.length() - paramInt);
        int i;
        if (left > 131072) {
            i = 131072;
        } else {
            i = left;
        }
        // body length without the file data
        int j = this.entity.getUploadFileInfo().check_key.get().toByteArray().length + 2 + 2 + paramArrayOfByte.length + 4 + 4 + 4 + 4 + 4;
        byte localObject[] = new byte[16 + j + i];
        Util.logDetail(this.logTag, "headLen=" + 16);
        if (QLog.isDevelopLevel()) {
            QLog.d(this.logTag, 4, "packReq:fileid=" + this.entity.getUploadFileInfo().file_id + ",filelen=" + paramFile.length() + ",fileoffset=" + paramInt + ",left=" + left + ",shouldRead=" + i);
        }
        // Header layout: magic at 0, command 1007 at 4, bytes 8 to 11 left zero as reserved, and
        // the body length (fields plus data) at 12. Byte order is whatever EndianUtil writes.
        System.arraycopy(EndianUtil.intToBytes(-1412589450), 0, localObject, 0, 4);
        Util.logDetail(this.logTag, "4 bytes,MAGIC_NUM=-1412589450");
        System.arraycopy(EndianUtil.intToBytes(1007), 0, localObject, 4, 4);
        Util.logDetail(this.logTag, "4 bytes,CMD_FILE_UPLOAD=1007");
        Util.logDetail(this.logTag, "4 bytes,reserved");
        System.arraycopy(EndianUtil.intToBytes(j + i), 0, localObject, 12, 4);
        Util.logDetail(this.logTag, "4 bytes,bodyLen=" + (j + i));
        byte wtc[] = this.entity.getUploadFileInfo().check_key.get().toByteArray();
        System.arraycopy(EndianUtil.shortToBytes((short) wtc.length), 0, localObject, 16, 2);
        System.arraycopy(wtc, 0, localObject, 18, wtc.length);
        int i4 = wtc.length + 18;
        Util.logDetail(this.logTag, wtc.length + " bytes,bodyLen=" + this.bytesToDecimalString(wtc));
        byte byth[] = this.fileInfo.sha1.get().toByteArray();
        System.arraycopy(EndianUtil.shortToBytes((short) byth.length), 0, localObject, i4, 2);
        int i5 = i4 + 2;
        System.arraycopy(byth, 0, localObject, i5, byth.length);
        int i6 = i5 + byth.length;
        Util.logDetail(this.logTag, byth.length + " bytes,sha=" + this.bytesToDecimalString(byth));
        // File size and offset are written as 32-bit ints; the two high-word fields after DataLen
        // are written as 0.
        System.arraycopy(EndianUtil.intToBytes((int) this.fileInfo.size.get()), 0, localObject, i6, 4);
        int i7 = i6 + 4;
        Util.logDetail(this.logTag, "4 bytes,FileSize=" + this.fileInfo.size.get());
        System.arraycopy(EndianUtil.intToBytes(paramInt), 0, localObject, i7, 4);
        int i8 = i7 + 4;
        Util.logDetail(this.logTag, "4 bytes,Offset=" + paramInt);
        System.arraycopy(EndianUtil.intToBytes(i), 0, localObject, i8, 4);
        int i9 = i8 + 4;
        Util.logDetail(this.logTag, "4 bytes,DataLen=" + i);
        System.arraycopy(EndianUtil.intToBytes(0), 0, localObject, i9, 4);
        int i10 = i9 + 4;
        Util.logDetail(this.logTag, "4 bytes,file_sizeH=" + 0);
        System.arraycopy(EndianUtil.intToBytes(0), 0, localObject, i10, 4);
        int i11 = i10 + 4;
        Util.logDetail(this.logTag, "4 bytes,offsetH=" + 0);
        int i13 = 0;
        try {
            // Reads until the chunk is full, seeking on each pass to the next unread position. A
            // -1 from read ends the loop early, and the count check below turns that into -3003.
            while (i > i13) {
                localRandomAccessFile.seek(paramInt + i13);
                int read = localRandomAccessFile.read(localObject, i11, i - i13);
                if (read < 0) {
                    break;
                }
                i13 += read;
                i11 += read;
            }
            localRandomAccessFile.close();
            if (i13 == i) {
                return localObject;
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            setUploadResult(3, -3003, localIOException.getMessage(), true);
            return null;
        }
        setUploadResult(3, -3003, "read fail bytesRead=" + i13 + ",shouldRead=" + i, true);
        return null;
    }

    /**
     * Renders each signed byte as a decimal followed by a space, for detail logging; {1, -1} gives
     * "1 -1 ".
     */
    public String bytesToDecimalString(byte[] paramArrayOfByte) {
        int i = paramArrayOfByte.length;
        String localObject = "";
        for (int j = 0; j < i; j++) {
            localObject = localObject + String.format("%d ", new Object[]{Byte.valueOf(paramArrayOfByte[j])});
        }
        return localObject;
    }

    /**
     * Fills paramArrayOfInt with the finish flag, the next offset and the server ret, and returns
     * true only when they were read. An array whose length is not 3 returns false without
     * recording anything.
     */
    public boolean parseUploadResponse(int[] paramArrayOfInt, byte[] paramArrayOfByte) {
        boolean bool = false;
        if (paramArrayOfInt.length == 3) {
            if (paramArrayOfByte == null) {
                setUploadResult(3, -3005, "uppack rsp fail null pkg", true);
            } else {
                try {
                    // Reply layout read here: an int at 0 (logged as magic), the ret int at 4, the
                    // body length int at 12, the flag byte at 16 and the next offset int at 17.
                    // Any read that throws is caught and recorded as -3005.
                    int j = EndianUtil.bytesToInt(paramArrayOfByte, 0);
                    int k = EndianUtil.bytesToInt(paramArrayOfByte, 4);
                    paramArrayOfInt[2] = k;
                    // 200005 is retried up to three times
                    if (k != 0 && (200005 != k || ++(this.retry200005Count) > 3)) {
                        setUploadResult(1, k, "ret=" + k + ",200005retrytimes=" + this.retry200005Count, true);
                    } else {
                        int n = EndianUtil.bytesToInt(paramArrayOfByte, 12);
                        // The flag is read as a signed byte, and handleResponse treats only the
                        // value 1 as finished.
                        paramArrayOfInt[0] = paramArrayOfByte[16];
                        paramArrayOfInt[1] = EndianUtil.bytesToInt(paramArrayOfByte, 17);
                        if (QLog.isDevelopLevel())
                            QLog.d(this.logTag, 4, "upackRsp:file_id=" + this.entity.getUploadFileInfo().file_id.get() + ",ret=" + k + ",flag=" + paramArrayOfInt[0] + ",nextoffset=" + paramArrayOfInt[1] + ",magicNum=" + j + ",bodylen=" + n);
                        bool = true;
                    }
                } catch (Exception localException) {
                    setUploadResult(3, -3005, "uppack rsp pkg exp:" + localException.getMessage(), true);
                }
            }
        }
        return bool;
    }

    @Override
    public void run() {
        // Each failure before the loop records a -300x code and clears continueUpload, then
        // returns without sending a request.
        if (this.entity.getUploadFileInfo() == null) {
            setUploadResult(3, -3004, "getUploadFileInfo == null", true);
            this.continueUpload = false;
        } else {
            // The local copy is located from the file's md5 through the favourites file helper; an
            // empty path or a missing file is -3001.
            String str = FavoriteFileUtil.getShortVideoPath(this.fileInfo.md5.get());
            if ((TextUtils.isEmpty(str)) || (!new File(str).exists())) {
                setUploadResult(3, -3001, "local file does't exist, localpath=" + str, true);
                this.continueUpload = false;
            } else {
                File localFile = new File(str);
                if (localFile.length() == 0L) {
                    setUploadResult(3, -3001, "local file length is 0, localpath=" + str, true);
                    this.continueUpload = false;
                } else {
                    // The sha of the whole file is computed once and reused in every chunk.
                    byte[] arrayOfByte = FileManagerUtil.getFileSha(str);
                    if ((arrayOfByte == null) || (arrayOfByte.length <= 0)) {
                        setUploadResult(3, -3001, "get sha fail, localpath=" + str, true);
                        this.continueUpload = false;
                    } else {
                        // A stored offset at or past the end of the file, or a negative one,
                        // restarts from 0; for example, a 1000-byte file with offset 1000 starts
                        // over. The long offset is cast to int for each packet.
                        if ((localFile.length() <= this.entity.mFileOffset) || (this.entity.mFileOffset < 0L))
                            this.entity.mFileOffset = 0L;
                        byte[] localObject;
                        do {
                            // Each pass uses the offset that handleResponse last stored in the
                            // entity.
                            localObject = buildUploadPacket(localFile, (int) this.entity.mFileOffset, arrayOfByte);
                            if (localObject == null) {
                                setUploadResult(3, -3004, "send data null. filesvrid=" + this.entity.getUploadFileInfo().file_id.toString() + ",localPath=" + str + ",fileoffset=" + this.entity.mFileOffset, true);
                                this.continueUpload = false;
                                return;
                            }
                            try {
                                synchronized (this.lock) {
                                    // The request is sent while lock is held, so a reply handled
                                    // on another thread cannot notify before this thread waits. A
                                    // false return stops the loop.
                                    if (!sendRequest(this, localObject, false, false)) {
                                        this.continueUpload = false;
                                        return;
                                    }
                                    // handleResponse notifies once the reply is processed
                                    this.lock.wait();
                                }
                            } catch (InterruptedException localInterruptedException) {
                                localInterruptedException.printStackTrace();
                                this.continueUpload = false;
                                return;
                            }
                        }
                        while (this.continueUpload);
                    }
                }
            }
        }
    }

    /**
     * Stores the outcome in the inherited fields that handleResponse and task.sendResult read.
     * Callers pass 0 for success, 1 with a server ret or an offset error, and 3 with the local
     * -300x codes.
     */
    void setUploadResult(int paramInt, int paramInt2, String paramString, boolean paramBoolean) {
        this.resultCode = paramInt;
        this.detailCode = paramInt2;
        this.detailStr = paramString;
        this.networkAvailable = paramBoolean;
    }

}
