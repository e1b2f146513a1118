/*
 * Uploads one local file to the file server in chunks of at most 131072 bytes, resuming from the
 * offset saved in the upload entity. run() builds each binary packet with packRequest, sends it,
 * and blocks on waitLock. onResp, called with the reply, decodes it with unpackResponse, moves and
 * stores the offset, sets success to say whether to send again, then notifies the waiting thread.
 * The owner supplies the resume store, a shared lock and finished flag, and the final result
 * report; when this runnable stops, onResp hands its result to the owner.
 */
package com.belbebex.protocal;

import android.os.Handler;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FileResumeUploadEntity;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.AppRuntime2;
import unnamed.BaseProtocolTask;
import unnamed.ByteUtil;
import unnamed.FavoriteDataManager;
import unnamed.FavoriteUtil;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.NumberCodec;
import unnamed.UrlUtils;

public class FileResumeUploadTask$SendFileRunnable extends BaseProtocolTask implements Runnable
{
  /**
   * Supplies resumeStore for saving or deleting progress, lock and finished for stopping early,
   * and finishWithResult and allSucceeded for the final report.
   */
  final FileResumeUploadTask owner;
  FileResumeUploadEntity uploadEntity;
  VelneliaCommonMessage.FileInfo fileInfo;
  /**
   * Starts true and controls the send loop in run(); onResp sets it false to end the upload, and
   * each error path in run() sets it false too.
   */
  boolean success = true;
  /**
   * A zero-length array used only as the monitor that hands control between run() and onResp.
   */
  byte[] waitLock = new byte[0];
  /**
   * Never reset, so it counts busy replies (200005) across the whole upload, not per chunk.
   */
  int busyRetryCount = 0;
  /**
   * Never reset; it is only incremented when a reply's offset is not ahead of the local one.
   */
  int offsetRetryCount = 0;
  FileResumeUploadTask parentTask = null;

  public FileResumeUploadTask$SendFileRunnable(FileResumeUploadTask owner,
                                               AppRuntime2 appRuntime, Handler handler,
                                               FavoriteData favoriteData, String uploadId,
                                               FavoriteDataManager resumeStore,
                                               FileResumeUploadEntity uploadEntity,
                                               VelneliaCommonMessage.FileInfo fileInfo,
                                               FileResumeUploadTask parentTask)
  {
    super(appRuntime, handler, favoriteData, uploadId);
    this.owner = owner;
    // Starts at 0 so the first reply passes the detailCode check in onResp.
    this.detailCode = 0L;
    this.uploadEntity = uploadEntity;
    this.fileInfo = fileInfo;
    this.parentTask = parentTask;
  }

  @Override
  protected void prepareRequest(HttpRequest httpRequest)
  {
    // Cookie fields are the account uin, the verify info, the server file_id and two fixed
    // numbers.
    String
        cookie =
        String.format("uin=%s;vt=%d;vi=%s;pid=%s;appid=%d", new Object[]{this.appRuntime.getCurrentAccountUin(),
            Integer.valueOf(1), this.verifyInfo, this.uploadEntity.getUploadFileInfo().file_id.get(),
            Integer.valueOf(30244)});
    // The target host and port come from the upload info held by the entity, not from a fixed
    // server.
    httpRequest.url = ("http://" + this.uploadEntity.getUploadFileInfo().host.get() + ":" + this.uploadEntity
        .getUploadFileInfo().port.get() + "/ftn_handler");
    httpRequest.headers.put("Cookie", cookie);
    httpRequest.headers.put("host", this.uploadEntity.getUploadFileInfo().host.get());
  }

