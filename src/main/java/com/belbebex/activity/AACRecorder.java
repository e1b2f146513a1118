/*
 * Records microphone audio to an AAC file in an MPEG-4 container and reports progress to a
 * recorder listener. start() configures and prepares a MediaRecorder, then sets the state flags
 * and posts a main-thread tick that reports elapsed time and peak amplitude every 50 ms. stop() is
 * called directly or from the recorder's info callback when the size or duration cap is hit; it
 * clears the flags so that the tick stops re-posting itself. mIsRecording is the single gate
 * shared by start, stop, the tick and getMaxAmplitude.
 */
package com.belbebex.activity;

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

class AACRecorder {
   private static final String TAG = "belbebex.QQRecorderWrapper.AACRecorder";
   private Context mContext;
   private MediaRecorder mMediaRecorder = null;
   private boolean mIsRecording = false;
   private QQRecorder.OnQQRecorderListener recorderListener;
   private String mPath;
   private boolean mWaitingMaxDurationReach = false;
   /**
    * One parameter object is passed to every listener callback, so all callbacks for a recording
    * see the same instance.
    */
   private QQRecorder.RecorderParam mParam = new QQRecorder.RecorderParam(RecordParams.b,0,0);
   /**
    * Bound to the main looper, so each tick and its listener call run on the UI thread whichever
    * thread called start.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   private double recordTimeStartRecord;
   /**
    * The first tick is posted with delay 0 from start(). Later ticks re-post every 50 ms, so a
    * tick at 150 ms after start reports 150.0. The tick that finds recording stopped still calls
    * the listener, where getMaxAmplitude then returns 0, and does not re-post.
    */
   private Runnable countRecordTimeRunnable = new Runnable() {
      @Override
      public void run() {
         double recordTimeByMSec = System.currentTimeMillis() - recordTimeStartRecord;
         if (recorderListener != null) {
            int maxAmp = getMaxAmplitude();
            recorderListener.onRecorderSilceEnd(mPath, null, 0, maxAmp, recordTimeByMSec, mParam);
         }
         // Either stop() or stopOnMaxDurationReach() ends the loop here.
         if (mIsRecording && !mWaitingMaxDurationReach) {
            handler.postDelayed(countRecordTimeRunnable, 50);
         } else {
            Util.devLog(TAG, "runnable|run. isrecording=" + mIsRecording + ", waitingmaxduraion=" + mWaitingMaxDurationReach);
         }
      }
   };
   
   public AACRecorder(Context context) {
      mContext = context;
   }

   public void setOnQQRecorderListener(QQRecorder.OnQQRecorderListener listenerP) {
      recorderListener = listenerP;
   }

   /**
    * A second start while recording is refused through onRecorderNotReady. The state flags are set
    * only after prepare and both listener calls succeed. Any exception is printed and reported
    * through onRecorderError, and the recorder stays not recording.
    */
   public void start(final String pathP) {
      // already recording: report the new path as not ready
      if (mIsRecording) {
         if (recorderListener != null) {
            recorderListener.onRecorderNotReady(pathP);
         }
         return;
      }
      mPath = pathP;
      try {
         mMediaRecorder = new MediaRecorder();
         // sets the audio source (1 = microphone) through the monitor
         AudioMonitor.a(mMediaRecorder, 1);

         // At 32000 bit/s, that is 4000 bytes/s, 60 s of audio comes to about 240000 bytes, below
         // the 460800-byte cap set next.
         mMediaRecorder.setAudioSamplingRate(44100);
         mMediaRecorder.setAudioEncodingBitRate(32000);
         mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
         mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
         mMediaRecorder.setMaxFileSize(460800L);
         mMediaRecorder.setMaxDuration(60 * 1000);

         // Both cap notifications route through stop(), so the listener receives onRecorderEnd
         // exactly as for a manual stop.
         mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
               switch (what) {
               case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                  Util.usrLog(TAG, "start|onInfo|max duration reached.extra=" + extra);
                  stop();
                  break;
               case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                  Util.usrLog(TAG, "start|onInfo|max filesize reached.extra=" + extra);
                  stop();
                  break;
               default:
                  Util.usrLog(TAG, "start|onInfo|what=" + what + ",extra=" + extra);
               }
            }
         });

         // The output file must be set before prepare(). The platform's state order also requires
         // the source before the format, and the format before the encoder, as done above.
         mMediaRecorder.setOutputFile(mPath);
         mMediaRecorder.prepare();
         if (recorderListener != null) {
            recorderListener.onRecorderPrepare(mPath, mParam);
         }
         AudioMonitor.a(mMediaRecorder);
         if (recorderListener != null) {
            recorderListener.onRecorderStart();
         }
         // The flags are set only after every call that can throw, so the finally block below sees
         // mIsRecording false on any failure and cleans up.
         mIsRecording = true;
         mWaitingMaxDurationReach = false;
         recordTimeStartRecord = System.currentTimeMillis();
         handler.postDelayed(countRecordTimeRunnable, 0);
      } catch (IllegalStateException ex) {
         ex.printStackTrace();
      } catch (IOException ex) {
         ex.printStackTrace();
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         if (!mIsRecording && mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (recorderListener != null) {
               recorderListener.onRecorderError(mPath, mParam, "start failed");
            }
         }
      }
   }

   /**
    * This only halts the tick loop at its next run. The recorder keeps going until stop() or a
    * cap, and stop() clears the flag again.
    */
   public void stopOnMaxDurationReach() {
      mWaitingMaxDurationReach = true;
   }

   public void stop() {
      if (!mIsRecording) {
         return;
      }
      // The flags are cleared before touching the recorder, so a re-entrant call, such as stop
      // from the info callback, returns at the guard above.
      mIsRecording = false;
      mWaitingMaxDurationReach = false;

      try {
         if (mMediaRecorder != null) {
            try {
               // The inner finally releases and nulls the recorder even when the platform stop()
               // throws. The outer catch then discards that exception, so onRecorderEnd still
               // follows.
               mMediaRecorder.stop();
            } finally {
               mMediaRecorder.release();
               mMediaRecorder = null;
            }
         }
      } catch (Exception e) {
         
      }

      if (recorderListener != null) {
         double recordTimeByMSec = System.currentTimeMillis() - recordTimeStartRecord;
         recorderListener.onRecorderEnd(mPath, mParam, recordTimeByMSec);
      }
   }

   /**
    * The platform returns the peak since its previous call, so each 50 ms tick reads the peak of
    * its own interval. The result is 0 whenever not recording.
    */
   public int getMaxAmplitude() {
      if (mIsRecording && mMediaRecorder != null) {
         int maxAmp = mMediaRecorder.getMaxAmplitude();
         Util.devLog(TAG, "getMaxAmplitude|maxAmp=" + maxAmp);
         return maxAmp;
      }
      return 0;
   }

   public boolean isRecording() {
      return mIsRecording;
   }

   public boolean isStop() {
      return !mIsRecording;
   }

   /**
    * Works on any file path and is independent of the recording state. It prepares a player
    * synchronously and returns the length in milliseconds, or 0 when any step throws.
    */
   public int getDuration(String pathP) {
      int duration = 0;
      MediaPlayer mp = new MediaPlayer();
      mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
      try {
         mp.setDataSource(pathP);
         mp.prepare();
         duration = mp.getDuration();
         mp.release();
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
      Util.devLog(TAG, "getDuration|duration=" + duration);
      return duration;
   }
}
