// Stand-in for the host's emoticon tables: a small system emoticon set and a few emoji.
package com.tencent.mobileqq.text;

import android.util.SparseIntArray;

public class EmotcationConstants {
    /** System emoticon names; in text an emoticon is "\u0014" followed by its index as a char. */
    public static final String[] d = {"/smile", "/grin", "/wink", "/laugh", "/cry", "/angry", "/shy",
            "/cool", "/sleep", "/surprise", "/love", "/sad", "/ok", "/thumbsup", "/heart", "/rose"};
    /** Number of system emoticons. */
    public static final int c = d.length;
    /** Picture resource of each system emoticon. */
    public static final int[] b = new int[c];
    /** Emoji code point to emoji index. */
    public static final SparseIntArray g = new SparseIntArray();
    /** Emoji code points by index. */
    static final int[] EMOJI = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618,
            0x1F622, 0x1F62D, 0x1F620, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339};

    static {
        java.util.Arrays.fill(b, android.R.drawable.star_big_on);
        for (int i = 0; i < EMOJI.length; i++) {
            g.put(EMOJI[i], i);
        }
    }
}
