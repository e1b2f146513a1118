/*
 * Stores timestamps and counts for favorites as a database row, and can make a copy of itself.
 */
package com.belbebex.data;

import com.tencent.mobileqq.persistence.Entity;

public class FavoriteTimeStamp extends Entity implements Cloneable {
    public long mBottomEnd;
    public long mBottomTimeStamp;
    public long mGroupIdModifyTime;
    public long mGroupMaxCnt;
    public long mGroupModifyTime;
    public long mTimeStamp;
    public long mTotalCnt;

    /**
     * Every field starts at 0 except the bottom timestamp (-1) and the group cap (50).
     */
    public FavoriteTimeStamp() {
        this.mTimeStamp = 0;
        this.mBottomTimeStamp = -1;
        this.mBottomEnd = 0;
        this.mGroupIdModifyTime = 0;
        this.mGroupModifyTime = 0;
        this.mGroupMaxCnt = 50;
        this.mTotalCnt = 0;
    }

    @Override
    public FavoriteTimeStamp clone() {
        try {
            return (FavoriteTimeStamp) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
