// Stand-in for the host's chat session description passed to the plug-in as a Parcelable.
package com.tencent.mobileqq.activity.aio;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionInfo implements Parcelable {
    public int curType;
    public String curFriendUin;
    public String curFriendNick;
    public String troopUin;

    public SessionInfo() {
    }

    protected SessionInfo(Parcel in) {
        curType = in.readInt();
        curFriendUin = in.readString();
        curFriendNick = in.readString();
        troopUin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(curType);
        dest.writeString(curFriendUin);
        dest.writeString(curFriendNick);
        dest.writeString(troopUin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        public SessionInfo createFromParcel(Parcel in) {
            return new SessionInfo(in);
        }

        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}
