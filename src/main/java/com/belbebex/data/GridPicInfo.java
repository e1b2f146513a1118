/*
 * Parcelable record for one picture in a grid, holding its path, file identity, dimensions, times
 * and status. Identity rests only on fileKey and fileId: equals compares those two fields, and
 * hashCode hashes them joined as a string, so equal objects share a hash. writeToParcel and the
 * Parcel constructor must use the same field order. The selected flag is not parceled and comes
 * back false.
 */
package com.belbebex.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GridPicInfo implements Parcelable {


    public String path = "";
    public long fileId = 0;
    public int picType = 0;
    public String fileKey = "";
    public String name = "";
    public long size = 0;
    /**
     * Defaults to construction time; a parceled copy takes the written value instead.
     */
    public long createTime = System.currentTimeMillis();
    public String thumbUrl = "";
    public int status;
    public String extra;
    public long expireTime;
    public byte state = 0;
    public long modifyTime = 0;
    public int position = 0;
    public int orientation;
    public int width;
    public int height;

    /**
     * Not written to the parcel, so a copy read back always starts unselected.
     */
    private boolean selected = false;


    public GridPicInfo() {

    }

    @Override
    public int hashCode() {
        // Hashes the concatenated string; fileKey "k", fileId 7 hash "k7".
        return (fileKey + fileId).hashCode();
    }


    /**
     * Different pairs can share a hash, e.g. key "k1" with id 2 and key "k" with id 12 both hash
     * "k12", yet equals still tells them apart.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other){
            return true;
        }
        if (other == null || !(other instanceof GridPicInfo)){
            return false;
        }
        return isSamePic(((GridPicInfo) other));
    }

    private boolean isSamePic(GridPicInfo info) {
        // TextUtils.equals treats two null keys as equal, so null-keyed entries with the same id
        // match.
        return TextUtils.equals(this.fileKey, info.fileKey) && this.fileId == info.fileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(fileId);
        dest.writeInt(picType);
        dest.writeString(fileKey);
        dest.writeString(name);

        dest.writeLong(size);
        dest.writeLong(createTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeString(thumbUrl);
        dest.writeInt(status);
        dest.writeString(extra);
        dest.writeLong(expireTime);
        dest.writeByte(state);
        dest.writeInt(position);
        dest.writeLong(modifyTime);


    }


    GridPicInfo(Parcel parcel) {

        path = parcel.readString();
        fileId = parcel.readLong();
        picType = parcel.readInt();
        fileKey = parcel.readString();
        name = parcel.readString();

        size = parcel.readLong();
        createTime = parcel.readLong();
        width = parcel.readInt();
        height = parcel.readInt();
        orientation = parcel.readInt();
        thumbUrl = parcel.readString();
        status = parcel.readInt();
        extra = parcel.readString();
        expireTime = parcel.readLong();
        state = parcel.readByte();
        position = parcel.readInt();
        modifyTime = parcel.readLong();

    }


    /**
     * Uses the raw Creator type; both overrides delegate to the helper methods below.
     */
    public static final Creator<GridPicInfo> CREATOR = new Creator() {
        @Override
        public GridPicInfo createFromParcel(Parcel source) {

            return readFromParcel(source);
        }

        @Override
        public GridPicInfo[] newArray(int size) {
            return newInfoArray(size);
        }

        public GridPicInfo readFromParcel(Parcel source) {
            return new GridPicInfo(source);
        }

        public GridPicInfo[] newInfoArray(int size) {
            return new GridPicInfo[size];
        }


    };


}
