// Stand-in for the host app's QQRecorder: records AMR voice with Android's MediaRecorder and reports to its listener.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

public class QQRecorder {
    private final Context context;
    private RecorderParam param = new RecorderParam(RecordParams.b, 0, 0);
    private OnQQRecorderListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private boolean stopped = true;

    public QQRecorder(Context context) {
        this.context = context;
    }

    public void a(RecorderParam param) {
        this.param = param;
    }

    public void a(OnQQRecorderListener listener) {
        this.listener = listener;
    }

    /** Starts recording to path. */
    public void a(String path) {
        if (recorder != null) {
            if (listener != null) {
                listener.onRecorderNotReady(path);
            }
            return;
        }
        this.path = path;
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setAudioSamplingRate(param.sampleRate);
            mr.setOutputFile(path);
            mr.prepare();
            if (listener != null) {
                listener.onRecorderPrepare(path, param);
            }
            mr.start();
        } catch (Exception e) {
            mr.release();
            if (listener != null) {
                listener.onInitFailed(path, param);
            }
            return;
        }
        recorder = mr;
        stopped = false;
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRecorderStart();
        }
    }

    /** Stops recording and reports its length. */
    public void d() {
        MediaRecorder mr = recorder;
        if (mr == null) {
            return;
        }
        recorder = null;
        stopped = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stopped right after start: nothing was recorded
        }
        mr.release();
        if (listener != null) {
            listener.onRecorderEnd(path, param, System.currentTimeMillis() - startTime);
        }
    }

    /** Peak amplitude since the last call. */
    public int a() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public boolean b() {
        return recorder != null;
    }

    public boolean c() {
        return stopped;
    }

    /** Length of a recorded file in whole seconds (rounded), 0 when unreadable. */
    public static int b(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) Math.round(Long.parseLong(ms) / 1000.0);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    /** Settings of one recording. */
    public static class RecorderParam extends RecordParams.RecorderParam {
        public RecorderParam(int sampleRate, int bitRate, int audioType) {
            super(sampleRate, bitRate, audioType);
        }
    }

    public interface OnQQRecorderListener {
        void onRecorderPrepare(String path, RecorderParam param);

        int onRecorderStart();

        int onBeginReceiveData(String path, RecorderParam param);

        void onInitSuccess();

        void onInitFailed(String path, RecorderParam param);

        void onRecorderSilceEnd(String path, byte[] data, int length, int maxAmplitude, double recordTime, RecorderParam param);

        void onRecorderNotReady(String path);

        void onRecorderAbnormal(String path, RecorderParam param);

        void onRecorderVolumeStateChanged(int state);

        void onRecorderError(String path, RecorderParam param, String error);

        void onRecorderEnd(String path, RecorderParam param, double recordTime);
    }
}
