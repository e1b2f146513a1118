// Stand-in for the host app's VoicePlayer: plays a voice file (or a raw prompt sound) with Android's MediaPlayer and reports progress.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class VoicePlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    /** Result given to playerCompletion when the file cannot be played. */
    public static final int RESULT_ERROR = 8;

    private final String path;
    private final int rawResId;
    private final Handler handler;
    private Context context;
    private VoicePlayerListener listener;
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING || mediaPlayer == null) {
                return;
            }
            if (listener != null) {
                listener.playerProgress(path, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            handler.postDelayed(this, 100);
        }
    };

    public VoicePlayer(String path, Handler handler) {
        this.path = path;
        this.rawResId = 0;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public VoicePlayer(Context context, int rawResId) {
        this.context = context;
        this.path = null;
        this.rawResId = rawResId;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void a(Context context) {
        this.context = context;
    }

    public void a(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Loads the sound. */
    public void f() {
        if (mediaPlayer != null) {
            return;
        }
        MediaPlayer mp = null;
        try {
            if (path != null) {
                mp = new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
            } else if (context != null) {
                mp = MediaPlayer.create(context, rawResId);
            }
        } catch (Exception e) {
            if (mp != null) {
                mp.release();
            }
            mp = null;
        }
        if (mp == null) {
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                d();
                if (listener != null) {
                    listener.playerCompletion(0, path, 0);
                }
            }
        });
        mediaPlayer = mp;
    }

    /** Starts, or resumes after c(); a sound that cannot be loaded is reported to playerCompletion with RESULT_ERROR. */
    public void a() {
        f();
        if (mediaPlayer == null) {
            state = STATE_STOPPED;
            if (listener != null && path != null) {
                listener.playerCompletion(RESULT_ERROR, path, 0);
            }
            return;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        handler.post(progressTask);
    }

    /** Pauses. */
    public void c() {
        if (state != STATE_PLAYING || mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.playerPause(path, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    /** Stops and releases. */
    public void d() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_STOPPED;
    }

    /** The state: STATE_IDLE, STATE_PLAYING, STATE_PAUSED or STATE_STOPPED. */
    public int e() {
        return state;
    }

    public interface VoicePlayerListener {
        void playerCompletion(int result, String path, int extra);

        void playerProgress(String path, int progress, int total);

        void playerPause(String path, int progress, int total);
    }
}
