// Stand-in for the host app's AudioUtil: audio focus around recording and short prompt sounds, over Android's AudioManager/MediaPlayer.
package com.tencent.mobileqq.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioUtil {
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /** Takes transient audio focus (other apps' music pauses) while true, gives it back when false. */
    public static boolean a(Context context, boolean mute) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        if (mute) {
            return am.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(FOCUS_LISTENER) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** Plays a raw sound resource once (or looping); a missing resource plays nothing. */
    public static void playSound(int rawResId, boolean loop) {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        MediaPlayer mp;
        try {
            mp = MediaPlayer.create(context, rawResId);
        } catch (RuntimeException e) {
            mp = null;
        }
        if (mp == null) {
            return;
        }
        mp.setLooping(loop);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    public static void b(int rawResId, boolean loop) {
        playSound(rawResId, loop);
    }

    /** Whether a vendor setting silently blocks recording (seen on some phones); not detectable here, so false. */
    public static boolean isRecordPermissionBlocked(int scene) {
        return false;
    }
}
