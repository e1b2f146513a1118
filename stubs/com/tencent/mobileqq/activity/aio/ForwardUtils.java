// Stand-in for the host's forward helpers: the parcelable sections of a composite (mixed) forward.
package com.tencent.mobileqq.activity.aio;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardUtils {
    public abstract static class SectionBase implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class Section_Text extends SectionBase {
        public final String text;

        public Section_Text(String text) {
            this.text = text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }

        public static final Creator<Section_Text> CREATOR = new Creator<Section_Text>() {
            public Section_Text createFromParcel(Parcel in) {
                return new Section_Text(in.readString());
            }

            public Section_Text[] newArray(int size) {
                return new Section_Text[size];
            }
        };
    }
}
