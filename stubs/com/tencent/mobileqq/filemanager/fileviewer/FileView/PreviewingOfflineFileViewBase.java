// Stand-in for the host app's PreviewingOfflineFileViewBase, the online document preview view: its web previewer is not rebuilt, the view is empty.
package com.tencent.mobileqq.filemanager.fileviewer.FileView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;

public class PreviewingOfflineFileViewBase {
    protected final Activity activity;
    protected IFileViewerAdapter adapter;
    protected IFileViewListener listener;
    protected boolean mbFullScreen;
    private FrameLayout view;

    public PreviewingOfflineFileViewBase(Activity activity) {
        this.activity = activity;
    }

    public View getViewer(ViewGroup parent) {
        if (view == null) {
            view = new FrameLayout(activity);
        }
        return view;
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnFileViewListener(IFileViewListener listener) {
        this.listener = listener;
    }

    public boolean getWarpContext() {
        return false;
    }

    public void doOnFinish() {
        view = null;
    }

    /** What the previewer asks of its owner: the preview request, server and page script. */
    public interface IControllProxyInterface {
        void sendPreviewRequest();

        String getDownloadDomain();

        String getDownloadKey();

        String getPreviewUrl();

        String getJsString();

        String getInitString();

        String getAddMoreString();

        int getPreviewSourceType();

        void initFMObserver();

        void removeFMObserver();
    }
}
