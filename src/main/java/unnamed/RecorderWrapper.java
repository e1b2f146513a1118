/*
 * Wraps two recorders behind one interface: the constructor builds only the one that
 * useModernRecorder picks. Every other method asks useModernRecorder again, so the calls reach the
 * recorder that was built as long as its answer does not change. Recording starts in
 * setOutputPath, and getDuration reports whole seconds capped at 60 on the modern path.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.tencent.mobileqq.utils.QQRecorder;

public class RecorderWrapper
{
	private final static String TAG = "belbebex.QQRecorderWrapper";
	public static int STOP_REASON_MANUAL = 0;
	public static int STOP_REASON_MAX_DURATION = 1;
	
	private boolean forceLegacyRecorder = false;
	private QQRecorder legacyRecorder;
	private AACRecorderWrapper modernRecorder;
	public RecorderWrapper(Context context)
	{
		FavoriteUtil.logDebug(TAG, "QQRecorderWrapper|api level=" + android.os.Build.VERSION.SDK_INT + ", amr=" + forceLegacyRecorder);
		if(useModernRecorder())
		{
			modernRecorder = new AACRecorderWrapper(context);
		}
		else
		{
	        // The legacy recorder is set up with the default sample rate before any recording
	        // starts.
	        AudioParams audioParams = new AudioParams(AudioConstants.DEFAULT_SAMPLE_RATE, 0, 0);
			legacyRecorder = new QQRecorder(context);
			legacyRecorder.setAudioParams(audioParams);
		}
	}
	
	
	
	/**
	 * Only the modern recorder is touched here; on the legacy path this does nothing.
	 */
	public void prepare()
	{
		if(useModernRecorder())
		{
			modernRecorder.pause();
		}
	}
	
	public void stop(int reason)
	{
		if(useModernRecorder())
		{
			// On the modern path a max-duration reason only logs; any other reason stops the
			// recorder. The legacy recorder is stopped whatever the reason.
			if(reason == STOP_REASON_MAX_DURATION)
			{
				FavoriteUtil.logAlways(TAG, "stop|max duration reach stop");		
			}
			else
				modernRecorder.stop();
		}
		else
		{
			legacyRecorder.stop();
		}
	}
	
	public void setCallback(RecordListener listener)
	{
		if(useModernRecorder())
		{
			modernRecorder.setRecordListener(listener);
		}
		else
		{
			legacyRecorder.setRecordListener(listener);
		}
	}
	
	public int getAmplitude()
	{
		return useModernRecorder() ? modernRecorder.getMaxAmplitude() : legacyRecorder.getMaxAmplitude();
	}
	
	/**
	 * Starts recording into the given path, so it must come after setCallback for the listener to
	 * see the session.
	 */
	public void setOutputPath(String pttPath)
	{
		if(useModernRecorder())
		{
			modernRecorder.start(pttPath);
		}
		else
		{
			legacyRecorder.start(pttPath);
		}
	}
	
	public boolean isRecording()
	{
		return useModernRecorder() ? modernRecorder.isRecording() : legacyRecorder.isRecording();
	}
	
	public boolean isActive()
	{
		return useModernRecorder() ? modernRecorder.isStopped() : legacyRecorder.isStopped();
	}
	
	public boolean useModernRecorder()
	{
		return android.os.Build.VERSION.SDK_INT > 9 && !forceLegacyRecorder;
	}
	
	public int getDuration(String pttPath2)
	{
		int second = 60;
		if(useModernRecorder())
		{
			// Milliseconds are rounded to the nearest second, then capped: 12,400 gives 12, 12,600
			// gives 13, and 75,000 gives 60.
			second = (int)((double)((double)(modernRecorder.getAudioDuration(pttPath2))/1000.0d) + 0.5d);		
			if(second > 60)
				second = 60;
		    FavoriteUtil.logDevelop(TAG, "getDuration|second=" + second);
		}
		else
		{
			second = QQRecorder.getDuration(pttPath2);
		}
		return second;
	}
}
