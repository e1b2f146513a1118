// Stand-in for the host app's EmosmUtils: decodes the ids carried by a small-emoticon code in message text.
package com.tencent.mobileqq.emosm;

public class EmosmUtils {
    /** Four code chars (one byte each) read as two big-endian 16-bit numbers: {pack id, emoticon id}. */
    public static int[] a(char[] code) {
        if (code == null || code.length != 4) {
            return null;
        }
        int epId = ((code[0] & 0xff) << 8) | (code[1] & 0xff);
        int eId = ((code[2] & 0xff) << 8) | (code[3] & 0xff);
        return new int[] { epId, eId };
    }
}
