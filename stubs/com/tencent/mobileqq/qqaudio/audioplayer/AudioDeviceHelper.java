// Stand-in for the host app's AudioDeviceHelper: asks AudioManager whether a headset or Bluetooth audio is connected.
package com.tencent.mobileqq.qqaudio.audioplayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioDeviceHelper {
    public static boolean isHeadsetConnected(Context context) {
        AudioManager am = audioManager(context);
        return am != null && am.isWiredHeadsetOn();
    }

    public static boolean isBluetoothConnected(Context context) {
        AudioManager am = audioManager(context);
        return am != null && (am.isBluetoothA2dpOn() || am.isBluetoothScoOn());
    }

    static AudioManager audioManager(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
