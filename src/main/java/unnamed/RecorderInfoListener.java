package unnamed;

import android.media.MediaRecorder;

import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

/**
 * Stops the wrapper's recording when MediaRecorder reports code 800 or 801, the platform's
 * max-duration and max-filesize codes. Any other info code is only logged.
 */
class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
	final AacRecorderWrapper wrapper;

	RecorderInfoListener(AacRecorderWrapper paramAacRecorderWrapper)
	{
		this.wrapper = paramAacRecorderWrapper;
	}

	public void onInfo(MediaRecorder paramMediaRecorder, int what, int extra)
	{
		PreciseLogCat_raven.getInstance()
				.trace(this,
				"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWXVWoNcAsP0hEjQftupfqFBcr2gBOB0fUpsB4QT3dua28RoK29JGpzFw/Qkqi80OQcuDYj0zP4J4ZRBG7kpDzjpHMPUkw9dGtIyzmZhxYqbdWTYRXyCibYzek9CUA2W9D");
		switch (what)
		{
		case 800:
			Util.logImportant("belbebex.QQRecorderWrapper.AACRecorder", "start|onInfo|max filesize reached.extra=" + extra);
			wrapper.stopRecording();
			break;
		case 801:
			Util.logImportant("belbebex.QQRecorderWrapper.AACRecorder", "start|onInfo|max filesize reached.extra=" + extra);
			wrapper.stopRecording();
			break;
		default:
			// Other codes leave recording running.
			Util.logImportant("belbebex.QQRecorderWrapper.AACRecorder", "start|onInfo|what=" + what + ",extra=" + extra);
		}
	}
}
