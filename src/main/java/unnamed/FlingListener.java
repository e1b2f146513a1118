/*
 * Turns a mostly horizontal rightward fling into the activity's back action.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbebex.activity.AbsFavoriteActivity;

public class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final AbsFavoriteActivity activity;
	final int minDistance;
	
	public FlingListener(AbsFavoriteActivity activity, int minDistance) {
		this.activity = activity;
		this.minDistance = minDistance;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// x is start minus end, so a rightward fling gives a negative value; y is vertical drift
		// per unit of horizontal travel. From 100 to 300 with 50 px of drift gives x = -200 and y
		// = 0.25.
		float x = e1.getX() - e2.getX();
		float y = Math.abs((e1.getY() - e2.getY()) / x);
		if (x <= -minDistance && y < 0.5f) {
			return activity.handleBackPressed();
		}
		
		return false;
	}
}
