/*
 * Saves where the upload of one file of a favorite stopped, unique on favorite local id plus file
 * index with REPLACE on conflict. Upload info lives as a protobuf message in memory and as raw
 * bytes in the stored column. prewrite serializes the message into the bytes before a save, and
 * getUploadFileInfo parses the bytes back lazily after a load.
 */
package com.belbebex.data;

import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.persistence.ConflictClause;
import com.tencent.mobileqq.persistence.uniqueConstraints;

import com.tencent.mobileqq.persistence.Entity;

@uniqueConstraints(columnNames = {"mFavLocalId,mFileIdx"}, clause = ConflictClause.REPLACE)
public class FileResumeUploadEntity extends Entity {
    public int mFileIdx;
    public long mFileOffset;
    public long mFavLocalId;
    private VelneliaCommonMessage.UploadFileInfo mUploadFileInfo;
    public byte[] mUploadFileRawData;

    public FileResumeUploadEntity() {
        this.mFavLocalId = -1;
        this.mFileIdx = -1;
        this.mFileOffset = 0;
        this.mUploadFileRawData = null;
        this.mUploadFileInfo = null;
    }

    @Override
    protected void prewrite() {
        // A message in memory overrides existing bytes. With neither present, an empty array is
        // stored instead of null.
        if (this.mUploadFileInfo != null) {
            this.mUploadFileRawData = this.mUploadFileInfo.toByteArray();
        } else if (this.mUploadFileRawData == null) {
            this.mUploadFileRawData = new byte[0];
        }
    }

    public VelneliaCommonMessage.UploadFileInfo getUploadFileInfo() {
        // Parses only when no message is cached and the bytes are non-empty. On a parse error the
        // trace is printed, null is returned and the next call tries again.
        if (this.mUploadFileInfo == null && this.mUploadFileRawData != null && this.mUploadFileRawData.length > 0) {
            try {
                this.mUploadFileInfo = new VelneliaCommonMessage.UploadFileInfo().mergeFrom(this.mUploadFileRawData);
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            }
        }
        return this.mUploadFileInfo;
    }

    // Setting null keeps the raw bytes, so the next prewrite leaves them unchanged.
    public void setUploadFileInfo(VelneliaCommonMessage.UploadFileInfo uploadFileInfo) {
        this.mUploadFileInfo = uploadFileInfo;
    }
}
