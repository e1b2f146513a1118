// Stand-in for the host's system-and-emoji emoticon panel: the system emoticon grid, reported as type 1.
package com.tencent.mobileqq.emoticonview;

import android.content.Context;

public class SystemAndEmojiEmoticonPanel extends SystemEmoticonPanel {
    public SystemAndEmojiEmoticonPanel(Context context, EmoticonCallback callback) {
        super(context, callback);
    }

    @Override
    protected EmoticonInfo info(int index) {
        return new SystemAndEmojiEmoticonInfo(1, index);
    }

    /** Releases the panel when its screen goes away. */
    public void a() {
        removeAllViews();
    }
}
