/*
 * Receives the outcome of the LocalTbsViewManager file open started by ControllerSwitchObserver,
 * together with that request's Bundle. onLoadResult and showDialog only log. postResult sends the
 * fallback flag to a TbsResultRunnable on the activity's UI thread, reaching the activity through
 * the observer.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;

class TbsViewCallback implements LocalTbsViewManager.LocalTbsViewManagerCallback {
    final Bundle args;
    /**
     * The activity is reached only through this observer, so the runnable reads observer.activity
     * for lookups and switching.
     */
    final ControllerSwitchObserver observer;

    TbsViewCallback(ControllerSwitchObserver controllerSwitchObserver, Bundle bundle) {
        this.observer = controllerSwitchObserver;
        this.args = bundle;
    }

    public void onLoadResult(boolean success) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROThEEOOkQkFDy3oLf84ou+IghW82ArnvruTH0BN3JjGJTgTh9ybtrXgR7UcOdjS2fA28DlJHO9BlKAz4bzRS3iN8vjag1yFFH6BuoRL5q+Fk8QxLgN1xFNwsb5fdd2HOsN");
    }

    /**
     * The text, drawables and click listener are ignored; no dialog is shown from this callback.
     */
    public void showDialog(String string, Drawable drawable, Drawable drawable2, View.OnClickListener onClickListener) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROThEEOOkQkFDy3oLf84ou+IghW82ArnvruTH0BN3JjGJTgTh9ybtrXgR7UcOdjS2fA28DlJHO9BlKAz4bzRS3iN8vjag1yFFH60AeW3fdJoh3XCKGxqh+eAxgU+mCP88TN8Z/jNQW1s94QyV8Kx0RltIkKTOIH9j8PJFGtYCOe/M+yN1xAgqL+og==");
    }

    public void postResult(boolean useFallback) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROThEEOOkQkFDy3oLf84ou+IghW82ArnvruTH0BN3JjGJTgTh9ybtrXgR7UcOdjS2fA28DlJHO9BlKAz4bzRS3iN8vjag1yFFH6cNdFuO1n8nJKBPg3M6k+/7gB8tysrFR2");
        // runOnUiThread runs the runnable at once on the UI thread and queues it otherwise, so the
        // switch always happens there.
        this.observer.activity.runOnUiThread(new TbsResultRunnable(this, useFallback));
    }
}
