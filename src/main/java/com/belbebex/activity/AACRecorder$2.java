/*
 * Drives a recording progress loop: each run reports elapsed time, max amplitude, file path and
 * recorder parameters to the wrapper's listener, then reposts the wrapper's runnable on its
 * handler, so reports repeat until recording stops or a max-duration wait begins.
 */
package com.belbebex.activity;

import unnamed.AACRecorderWrapper;
import unnamed.FavoriteUtil;

public class AACRecorder$2 implements Runnable {
    final AACRecorderWrapper recorder;

    public AACRecorder$2(AACRecorderWrapper recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        // Milliseconds since the wrapper's start time, e.g. a start of 1000 and a current time of
        // 1250 give 250.0.
        double dOut = System.currentTimeMillis() - AACRecorderWrapper.getStartTime(this.recorder);
        // A null listener only skips the report; polling below still continues.
        if (AACRecorderWrapper.getListener(this.recorder) != null) {
            AACRecorderWrapper.getListener(this.recorder).onRecording(AACRecorderWrapper.getFilePath(this.recorder), null, this.recorder.getMaxAmplitude(), dOut, AACRecorderWrapper.getRecorderParam(this.recorder));
        }
        // Keep polling every 50 ms while recording and not yet waiting on the max duration
        if (AACRecorderWrapper.isRecording(this.recorder) && !AACRecorderWrapper.isWaitingMaxDuration(this.recorder)) {
            AACRecorderWrapper.getHandler(this.recorder).postDelayed(AACRecorderWrapper.getRunnable(this.recorder), 50L);
        } else {
            // No repost here, so the loop ends; only the two flags are logged.
            FavoriteUtil.logDevelop("belbebex.QQRecorderWrapper.AACRecorder", "runnable|run. isrecording=" + AACRecorderWrapper.isRecording(this.recorder) + ", waitingmaxduraion=" + AACRecorderWrapper.isWaitingMaxDuration(this.recorder));
        }
    }
}