  @Override
  public void onResp(HttpResponse httpResponse)
  {
    super.onResp(httpResponse);
    try
    {
      FavoriteUtil.logDebug(this.logTag, "resp.mResult = " + httpResponse.resultCode + ", mDetailCode = " + this.detailCode);
      boolean keepSending;
      // -3009 is the code setResult leaves after a chunk is accepted and sending goes on, so later
      // replies still pass this check.
      if ((httpResponse.resultCode == 0) && ((0L == this.detailCode) || (-3009L == this.detailCode)))
      {
        int[] tempRet = new int[3];
        // After decoding: [0] is the completion flag, [1] the server's next offset, [2] the server
        // return code.
        if (unpackResponse(tempRet, this.decodedBuffer.toByteArray()))
        {
          FavoriteUtil.logDebug(this.logTag, "rsp[0] = " + tempRet[0] + ", rsp[1] = " + tempRet[1] + ", rsp[2] = " + tempRet[2]);
          if (1 == tempRet[0])
          {
            // the server holds the whole file
            this.owner.resumeStore.deleteResumeEntity(this.uploadEntity);
            setResult(0, 0, "", true);
            keepSending = false;
          }
          else if ((this.uploadEntity.mFileOffset < tempRet[1]) || (++this.offsetRetryCount < 3))
          {
            // Reached when the server is ahead of the local offset, or a stalled reply is allowed:
            // the counter increments only on stalls, so stalls 1 and 2 continue and stall 3 fails
            // below.
            this.uploadEntity.mFileOffset = tempRet[1];
            // The new offset is saved before the next chunk is sent, so a restarted upload resumes
            // here; if it can't be saved, sending stops with -3007.
            if (this.owner.resumeStore.updateResumeOffset(this.uploadEntity))
            {
              setResult(3, -3009, "", true);
              keepSending = true;
            }
            else
            {
              setResult(3, -3007, "", true);
              keepSending = false;
            }
          }
          else
          {
            setResult(1, tempRet[2], "offset error and retry times > 2. localoffset=" + this.uploadEntity.mFileOffset + ",svroffset=" + tempRet[1], true);
            keepSending = false;
          }
        }
        else
        {
          keepSending = false;
        }
      }
      else
      {
        keepSending = false;
      }
      // false ends the loop in run(); a decode failure or a bad response code also lands here as
      // false.
      this.success = keepSending;
    }
    catch (Exception e)
    {
      this.success = false;
      setResult(3, -3005, e.getMessage(), true);
    }
    finally
    {
      // If the owner has already finished, this runnable stops even after a good chunk.
      synchronized (this.owner.lock)
      {
        if (this.owner.finished) {
          this.success = false;
        }
      }
      try
      {
        // Wakes run(), which is blocked in waitLock.wait() after sending; without this the sending
        // thread would stay blocked.
        synchronized (this.waitLock)
        {
          this.waitLock.notify();
        }
      }
      catch (Exception e)
      {
        setResult(3, -3008, e.getMessage(), true);
        this.success = false;
      }
      // Failures are reported at once; a zero result, as after the completion flag, is reported
      // only when owner.allSucceeded() returns true.
      if (!this.success)
      {
        if (this.resultCode != 0) {
          this.owner.finishWithResult(this.resultCode, (int)this.detailCode, this.detailStr, this.networkAvailable);
        } else if (this.owner.allSucceeded()) {
          this.owner.finishWithResult(this.resultCode, (int)this.detailCode, this.detailStr, this.networkAvailable);
        }
      }
      if (this.favoriteData != null) {
        QLog.i(this.logTag, 1, "FileResumeUploadTask|onResp: " + this.favoriteData.toSimpleString() + ",resCode=" + this.resultCode + ",detailCode=" + this.detailCode + ",detailStr=" + this.detailStr + ",isNetOk=" + this.networkAvailable);
      } else {
        QLog.i(this.logTag, 1, "FileResumeUploadTask|onResp: mFavoriteData is null");
      }
    }
  }

  /**
   * Sets the inherited result fields that onResp's final report and the log lines read.
   */
  void setResult(int resultCode, int detailCode, String detailStr, boolean networkAvailable)
  {
    this.resultCode = resultCode;
    this.detailCode = detailCode;
    this.detailStr = detailStr;
    this.networkAvailable = networkAvailable;
  }

  @Override
  public void run()
  {
    // Without upload info there is no host, port, file_id or check_key to build a request from.
    if (this.uploadEntity.getUploadFileInfo() == null)
    {
      setResult(3, -3004, "getUploadFileInfo == null", true);
      this.success = false;
      return;
    }
    // The local file is found from the MD5 in fileInfo, not from a stored path.
    String localPath = UrlUtils.getPathByMd5(this.fileInfo.md5.get());
    if ((!TextUtils.isEmpty(localPath)) && (new File(localPath).exists()))
    {
      File localFile = new File(localPath);
      if (localFile.length() == 0L)
      {
        setResult(3, -3001, "local file length is 0, localpath=" + localPath, true);
        this.success = false;
        return;
      }
      byte[] sha = this.fileInfo.sha1.get().toByteArray();
      if ((sha == null) || (sha.length <= 0))
      {
        setResult(3, -3001, "get sha fail, localpath=" + localPath, true);
        this.success = false;
        return;
      }
      // A stored offset outside the file restarts at zero; for example, with a 1000-byte file and
      // a saved offset of 1000 or of -5, sending begins at 0.
      if ((localFile.length() <= this.uploadEntity.mFileOffset) || (this.uploadEntity.mFileOffset < 0L)) {
        this.uploadEntity.mFileOffset = 0L;
      }
      // send chunk by chunk; onResp wakes this thread and decides whether to go on
      do
      {
        // The offset is cast to int here and written into the packet as a 4-byte value.
        byte[] sendData = packRequest(localFile, (int)this.uploadEntity.mFileOffset, sha);
        if (sendData == null)
        {
          setResult(3, -3004, "send data null. filesvrid=" + this.uploadEntity.getUploadFileInfo().file_id.toString() + ",localPath=" + localPath + ",fileoffset=" + this.uploadEntity.mFileOffset, true);
          this.success = false;
          return;
        }
        try
        {
          // The send happens while holding waitLock, so an onResp on another thread cannot notify
          // until wait() has released the lock, and the wakeup is not lost.
          synchronized (this.waitLock)
          {
            if (!sendRequest(this, sendData, false, false))
            {
              this.success = false;
              return;
            }
            this.waitLock.wait();
          }
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
          this.success = false;
          return;
        }
      } while (this.success);
      if (this.favoriteData != null)
      {
        QLog.i(this.logTag, 1, "FileResumeUploadTask |SendFileRunnable run: " + this.favoriteData.toSimpleString() + ",resCode=" + this.resultCode + ",detailCode=" + this.detailCode + ",detailStr=" + this.detailStr + ",isNetOk=" + this.networkAvailable);
        return;
      }
      QLog.i(this.logTag, 1, "FileResumeUploadTask |SendFileRunnable run: mFavoriteData is null");
      return;
    }
    // Reached when the path is empty or no file exists at it.
    setResult(3, -3001, "local file does't exist, localpath=" + localPath, true);
    this.success = false;
  }

