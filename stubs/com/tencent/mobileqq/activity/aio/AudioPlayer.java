// Stand-in for the host's voice message player: plays a local file with android.media.MediaPlayer.
package com.tencent.mobileqq.activity.aio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {
    private final AudioManager mAudioManager;
    private final AudioPlayerListener mListener;
    private MediaPlayer mPlayer;
    private boolean mLoudSpeaker = true;
    private boolean mHeadset;
    private boolean mBluetooth;

    public AudioPlayer(Context context, AudioPlayerListener listener) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mListener = listener;
    }

    public boolean play(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(useSpeaker()
                    ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION).build());
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                stop();
                mListener.onCompletion(this);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                mListener.onError(this, what);
                return true;
            });
            player.prepare();
            player.start();
            mPlayer = player;
            return true;
        } catch (Exception e) {
            player.release();
            return false;
        }
    }

    private boolean useSpeaker() {
        return mLoudSpeaker && !mHeadset && !mBluetooth;
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Routes output to the loudspeaker or the earpiece; true when the route changed. */
    public boolean switchEarOrLoudySpeaker(boolean loudSpeaker) {
        boolean changed = mLoudSpeaker != loudSpeaker;
        mLoudSpeaker = loudSpeaker;
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(useSpeaker());
        }
        return changed;
    }

    public void setHeadsetStatus(boolean plugged) {
        mHeadset = plugged;
    }

    public void setBluetoothHsStatus(boolean connected) {
        mBluetooth = connected;
    }

    public interface AudioPlayerListener {
        void onVolumeStreamChanged(AudioPlayer player, int currentStream);

        void onPhoneVolumnChanged(AudioPlayer player, int currentVolumn);

        void onCompletion(AudioPlayer player);

        void onError(AudioPlayer player, int errorCode);
    }
}
