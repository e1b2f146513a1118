// Stand-in for the host app's biz Util: closes a stream or file, ignoring null and close errors.
package com.tencent.biz.common.util;

import java.io.Closeable;
import java.io.IOException;

public class Util {
    public static void a(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
