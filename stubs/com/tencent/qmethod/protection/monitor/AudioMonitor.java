// Stand-in for the host app's AudioMonitor: privacy-audited recorder calls, made directly.
package com.tencent.qmethod.protection.monitor;

import android.media.MediaRecorder;

public class AudioMonitor {
    public static void a(MediaRecorder recorder, int audioSource) {
        recorder.setAudioSource(audioSource);
    }

    public static void a(MediaRecorder recorder) {
        recorder.start();
    }
}
