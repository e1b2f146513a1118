// Stand-in for the host app's SecurityUtile: decodes strings the host stores encoded; nothing here stores them encoded.
package com.tencent.mobileqq.utils;

public class SecurityUtile {
    /** Values in this host (its databases and providers) are kept plain, so decoding returns them as they are. */
    public static String a(String s) {
        return s;
    }
}
