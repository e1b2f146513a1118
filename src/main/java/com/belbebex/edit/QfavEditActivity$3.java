/*
 * Runnable that, once run, scrolls the activity's scroll view to the x and y offsets captured when
 * it was built.
 */
package com.belbebex.edit;

/** 定时器滚动任务 **/
class QfavEditActivity$3 implements Runnable {

    final QfavEditActivity activity;
    final int scrollX;
    final int scrollY;

    QfavEditActivity$3 (QfavEditActivity activity, int scrollX, int scrollY) {
        this.activity = activity;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        // Offsets are final, so repeat runs hit the same spot.
        activity.scrollView.scrollTo(scrollX, scrollY);
    }
}
