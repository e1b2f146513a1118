// Stand-in for the host's colour note (a pinned shortcut back to a screen): a plain value with its builder.
package com.tencent.mobileqq.colornote.data;

public class ColorNote {
    public int serviceType;
    public String subType;
    public String mainTitle;
    public String subTitle;
    public String picUrl;
    public byte[] reserve;

    public static class Builder {
        private final ColorNote note = new ColorNote();

        public Builder a(int serviceType) {
            note.serviceType = serviceType;
            return this;
        }

        public Builder a(String subType) {
            note.subType = subType;
            return this;
        }

        public Builder b(String mainTitle) {
            note.mainTitle = mainTitle;
            return this;
        }

        public Builder c(String subTitle) {
            note.subTitle = subTitle;
            return this;
        }

        public Builder d(String picUrl) {
            note.picUrl = picUrl;
            return this;
        }

        public Builder a(byte[] reserve) {
            note.reserve = reserve;
            return this;
        }

        public ColorNote a() {
            return note;
        }
    }
}
