// Stand-in for the host's emoticon panel callback.
package com.tencent.mobileqq.emoticonview;

import android.graphics.drawable.Drawable;

public interface EmoticonCallback {
    void send(EmoticonInfo info);

    void send();

    void delete();

    void setting();

    void emoticonMall();

    boolean onLongClick(EmoticonInfo info);

    void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable drawable);

    void onHidePopup(EmoticonInfo info);
}
