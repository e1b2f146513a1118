/*
 * Turns a fling into a back action of the file viewer activity. The fling counts only if it starts
 * near the left edge, moves right by at least minDistance at a shallow angle, and the current
 * controller allows the back gesture. The result of handleBackGesture is then returned, and false
 * otherwise.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbebex.file.activity.QfavFileViewerActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final QfavFileViewerActivity activity;
    final int minDistance;

    public FlingGestureListener(QfavFileViewerActivity qfavFileViewerActivity, int i) {
        this.activity = qfavFileViewerActivity;
        this.minDistance = i;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROTgr7bjWN2MwkAosR22S2svxhVsy94Xvm34ssyzEZt1cw7M0BbQIxBIZm6e/6SXaEhLEtnja9XTwQimd/yPe4BDnoaA12gNtfe");
        // Negative when the finger moved right; start x 20 and end x 220 give -200, which passes
        // when minDistance is 200 or less.
        float deltaX = start.getX() - end.getX();
        // With deltaX 0 the float division gives Infinity or NaN rather than throwing; both fail
        // the 0.5 test.
        float slope = Math.abs((start.getY() - end.getY()) / deltaX);
        // A mostly horizontal rightward swipe that starts in the leftmost tenth of the screen
        return start.getX() < this.activity.getResources().getDisplayMetrics().widthPixels / 10 && deltaX <= -this.minDistance && slope < 0.5F
                && QfavFileViewerActivity.getCurrentController(this.activity).isBackGestureEnabled()
                ? QfavFileViewerActivity.handleBackGesture(this.activity) : false;
    }
}
