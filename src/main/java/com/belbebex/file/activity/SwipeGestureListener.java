/*
 * Treats a fast, mostly horizontal left-to-right fling as a back gesture. The listener reports the
 * fling as consumed only when the owning activity's onBackEvent() returns true.
 */
package com.belbebex.file.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbebex.activity.QfavBaseActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Activity whose onBackEvent() is asked to handle an accepted swipe.
	 */
	final QfavBaseActivity activity;
	/**
	 * Smallest rightward travel, in pixels, that counts as a swipe.
	 */
	final int minDistance;

	public SwipeGestureListener(QfavBaseActivity activity, int minDistance) {
		this.activity = activity;
		this.minDistance = minDistance;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		PreciseLogCat_raven.getInstance()
				.trace(this,
				"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWLjDlcdkpNt91uogserIs74K+241jdjMJAKLEdtktrL8YVbMveF75t+LLMsxGbdXMOzNAW0CMQSGZunv+kl2hISxLZ42vV08EIpnf8j3uAQ56GgNdoDbX3g==");
		
		// Start minus end, so a rightward swipe is negative: from 100 to 400 gives -300, which
		// passes a minDistance of 200.
		float deltaX = e1.getX() - e2.getX();
		// Vertical over horizontal travel; 60 pixels down over -300 gives 0.2, under the 0.5
		// limit, while zero horizontal travel yields Infinity or NaN and fails it.
		float slope = Math.abs((e1.getY() - e2.getY()) / deltaX);
		// onBackEvent() runs only when both checks pass.
		return (deltaX <= -minDistance) && (slope < 0.5F) && (activity.onBackEvent());
	}
}
