// Stand-in for the host's emoticon text helpers.
package com.tencent.mobileqq.text;

public class TextUtils {
    /** The emoji of the given emoji index, or "" for an unknown index. */
    public static String b(int index) {
        return index >= 0 && index < EmotcationConstants.EMOJI.length
                ? new String(Character.toChars(EmotcationConstants.EMOJI[index])) : "";
    }

    /** The in-text code of system emoticon index: the marker char then the index as a char. */
    public static String c(int index) {
        return "\u0014" + (char) index;
    }

    /** The name of system emoticon index. */
    public static String d(int index) {
        return EmotcationConstants.d[index];
    }
}
