// Stand-in for the host app's VoiceHelper: what the voice record dialog asks of its owner.
package com.tencent.mobileqq.utils;

public interface VoiceHelper {
    void publishVoicePtt(String path, long durationMillis, boolean aac);

    void deleteVoice();

    boolean downloadSelfVoice();
}
