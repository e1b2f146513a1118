// Stand-in for the host app's EndianUtil: ints and shorts to and from big-endian (network order) bytes.
package com.tencent.mobileqq.util;

public class EndianUtil {
    public static byte[] a(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] a(short v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    public static int a(byte[] b) {
        return a(b, 0);
    }

    public static int a(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    public static short c(byte[] b) {
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }
}
