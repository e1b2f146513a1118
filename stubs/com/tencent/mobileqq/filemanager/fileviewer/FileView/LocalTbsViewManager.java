// Stand-in for the host app's LocalTbsViewManager, which opens local documents in the X5/tbs reader: that engine is not rebuilt, so no file can be opened with it.
package com.tencent.mobileqq.filemanager.fileviewer.FileView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.tbs.reader.TbsReaderView;

public class LocalTbsViewManager {
    private static final LocalTbsViewManager INSTANCE = new LocalTbsViewManager();

    public static LocalTbsViewManager a() {
        return INSTANCE;
    }

    /** The reader view for the file; null, as no reader engine is present. */
    public TbsReaderView a(Activity activity, String path, LocalTbsViewManagerCallback callback) {
        return null;
    }

    /** Asks whether the file can be opened; the answer, always no here, comes back through canOpenFile. */
    public void a(Activity activity, String path, LocalTbsViewManagerCallback callback, boolean check) {
        if (callback != null) {
            callback.canOpenFile(false);
        }
    }

    /** Releases the reader views opened for the activity. */
    public void a(Activity activity) {
    }

    public interface LocalTbsViewManagerCallback {
        void onFullScreen(boolean fullScreen);

        void canOpenFile(boolean canOpen);

        void onAddMoreButton(String title, Drawable normalIcon, Drawable pressedIcon, View.OnClickListener listener);
    }
}
