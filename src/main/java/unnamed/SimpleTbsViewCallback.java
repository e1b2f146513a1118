/*
 * Receives the outcome of a LocalTbsViewManager file open on behalf of the file viewer activity
 * and its argument Bundle. onLoadResult and showDialog only log. postResult hands its fallback
 * flag to a SimpleTbsResultRunnable through runOnUiThread, which runs it at once on the UI thread
 * and otherwise queues it there.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.belbebex.file.activity.QfavFileViewerActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;

public class SimpleTbsViewCallback implements LocalTbsViewManager.LocalTbsViewManagerCallback {
    final QfavFileViewerActivity activity;
    /**
     * Kept for SimpleTbsResultRunnable, which reads lId from it and passes it on to
     * showController.
     */
    final Bundle args;

    public SimpleTbsViewCallback(QfavFileViewerActivity qfavFileViewerActivity, Bundle bundle) {
        this.activity = qfavFileViewerActivity;
        this.args = bundle;
    }

    public void onLoadResult(boolean success) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROT8+bk0ZQGnVk4blDhxaF9yTUdOaxHo5YCIkkRwKCv3KzDC6fTHLackWgRdJ8AwZJi3PfZQFOUpVfdGvC9mH+E7kLzhq712EqvX2X3V4kNuCOeK8D8/jFUvQ==");
    }

    /**
     * The text, drawables and click listener are ignored; no dialog is shown from this callback.
     */
    public void showDialog(String string, Drawable drawable, Drawable drawable2, View.OnClickListener onClickListener) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROT8+bk0ZQGnVk4blDhxaF9yTUdOaxHo5YCIkkRwKCv3KzDC6fTHLackWgRdJ8AwZJi3PfZQFOUpVc7MyTkTQNeJ+u6tbYLf0RVKcNm7rOc4bSdXTmNe3Oz/b0g/NbQOz9b5nWpLCuy6mO4dBxJfLbZZ/Ecs21EU9e5");
    }

    public void postResult(boolean useFallback) {
        PreciseLogCat_raven.getInstance()
                .log(this,
                "tFL/v7pHo513cau7ltIjlY6QwiijP0PtRvzw3vtYW1RiWoxDAMU21fG6BtANmROT8+bk0ZQGnVk4blDhxaF9yTUdOaxHo5YCIkkRwKCv3KzDC6fTHLackWgRdJ8AwZJi3PfZQFOUpVeIQrlr39kDdmBnk40yBEXDn0bHFkrrk4IuwhqtYI6VRw==");
        // The controller choice touches views, so it is moved to the UI thread whichever thread
        // delivers the result.
        this.activity.runOnUiThread(new SimpleTbsResultRunnable(this, useFallback));
    }
}
