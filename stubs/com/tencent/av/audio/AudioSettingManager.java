// Stand-in for the host app's AudioSettingManager: audio routing state.
package com.tencent.av.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioSettingManager {
    /** True while a wired headset is plugged in. */
    public static boolean a(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isWiredHeadsetOn();
    }
}
