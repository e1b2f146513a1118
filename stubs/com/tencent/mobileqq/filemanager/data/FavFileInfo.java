// Stand-in for the host app's FavFileInfo: one favourite file as sent to the host's file picker over IPC.
package com.tencent.mobileqq.filemanager.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FavFileInfo implements Parcelable {
    public long favId;
    public String fileName;
    public long fileSize;
    public String filePath;

    public FavFileInfo() {
    }

    protected FavFileInfo(Parcel in) {
        favId = in.readLong();
        fileName = in.readString();
        fileSize = in.readLong();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(favId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavFileInfo> CREATOR = new Creator<FavFileInfo>() {
        @Override
        public FavFileInfo createFromParcel(Parcel in) {
            return new FavFileInfo(in);
        }

        @Override
        public FavFileInfo[] newArray(int size) {
            return new FavFileInfo[size];
        }
    };
}
