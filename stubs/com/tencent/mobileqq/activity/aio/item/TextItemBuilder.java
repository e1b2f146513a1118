// Stand-in for the host's chat text row builder: only its emoticon-index fix-up is used.
package com.tencent.mobileqq.activity.aio.item;

public class TextItemBuilder {
    /**
     * The host rewrites system emoticon 20, whose code clashes with the emoticon marker. The
     * stand-in's emoticon table stops before index 20, so the text is returned as it is.
     */
    public static String doReplaceForIndex20(String text, boolean reverse) {
        return text;
    }
}
