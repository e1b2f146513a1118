// Stand-in for the host app's HexUtil: bytes to upper-case hex.
package com.tencent.mobileqq.utils;

public class HexUtil {
    public static String a(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
