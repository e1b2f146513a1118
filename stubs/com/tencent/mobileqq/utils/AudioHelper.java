// Stand-in for the host app's AudioHelper: whether Bluetooth audio is connected.
package com.tencent.mobileqq.utils;

import android.content.Context;

import com.tencent.mobileqq.qqaudio.audioplayer.AudioDeviceHelper;

public class AudioHelper {
    public static boolean a(Context context) {
        return AudioDeviceHelper.isBluetoothConnected(context);
    }
}
