// Stand-in for the host app's MD5: MD5 digests of strings and bytes.
package com.tencent.qphone.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static byte[] toMD5Byte(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toMD5Byte(String s) {
        return toMD5Byte(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex of the digest. */
    public static String toMD5(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : toMD5Byte(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String toMD5(String s) {
        return toMD5(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }
}
