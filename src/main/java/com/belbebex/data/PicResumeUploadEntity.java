/*
 * Saves where the upload of one picture of a favorite stopped: the byte offset and server id. Rows
 * are unique on favorite local id plus picture index, and conflicts replace the row.
 */
package com.belbebex.data;

import com.tencent.mobileqq.persistence.ConflictClause;
import com.tencent.mobileqq.persistence.uniqueConstraints;

import com.tencent.mobileqq.persistence.Entity;

@uniqueConstraints(columnNames = {"mFavLocalId,mPicIdx"}, clause = ConflictClause.REPLACE)
public class PicResumeUploadEntity extends Entity {
    public long mFavLocalId;
    public long mFileOffset;
    public int mPicIdx;
    public String mPicSvrId;

    // Both ids start at -1, the server id is empty and the offset is 0.
    public PicResumeUploadEntity() {
        this.mFavLocalId = -1;
        this.mPicIdx = -1;
        this.mPicSvrId = "";
        this.mFileOffset = 0;
    }
}
