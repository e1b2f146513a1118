// Stand-in for the host app's AudioPlayerBase: the base of its audio players and their listener.
package com.tencent.mobileqq.qqaudio.audioplayer;

public abstract class AudioPlayerBase {

    public interface AudioPlayerListener {
        void onPlayCompleted(AudioPlayerBase player);

        void onPlayerError(AudioPlayerBase player, int error);

        /** Position in milliseconds. */
        void onPlayerProgress(AudioPlayerBase player, int progress);

        void onPlayerStarted(AudioPlayerBase player, int value);

        void onPlayerStopped(AudioPlayerBase player, int value);
    }
}
