// Stand-in for the host app's LocalMusicFileView: the host's music player view is not rebuilt; it shows the file's name and size.
package com.tencent.mobileqq.filemanager.fileviewer.FileView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileUtil;

public class LocalMusicFileView {
    private final Activity activity;
    private IFileViewerAdapter adapter;
    private IFileViewListener listener;
    private TextView view;

    public LocalMusicFileView(Activity activity) {
        this.activity = activity;
    }

    public View getViewer(ViewGroup parent) {
        if (view == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
        }
        refreshFileView();
        return view;
    }

    public void refreshFileView() {
        if (view != null && adapter != null) {
            view.setText(adapter.getFileName() + "\n" + FileUtil.formatFileSize(adapter.getFileSize()));
        }
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnFileViewListener(IFileViewListener listener) {
        this.listener = listener;
    }

    /** Stops playback; nothing plays in this stand-in. */
    public void b() {
    }

    public void doOnPause() {
    }

    public void doOnResume() {
    }

    public void doOnFinish() {
        view = null;
    }
}
