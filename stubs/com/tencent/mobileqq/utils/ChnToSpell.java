// Stand-in for the host app's ChnToSpell: Chinese characters to pinyin, through ICU's Han-Latin transliterator.
package com.tencent.mobileqq.utils;

import android.icu.text.Transliterator;

public class ChnToSpell {
    private static Transliterator sHanToAscii;

    private static synchronized Transliterator translit() {
        if (sHanToAscii == null) {
            sHanToAscii = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sHanToAscii;
    }

    /** Mode 1: the full pinyin of each Chinese character; mode 2: its first letter. Other characters are kept. */
    public static String b(String s, int mode) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += ch.length();
            if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) {
                sb.append(ch);
                continue;
            }
            String py = translit().transliterate(ch).trim();
            sb.append(mode == 2 && !py.isEmpty() ? py.substring(0, 1) : py);
        }
        return sb.toString();
    }
}