  /**
   * Returns the full packet (16-byte header, body head, file bytes), or null after calling
   * setResult with -3001 or -3003.
   */
  public byte[] packRequest(File file, int offset, byte[] sha)
  {
    RandomAccessFile localRandomAccessFile;
    try
    {
      localRandomAccessFile = new RandomAccessFile(file, "r");
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      setResult(3, -3001, localFileNotFoundException.getMessage(), true);
      QLog.e("belbebex", 1, "FNFE, localpath=" + file.getAbsolutePath());
      return null;
    }
    // For example, a 300000-byte file at offset 262144 leaves 37856 bytes, under the cap, so all
    // of them are read; at offset 0 only 131072 are read.
    int left = (int)(file.length() - offset);
    int shouldRead;
    if (left > 131072)
    {
      shouldRead = 131072;
    }
    else
    {
      shouldRead = left;
    }
    // Length-prefixed check_key and sha plus five 4-byte fields; with a 16-byte check_key and a
    // 20-byte sha this is 16+2+2+20+20 = 60, so a full chunk needs 16+60+131072 bytes.
    int bodyHeadLen = this.uploadEntity.getUploadFileInfo().check_key.get().toByteArray().length + 2 + 2 + sha.length + 4 + 4 + 4 + 4 + 4;
    byte[] packet = new byte[16 + bodyHeadLen + shouldRead];
    FavoriteUtil.logInfo(this.logTag, "headLen=" + 16);
    if (QLog.isDevelopLevel()) {
      QLog.d(this.logTag, 4, "packReq:fileid=" + this.uploadEntity.getUploadFileInfo().file_id + ",filelen=" + file.length() + ",fileoffset=" + offset + ",left=" + left + ",shouldRead=" + shouldRead);
    }
    // 16-byte header: magic number, command, reserved, body length
    System.arraycopy(NumberCodec.intToBytes(-1412589450), 0, packet, 0, 4);
    FavoriteUtil.logInfo(this.logTag, "4 bytes,MAGIC_NUM=-1412589450");
    System.arraycopy(NumberCodec.intToBytes(1007), 0, packet, 4, 4);
    FavoriteUtil.logInfo(this.logTag, "4 bytes,CMD_FILE_UPLOAD=" + 1007);
    FavoriteUtil.logInfo(this.logTag, "4 bytes,reserved");
    System.arraycopy(NumberCodec.intToBytes(bodyHeadLen + shouldRead), 0, packet, 12, 4);
    FavoriteUtil.logInfo(this.logTag, "4 bytes,bodyLen=" + (bodyHeadLen + shouldRead));

    // Body head order: check_key length and bytes, sha length and bytes, file size, offset, data
    // length, then two zero words.
    byte[] checkKey = this.uploadEntity.getUploadFileInfo().check_key.get().toByteArray();
    System.arraycopy(NumberCodec.shortToBytes((short)checkKey.length), 0, packet, 16, 2);
    System.arraycopy(checkKey, 0, packet, 18, checkKey.length);
    int pos = checkKey.length + 18;
    FavoriteUtil.logInfo(this.logTag, checkKey.length + " bytes,check_key");

    // The written bytes come from fileInfo.sha1 while bodyHeadLen used the sha argument's length;
    // run() passes that same sha1 value, so the two match.
    byte[] shaBytes = this.fileInfo.sha1.get().toByteArray();
    System.arraycopy(NumberCodec.shortToBytes((short)shaBytes.length), 0, packet, pos, 2);
    pos += 2;
    System.arraycopy(shaBytes, 0, packet, pos, shaBytes.length);
    pos += shaBytes.length;
    FavoriteUtil.logInfo(this.logTag, shaBytes.length + " bytes,sha=" + bytesToDecimalString(shaBytes));

    System.arraycopy(NumberCodec.intToBytes((int)this.fileInfo.size.get()), 0, packet, pos, 4);
    pos += 4;
    FavoriteUtil.logInfo(this.logTag, "4 bytes,FileSize=" + this.fileInfo.size.get());
    System.arraycopy(NumberCodec.intToBytes(offset), 0, packet, pos, 4);
    pos += 4;
    FavoriteUtil.logInfo(this.logTag, "4 bytes,Offset=" + offset);
    System.arraycopy(NumberCodec.intToBytes(shouldRead), 0, packet, pos, 4);
    pos += 4;
    FavoriteUtil.logInfo(this.logTag, "4 bytes,DataLen=" + shouldRead);
    // The high words of the file size and offset are always written as zero.
    System.arraycopy(NumberCodec.intToBytes(0), 0, packet, pos, 4);
    pos += 4;
    FavoriteUtil.logInfo(this.logTag, "4 bytes,file_sizeH=0");
    System.arraycopy(NumberCodec.intToBytes(0), 0, packet, pos, 4);
    pos += 4;
    FavoriteUtil.logInfo(this.logTag, "4 bytes,offsetH=0");
    int bytesRead = 0;
    // read may return fewer bytes than asked, so the loop seeks to offset plus bytesRead and reads
    // the rest until shouldRead bytes are in the packet.
    while (true)
    {
      if (shouldRead <= bytesRead)
      {
        try
        {
          localRandomAccessFile.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        if (bytesRead != shouldRead)
        {
          setResult(3, -3003, "read fail bytesRead=" + bytesRead + ",shouldRead=" + shouldRead, true);
          packet = null;
        }
        break;
      }
      long seekPos = offset + bytesRead;
      try
      {
        localRandomAccessFile.seek(seekPos);
        int read = localRandomAccessFile.read(packet, pos, shouldRead - bytesRead);
        // End of file before shouldRead bytes is turned into an IOException so it takes the -3003
        // path.
        if (read < 0)
        {
          throw new IOException("read fail bytesRead=" + bytesRead + ",shouldRead=" + shouldRead);
        }
        bytesRead += read;
        pos += read;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setResult(3, -3003, e.getMessage(), true);
        try
        {
          localRandomAccessFile.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
        packet = null;
        break;
      }
    }
    return packet;
  }

  /**
   * Writes each byte as a signed decimal followed by a space, for example {1, -1} gives "1 -1 ";
   * an empty array gives "".
   */
  public String bytesToDecimalString(byte[] bytes)
  {
    int j = bytes.length;
    int i = 0;
    String str = "";
    while (i < j)
    {
      byte b = bytes[i];
      str = str + String.format("%d ", new Object[]{Byte.valueOf(b)});
      i += 1;
    }
    return str;
  }

  /**
   * Fills result with flag, next offset and return code; it returns false on a wrong array size, a
   * null packet, a non-busy error code, too many busy replies, or a parse exception.
   */
  public boolean unpackResponse(int[] result, byte[] data)
  {
    if (result.length != 3) {
      return false;
    }
    boolean bool = false;
    if (data == null)
    {
      setResult(3, -3005, "uppack rsp fail null pkg", true);
      return false;
    }
    try
    {
      // Reply layout read here: int at 0 (logged as the magic number), return code at 4, body
      // length at 12, flag byte at 16, next offset int at 17.
      int j = NumberCodec.readIntAt(data, 0);
      int k = NumberCodec.readIntAt(data, 4);
      result[2] = k;
      // 200005 means the server is busy: retried up to 3 times
      if ((k != 0) && ((200005 != k) || (++this.busyRetryCount > 3)))
      {
        setResult(1, k, "ret=" + k + ",200005retrytimes=" + this.busyRetryCount, true);
        return false;
      }
      int i = NumberCodec.readIntAt(data, 12);
      // The flag is taken as a signed byte, so onResp's check against 1 compares the raw value.
      result[0] = data[16];
      result[1] = NumberCodec.readIntAt(data, 17);
      if (QLog.isDevelopLevel()) {
        QLog.d(this.logTag, 4, "upackRsp:file_id=" + this.uploadEntity.getUploadFileInfo().file_id.get() + ",ret=" + k + ",flag=" + result[0] + ",nextoffset=" + result[1] + ",magicNum=" + j + ",bodylen=" + i);
      }
      bool = true;
    }
    catch (Exception e)
    {
      setResult(3, -3005, "uppack rsp pkg exp:" + e.getMessage(), true);
    }
    return bool;
  }
}
