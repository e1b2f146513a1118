// Stand-in for the host app's RecordParams: voice-record settings and the AMR file header.
package com.tencent.mobileqq.utils;

public class RecordParams {
    /** Default sample rate of voice recordings (AMR narrow band). */
    public static int b = 8000;

    private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

    /** The AMR file header. */
    public static byte[] a() {
        return AMR_HEADER.clone();
    }

    /** Length of the AMR file header. */
    public static int b() {
        return AMR_HEADER.length;
    }

    /** Settings of one recording. */
    public static class RecorderParam {
        public int sampleRate;
        public int bitRate;
        public int audioType;

        public RecorderParam(int sampleRate, int bitRate, int audioType) {
            this.sampleRate = sampleRate;
            this.bitRate = bitRate;
            this.audioType = audioType;
        }
    }
}
