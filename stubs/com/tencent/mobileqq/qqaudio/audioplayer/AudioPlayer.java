// Stand-in for the host app's AudioPlayer: plays an audio file with Android's MediaPlayer on the speaker or the earpiece.
package com.tencent.mobileqq.qqaudio.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer extends AudioPlayerBase {
    private static final int PROGRESS_INTERVAL_MS = 100;
    private final Context context;
    private final AudioPlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean loudSpeaker = true;
    private boolean headsetConnected;
    private boolean bluetoothConnected;
    private int playMode;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            if (mp == null) {
                return;
            }
            if (listener != null) {
                listener.onPlayerProgress(AudioPlayer.this, mp.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioPlayer(Context context, AudioPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Routes to the speaker (true) or earpiece (false); true when the route changed. */
    public boolean setLoudSpeaker(boolean on) {
        boolean changed = loudSpeaker != on;
        loudSpeaker = on;
        applyRoute();
        return changed;
    }

    public void setHeadsetConnected(boolean connected) {
        headsetConnected = connected;
        applyRoute();
    }

    public void setBluetoothConnected(boolean connected) {
        bluetoothConnected = connected;
        applyRoute();
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    private boolean useEarpiece() {
        return !loudSpeaker && !headsetConnected && !bluetoothConnected;
    }

    private void applyRoute() {
        AudioManager am = AudioDeviceHelper.audioManager(context);
        if (am != null && mediaPlayer != null) {
            am.setSpeakerphoneOn(!useEarpiece());
        }
    }

    /** Starts the file from offset milliseconds; false when it cannot be played. */
    public boolean startPlayback(String path, int offset) {
        stopPlayback();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(useEarpiece() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.prepare();
            if (offset > 0) {
                mp.seekTo(offset);
            }
        } catch (Exception e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                release();
                if (listener != null) {
                    listener.onPlayCompleted(AudioPlayer.this);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                release();
                if (listener != null) {
                    listener.onPlayerError(AudioPlayer.this, what);
                }
                return true;
            }
        });
        mediaPlayer = mp;
        applyRoute();
        mp.start();
        if (listener != null) {
            listener.onPlayerStarted(this, offset);
        }
        handler.post(progressTask);
        return true;
    }

    public void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not started
        }
        release();
        if (listener != null) {
            listener.onPlayerStopped(this, position);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlayerRunning() {
        return mediaPlayer != null;
    }

    /** Length of the current file in milliseconds, 0 when nothing is loaded. */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }
}
