/*
 * Stores one favorite group as a database row and can write it to a Parcel. Rows are unique on
 * custom group id plus create time, and REPLACE on conflict means saving a row with an existing
 * pair overwrites the stored one.
 */
package com.belbebex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mobileqq.persistence.ConflictClause;
import com.tencent.mobileqq.persistence.uniqueConstraints;

import com.tencent.mobileqq.persistence.Entity;

@uniqueConstraints(columnNames = {"mCustomGroupId,mCreateTime"}, clause = ConflictClause.REPLACE)
public class FavoriteGroupData extends Entity implements Parcelable {
    // ALL_GROUP_ID (-1) equals the default mCustomGroupId, so a new unset instance already matches
    // the all-groups id.
    public static long ALL_GROUP_ID;
    public static long DEFAULT_GROUP_ID;
    public long mCreateTime;
    public long mCustomGroupId;
    public long mLocalCount;
    public long mModifyTime;
    public String mName;
    public long mTotalCount;

    static {
        DEFAULT_GROUP_ID = 0;
        ALL_GROUP_ID = -1;
    }

    // Unset ids and times default to -1, counts start at 0 and the name is empty rather than null.
    public FavoriteGroupData() {
        this.mCustomGroupId = -1;
        this.mName = "";
        this.mCreateTime = -1;
        this.mModifyTime = -1;
        this.mTotalCount = 0;
        this.mLocalCount = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entity id goes first, followed by the fields in this order. Any reader must read the
        // same longs and string in the same sequence.
        dest.writeLong(getId());
        dest.writeLong(this.mCustomGroupId);
        dest.writeString(this.mName);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mModifyTime);
        dest.writeLong(this.mTotalCount);
        dest.writeLong(this.mLocalCount);
    }

    // Builds a one-line log text of all fields, including the entity id shown as localId.
    public String toSimpleString() {
        return "mCustomGroupId =" + this.mCustomGroupId + ", localId = " + getId() + ",mName = " + this.mName + ", mCreateTime = " + this.mCreateTime + ", mModifyTime" + this.mModifyTime + ", mTotalCount =" + this.mTotalCount + ", mLocalCount = " + this.mLocalCount;
    }
}
