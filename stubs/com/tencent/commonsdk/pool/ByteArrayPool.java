// Stand-in for the host app's ByteArrayPool: reuses byte buffers.
package com.tencent.commonsdk.pool;

import java.util.ArrayDeque;

public class ByteArrayPool {
    private static final ByteArrayPool GENERIC = new ByteArrayPool();
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public static ByteArrayPool getGenericInstance() {
        return GENERIC;
    }

    /** A free buffer of at least len bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        for (byte[] b : free) {
            if (b.length >= len) {
                free.remove(b);
                return b;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf != null && free.size() < 8) {
            free.push(buf);
        }
    }
}
