/*
 * Touch listener that scrolls the list to its first row when two presses come within 500 ms. It
 * always returns false, so the touch is never consumed and the view's own handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DoubleTapScrollListener implements View.OnTouchListener {
	final FavoritesListActivity activity;
    long lastTapTime;

    public DoubleTapScrollListener(FavoritesListActivity activity) {
    	this.activity = activity;
    	this.lastTapTime = 0;
	}

    public boolean onTouch(View v, MotionEvent event) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crDY2JtU0cFgBd3w0KImsAVfnnAiQX42wtwuQX5N0LtgskE/JoQhVj+EMdRTn5KIms65j+8NiO1lWLsIarWCOlUc=");
        // 0 is MotionEvent.ACTION_DOWN, so only presses are timed; moves and releases are ignored.
        if (event.getAction() == 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: presses at 1000 ms and 1300 ms differ by 300, under 500, so the list jumps
            // to the top. lastTapTime is not updated on a double tap, so a third press within 500
            // ms of the first also jumps.
            if (currentTimeMillis - this.lastTapTime < 500) {
                if (this.activity.listView != null) {
                	this.activity.listView.setSelection(0);
                }
            } else {
            	this.lastTapTime = currentTimeMillis;
            }
        }
        return false;
    }
}
