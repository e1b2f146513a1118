// Stand-in for the host app's HTTP engine: its lenient URL decoding.
package com.tencent.mobileqq.utils.httputils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class URI
{
    /** Decodes %XX escapes as UTF-8, leaving malformed ones as they are; plusAsSpace turns '+' into ' '. */
    public static String a(String s, boolean plusAsSpace)
    {
        if (s == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++)
        {
            int hi = i + 2 < in.length && in[i] == '%' ? Character.digit(in[i + 1], 16) : -1;
            int lo = hi >= 0 ? Character.digit(in[i + 2], 16) : -1;
            if (lo >= 0)
            {
                out.write(hi * 16 + lo);
                i += 2;
            }
            else
                out.write(plusAsSpace && in[i] == '+' ? ' ' : in[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
