// Stand-in for the host app's TranDbRecord: the extraflag values of a picture message's record.
package com.tencent.mobileqq.transfile;

public class TranDbRecord {
    public static class PicDbRecord {
        /** The picture was sent as the original, not compressed. */
        public static final int EXTRA_FLAG_SEND_RAW_PHOTO = 1;
    }
}
