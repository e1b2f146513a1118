/*
 * Records microphone audio to a file through MediaRecorder and reports each stage to an optional
 * RecorderListener. start builds and starts a recorder, marks the instance as recording, stamps
 * the start time and posts the timer runnable to the main looper at once. stop ends and releases
 * the recorder and reports the elapsed milliseconds. The static accessors let the separate timer
 * runnable read private state such as the start time, the flags, the handler and the listener.
 * getDuration does not depend on recording and measures any audio file by preparing a MediaPlayer
 * on it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.activity.AACRecorder$2;
import com.tencent.mobileqq.utils.QQRecorder;

import java.io.IOException;

public class AacRecorder {
	private Context context;
	private MediaRecorder recorder;
	private boolean recording;
	private boolean paused;
	private double startTime;
	private String outputPath;
	private RecorderListener listener;
	/**
	 * Passed unchanged to the listener's prepared and stopped callbacks.
	 */
	private QQRecorder.RecorderParam params = new QQRecorder.RecorderParam(RecorderDefaults.sampleRate, 0, 0);
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable timer = new AACRecorder$2(this);
	
	// Accessors for the timer runnable, which lives outside this class.
	public static double getStartTime(AacRecorder owner) {
		return owner.startTime;
	}
	
	public static Handler getMainHandler(AacRecorder owner) {
		return owner.mainHandler;
	}
	
	public static RecorderListener getListener(AacRecorder owner) {
		return owner.listener;
	}
	
	public static QQRecorder.RecorderParam getParams(AacRecorder owner) {
		return owner.params;
	}
	
	public static Runnable getTimer(AacRecorder owner) {
		return owner.timer;
	}
	
	public static String getOutputPath(AacRecorder owner) {
		return owner.outputPath;
	}
	
	public static boolean isRecordingOf(AacRecorder owner) {
		return owner.recording;
	}
	
	public static boolean isPausedOf(AacRecorder owner) {
		return owner.paused;
	}
	
	public AacRecorder(Context context) {
		this.context = context;
	}
	
	public void setListener(RecorderListener _listener) {
		this.listener = _listener;
	}
	
	/**
	 * A second call while recording only reports busy for the requested file and leaves the
	 * running recording untouched.
	 */
	public void start(final String file) {
		if (recording) {
			if (listener != null)
				listener.onRecorderBusy(file);
			
			return;
		}
		
		outputPath = file;
		
		try {
			recorder = new MediaRecorder();
	        recorder.setAudioSource(1);
	        recorder.setAudioSamplingRate(44100);
	        recorder.setAudioEncodingBitRate(32000);
	        recorder.setOutputFormat(2);
	        recorder.setAudioEncoder(3);
	        // The size cap works out to 30 × 15360 = 460800 bytes and the duration cap to 60000
	        // ms, one minute; the info listener receives the notice when either cap is reached.
	        recorder.setMaxFileSize(30 * 15360);
	        recorder.setMaxDuration(60000);
	        recorder.setOnInfoListener(new RecorderInfoListener(this));
	        recorder.setOutputFile(file);
	        recorder.prepare();
	        // The prepared callback fires before start, so a failure in start can follow it.
	        if (listener != null)
	        	listener.onRecorderPrepared(file, params);
	        
	        recorder.start();
	        if (listener != null)
	        	listener.onRecorderStarted();
	        // The flags are set only after start returns, so any exception above leaves recording
	        // false.
	        recording = true;
	        paused = false;
	        startTime = System.currentTimeMillis();
	        mainHandler.postDelayed(timer, 0);
	        
		} catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// recording is still false exactly when setup failed, so the half-built recorder is
        	// released here and the field cleared; after success the recorder is kept for stop.
        	if (!recording && recorder != null) {
        		recorder.release();
        		recorder = null;
        	}
        }
	}
	
	public void pause() {
		// Only sets the flag that isPausedOf exposes to the timer runnable.
		paused = true;
	}
	
	public void stop() {
		if (!recording)
			return;
		// The flags drop first, so getMaxAmplitude returns 0 from here on even if stopping fails.
		recording = false;
		paused = false;
		try {
			if (recorder != null) {
				// The inner finally releases the recorder even when stop throws; the outer catch
				// then swallows the error so the listener is still told.
				try {
					recorder.stop();
				} finally {
					recorder.release();
					recorder = null;
				}
			}
		} 
		catch (Exception e) {}
		if (listener != null) {
			// Elapsed time is now minus startTime, in ms: a recording started at 1000 and stopped
			// at 6000 reports 5000.
			listener.onRecorderStopped(outputPath, params, (double)(System.currentTimeMillis()) - startTime);
		}
	}
	
	public int getMaxAmplitude()
    {
	    // Returns 0 whenever not recording or no recorder exists.
	    if (recording && recorder != null) {
	  	  int amp = recorder.getMaxAmplitude();
	  	  FavoriteUtil.logDebug("belbebex.QQRecorderWrapper.AACRecorder", "getMaxAmplitude|maxAmp=" + amp);
	  	  return amp;
	    }
	    
	    return 0;
    }
	
	public boolean isRecording() {
		return recording;
	}
	
	public boolean isStopped() {
		return !recording;
	}
	
	/**
	 * Blocks while the MediaPlayer prepares the file synchronously. Any failure is caught and
	 * leaves the result at 0, and because nothing escapes the catches the player is always
	 * released. The value is in milliseconds, as MediaPlayer reports it.
	 */
	public int getDuration(String path) {
		MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        int duration = 0;
        try {
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        player.release();
        
        FavoriteUtil.logDebug("belbebex.QQRecorderWrapper.AACRecorder", "getDuration|duration=" + duration);
        
        return duration;
	}
}
