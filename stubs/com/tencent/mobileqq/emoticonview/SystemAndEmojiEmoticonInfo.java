// Stand-in for the host's emoticon of the system-and-emoji panel: c is 1 for system, 2 for emoji; d its index.
package com.tencent.mobileqq.emoticonview;

public class SystemAndEmojiEmoticonInfo extends EmoticonInfo {
    public int c;
    public int d;

    public SystemAndEmojiEmoticonInfo(int type, int index) {
        c = type;
        d = index;
    }
}
