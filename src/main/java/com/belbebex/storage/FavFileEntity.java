/*
 * Models one locally saved favourite file as a persistable entity. It holds the file's identity
 * (name, size, hashes, remote file id), its place on disk and its upload progress. readFileInfo
 * and readUploadInfo copy fields from protocol messages into the entity and return it so calls can
 * chain, and writeFileInfo copies entity fields back into a FileInfo message. All three first
 * Base64-encode (no wrapping) the message's SHA-1 and compare it with the cached base64Sha1,
 * throwing IllegalArgumentException on a mismatch. Within this class only readFileInfo assigns
 * base64Sha1, so the check only takes effect after it has run.
 */
package com.belbebex.storage;

import android.text.TextUtils;
import android.util.Base64;

import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.pb.ByteStringMicro;

import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.notColumn;

/**
 * 本地收藏的文件
 * 文件的信息、保存信息、传输信息
 */
public class FavFileEntity extends Entity {

    /**
     * 状态，无效
     */
    public static final int STATE_INVALID = 0;
    /**
     * 状态，完整的文件
     */
    public static final int STATE_WHOLE = 1;
    /**
     * 状态，部分下载的文件
     */
    public static final int STATE_DOWNLOADING = 2;

    // 文件名称
    public String name;
    // 文件长度
    public long size;
    // 文件id
    public String ftnFid;
    // 文件sha1的base64编码
    @notColumn
    public String base64Sha1;
    // 文件sha1
    public byte[] sha1;
    // 文件10M md5
    public byte[] tenMd5;
    // 文件的下载地址
    public String downloadUrl;
    // 文件上传操作的Check key
    public byte[] ftnCheckKey;
    // 文件上传操作的上传主机和端口
    public String ftnUploadHost;
    /**
     * Port paired with ftnUploadHost; both are filled from the upload message in readUploadInfo.
     */
    public int ftnUploadPort;
    // ftn业务组
    public int ftnBid;
    // 当前上传状态
    public int ftnState;

    // 本地文件路径
    public String pathName;
    // 本地文件状态
    public int state;
    // 最后修改时间
    public long lastModifyTime;
    // 拥有者帐号
    public String owner;
    // 资源URI
    public String resUri;
    // 扩展的protocol buffer数据
    public byte[] extraProtoBuf;
    // 已上传的长度
    public long sizeUploaded;

    /**
     * Values for ftnState: readUploadInfo picks COMPLETE or UPLOADING, and writeFileInfo reports
     * COMPLETE as src 1 and anything else as 0.
     */
    public static final int FTN_STATE_INVALID = 0;
    public static final int FTN_STATE_COMPLETE = 1;
    public static final int FTN_STATE_UPLOADING = 2;
    // 数据库版本号
    public static final int DB_VERSION = 20;

    /**
     * A null message leaves the entity unchanged and still returns it; ftnFid and owner keep their
     * old values unless the message carries a non-empty fid or a positive uid.
     */
    public FavFileEntity readFileInfo(VelneliaCommonMessage.FileInfo fileInfo) {
        if (fileInfo != null) {
            String str = Base64.encodeToString(fileInfo.sha1.get().toByteArray(), Base64.NO_WRAP);
            // The check is skipped when either side is empty, so a fresh entity whose base64Sha1
            // is still null accepts any hash.
            if ((!TextUtils.isEmpty(this.base64Sha1)) && (!TextUtils.isEmpty(str)) && (!str.equals(this.base64Sha1)))
                throw new IllegalArgumentException("check sha1 fail!");
            this.base64Sha1 = str;
            this.name = fileInfo.name.get();
            this.size = fileInfo.size.get();
            this.tenMd5 = fileInfo.md5.get().toByteArray();
            this.sha1 = fileInfo.sha1.get().toByteArray();
            this.ftnBid = fileInfo.bid.get();
            if (!TextUtils.isEmpty(fileInfo.fid.get())) {
                this.ftnFid = fileInfo.fid.get();
            }
            // The owner is stored as a decimal string, e.g. uid 12345 becomes "12345"; a uid of
            // zero or less leaves owner untouched.
            if (fileInfo.uid.get() > 0) {
                this.owner = ("" + fileInfo.uid.get());
            }
        }
        return this;
    }

    /**
     * Unlike readFileInfo, this never updates base64Sha1; it only fills the given message.
     */
    public void writeFileInfo(VelneliaCommonMessage.FileInfo fileInfo) {
        if (fileInfo != null) {
            String str = Base64.encodeToString(fileInfo.sha1.get().toByteArray(), Base64.NO_WRAP);
            if ((!TextUtils.isEmpty(this.base64Sha1)) && (!TextUtils.isEmpty(str)) && (!str.equals(this.base64Sha1)))
                throw new IllegalArgumentException("check sha1 fail!");
            fileInfo.name.set(name);
            fileInfo.size.set(size);
            fileInfo.bid.set(ftnBid);
            // Long.parseLong throws NumberFormatException unless owner holds a decimal number, so
            // owner must be set before writing.
            fileInfo.uid.set(Long.parseLong(owner));
            fileInfo.src.set(ftnState == FTN_STATE_COMPLETE ? 1 : 0);
            // md5, sha1 and fid are only written when the entity has them, so otherwise the
            // message keeps whatever it already held.
            if (tenMd5 != null) {
                fileInfo.md5.set(ByteStringMicro.copyFrom(tenMd5));
            }
            if (sha1 != null) {
                fileInfo.sha1.set(ByteStringMicro.copyFrom(sha1));
            }
            if (!TextUtils.isEmpty(ftnFid)) {
                fileInfo.fid.set(ftnFid);
            }
        }
    }

    public FavFileEntity readUploadInfo(VelneliaCommonMessage.UploadFileInfo uploadInfo) {
        if (uploadInfo != null) {
            String str = Base64.encodeToString(uploadInfo.sha1.get().toByteArray(), Base64.NO_WRAP);
            if ((!TextUtils.isEmpty(this.base64Sha1)) && (!TextUtils.isEmpty(str)) && (!str.equals(this.base64Sha1)))
                throw new IllegalArgumentException("check sha1 fail!");
            this.ftnFid = uploadInfo.file_id.get();
            this.ftnCheckKey = uploadInfo.check_key.get().toByteArray();
            this.ftnUploadHost = uploadInfo.host.get();
            this.ftnUploadPort = uploadInfo.port.get();
            // Example: size 1000 with sizeUploaded 1000 gives COMPLETE, sizeUploaded 600 gives
            // UPLOADING; a size of 0 never counts as complete.
            this.ftnState = ((this.size > 0) && (this.sizeUploaded == this.size)) ? FTN_STATE_COMPLETE : FTN_STATE_UPLOADING;
        }
        return this;
    }


}
