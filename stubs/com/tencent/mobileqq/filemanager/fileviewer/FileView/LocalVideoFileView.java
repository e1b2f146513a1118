// Stand-in for the host app's LocalVideoFileView: plays the adapter's local video file in an Android VideoView.
package com.tencent.mobileqq.filemanager.fileviewer.FileView;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileUtil;

public class LocalVideoFileView {
    private final Activity activity;
    private IFileViewerAdapter adapter;
    private IFileViewListener listener;
    private VideoView videoView;
    private String playingPath;

    public LocalVideoFileView(Activity activity) {
        this.activity = activity;
    }

    public View getViewer(ViewGroup parent) {
        if (videoView == null) {
            videoView = new VideoView(activity);
            videoView.setMediaController(new MediaController(activity));
        }
        return videoView;
    }

    /** Starts the adapter's file when it exists locally and is not already loaded. */
    public void refreshFileView() {
        if (videoView == null || adapter == null) {
            return;
        }
        String path = adapter.getFilePath();
        if (FileUtil.fileExists(path) && !path.equals(playingPath)) {
            playingPath = path;
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnFileViewListener(IFileViewListener listener) {
        this.listener = listener;
    }

    public void doOnPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void doOnResume() {
    }

    public void onOrientationChanged(Configuration newConfig) {
    }

    public void doOnFinish() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoView = null;
        playingPath = null;
    }
}
