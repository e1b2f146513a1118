/*
 * Records microphone audio to an AAC file in an MPEG-4 container and reports progress to a single
 * listener. start() configures and prepares a MediaRecorder and fires onRecorderPrepare and
 * onRecorderStart. It then begins a main-looper polling loop that reports elapsed time and peak
 * amplitude every 50 ms. stop() stops and releases the recorder and fires onRecorderEnd, whether
 * it is called directly or by the recorder's size or duration limit. The recording and
 * stopRequested flags are shared by these paths and the loop, and markStopRequested ends only the
 * polling, not the recording; getDuration measures any audio file independently.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.util.Util;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.utils.RecordParams;
import com.tencent.qmethod.protection.monitor.AudioMonitor;

import java.io.IOException;

public class AacRecorderWrapper {
    private static final String LOG_TAG = "belbebex.QQRecorderWrapper.AACRecorder";

    private MediaRecorder recorder;
    private QQRecorder.OnQQRecorderListener listener;
    private Context context;
    private String filePath;
    /**
     * Wall-clock milliseconds at which the current recording began; both the tick's elapsed time
     * and onRecorderEnd's duration are measured from it.
     */
    private double startTime;

    private boolean recording = false;
    /**
     * Set by markStopRequested to end the polling loop early while the recorder keeps running;
     * start and stop both reset it to false.
     */
    private boolean stopRequested = false;
    private QQRecorder.RecorderParam recorderParam = new QQRecorder.RecorderParam(RecordParams.i, 0, 0);
    /**
     * Bound to the main looper, so every tick, and every listener callback made from a tick, runs
     * on the main thread whichever thread called start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable sliceTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed milliseconds since start, e.g. a tick 1500 ms after start reports 1500.0;
            // subtracting from the double startTime widens the long clock value to double.
            double elapseTime = System.currentTimeMillis() - startTime;
            if (AacRecorderWrapper.this.listener != null) {
                // getAmplitude returns the recorder's peak since its previous call, so each tick
                // reports the loudest sample of roughly the last 50 ms, or 0 once recording has
                // been cleared.
                AacRecorderWrapper.this.listener.onRecorderSilceEnd(
                        AacRecorderWrapper.this.filePath,
                        null,
                        0,
                        AacRecorderWrapper.this.getAmplitude(),
                        elapseTime,
                        recorderParam);
            }
            // Reschedules itself only while recording and no stop was requested, so after stop()
            // or markStopRequested at most one already-queued tick runs and then the chain ends.
            if (AacRecorderWrapper.this.recording && !AacRecorderWrapper.this.stopRequested) {
                handler.postDelayed(sliceTask, 50);
            } else {
                Util.b(LOG_TAG, "runnable|run. isrecording="
                        + AacRecorderWrapper.this.recording
                        + ", waitingmaxduraion="
                        + AacRecorderWrapper.this.stopRequested);
            }
        }
    };

    public AacRecorderWrapper(Context context) {
        this.context = context;
    }

    public void setListener(QQRecorder.OnQQRecorderListener listener) {
        this.listener = listener;
    }

    public void start(String path) {
        // A second start while recording leaves the running session untouched and only tells the
        // listener that the new path is not ready.
        if (recording) {
            if (listener != null) {
                listener.onRecorderNotReady(path);
            }
            return;
        }

        filePath = path;

        try {
            recorder = new MediaRecorder();
            AudioMonitor.a(recorder, 1);
            // MPEG-4 output with the AAC encoder at 44.1 kHz and 32 kbit/s; MediaRecorder requires
            // setOutputFormat before setAudioEncoder and all settings before prepare, otherwise it
            // throws IllegalStateException, which ends in the cleanup below.
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 460800 bytes at 32000 bit/s (4000 bytes per second) hold about 115 s of audio, so in
            // practice the 60 s duration limit is reached first.
            recorder.setMaxFileSize(460800L);
            recorder.setMaxDuration(60 * 1000); // 最大录制60秒
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                    // Both limit events end the session through stop(), so the listener gets
                    // onRecorderEnd as for a manual stop; any other info code is only logged.
                    switch (what) {
                        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                            Util.c(LOG_TAG, "start|onInfo|max filesize reached." + "extra=" + extra);
                            AacRecorderWrapper.this.stop();
                            break;

                        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                            Util.c(LOG_TAG, "start|onInfo|max filesize reached." + "extra=" + extra);
                            AacRecorderWrapper.this.stop();
                            break;

                        default:
                            Util.c(LOG_TAG, "start|onInfo|what=" + what + ",extra=" + extra);
                            break;
                    }
                }
            });
            recorder.setOutputFile(filePath);
            recorder.prepare();

            if (listener != null) {
                listener.onRecorderPrepare(filePath, recorderParam);
            }

            AudioMonitor.a(recorder);

            if (listener != null) {
                listener.onRecorderStart();
            }

            // The flags are set only after everything above succeeded. Any exception leaves
            // recording false and is reported through onRecorderError, even after
            // onRecorderPrepare has fired. They are set before the first tick so that it keeps
            // polling.
            recording = true;
            stopRequested = false;
            startTime = System.currentTimeMillis();
            // Delay 0 still goes through the main queue, so when start runs on the main thread the
            // first slice report arrives after start has returned.
            handler.postDelayed(sliceTask, 0);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after success and failure alike; a false recording flag here means an exception
            // was swallowed above, so the half-built recorder is released and onRecorderError
            // reports it.
            if (!recording && recorder != null) {
                recorder.release();
                recorder = null;
                if (listener != null) {
                    listener.onRecorderError(filePath, recorderParam, "start failed");
                }
            }
        }
    }

    public void markStopRequested() {
        stopRequested = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }

        // Flags are cleared first, so a queued tick sees recording false, reports amplitude 0 and
        // stops rescheduling, and a repeated stop(), such as a limit event after a manual stop,
        // returns at the guard.
        recording = false;
        stopRequested = false;

        try {
            if (recorder != null) {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example right after start; it is ignored so that release and onRecorderEnd
                // still happen.
                recorder.stop();
            }
        } catch (Exception ex) {
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (listener != null) {
            // Duration is in milliseconds as a double, measured from startTime rather than read
            // from the file.
            listener.onRecorderEnd(filePath, recorderParam, System.currentTimeMillis() - startTime);
        }
    }

    public int getAmplitude() {
        // Returns 0 when idle, because getMaxAmplitude is meant for a started recorder.
        if (recording && recorder != null) {
            int maxAmp = recorder.getMaxAmplitude();
            Util.b(LOG_TAG, "getMaxAmplitude|maxAmp=" + maxAmp);
            return maxAmp;
        }
        return 0;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isIdle() {
        return !recording;
    }

    public int getDuration(String filename) {
        // Uses a separate MediaPlayer that prepares the file synchronously and reports its length
        // in milliseconds, so it works on any readable audio file whether or not a recording is
        // running; any failure leaves the result at 0.
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        int duration = 0;

        try {
            player.setDataSource(filename);
            player.prepare();
            duration = player.getDuration();
            player.release();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Util.b(LOG_TAG, "getDuration|duration=" + duration);
        return duration;
    }
}
