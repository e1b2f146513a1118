/*
 * Gives the AAC recorder a progress tick. Each run reports elapsed time and maximum amplitude to
 * the listener, then reposts the wrapper's task every 50 ms. Posting stops once recording ends or
 * waitingMaxDuration is set.
 */
package unnamed;

import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

class ProgressRunnable implements Runnable
{
	final AacRecorderWrapper wrapper;

	ProgressRunnable(AacRecorderWrapper paramAacRecorderWrapper)
	{
		this.wrapper = paramAacRecorderWrapper;
	}

	public void run()
	{
		PreciseLogCat_raven.getInstance()
				.trace(this,
				"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWXVWoNcAsP0jjlEjvGkjaKelCVtkygxvjjHF7bMi956eKIwj89jQ7Ccf/RE3t3PLo");
		// Elapsed milliseconds since start, for example 1250 - 1000 = 250.0.
		double d = System.currentTimeMillis() - this.wrapper.startTime;
		if (this.wrapper.listener != null)
			this.wrapper.listener.onRecorderProgress(this.wrapper.filePath, null, 0, this.wrapper.getMaxAmplitude(), d, this.wrapper.recorderParams);
		// A final report has already gone out on the tick that detects the stop, and no further
		// tick is posted.
		if ((!this.wrapper.recording) || (this.wrapper.waitingMaxDuration))
		{
			Util.logDebug("belbebex.QQRecorderWrapper.AACRecorder", "runnable|run. isrecording=" + this.wrapper.recording + ", waitingmaxduraion=" + this.wrapper.waitingMaxDuration);
			return;
		}
		this.wrapper.handler.postDelayed(this.wrapper.progressTask, 50L);
	}
}
