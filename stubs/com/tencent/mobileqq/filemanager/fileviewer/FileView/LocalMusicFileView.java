// Stand-in for the host app's LocalMusicFileView: shows the file's name and size and plays the adapter's local file over
// Android's MediaPlayer, with play/pause, and previous and next that go through the adapter and the screen's listener.
package com.tencent.mobileqq.filemanager.fileviewer.FileView;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileUtil;

import java.io.IOException;

public class LocalMusicFileView {
    private final Activity activity;
    private IFileViewerAdapter adapter;
    private IFileViewListener listener;
    private LinearLayout view;
    private TextView info;
    private Button prev;
    private Button play;
    private Button next;
    private MediaPlayer player;
    private String shownPath;

    public LocalMusicFileView(Activity activity) {
        this.activity = activity;
    }

    public View getViewer(ViewGroup parent) {
        if (view == null) {
            view = new LinearLayout(activity);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            info = new TextView(activity);
            info.setGravity(Gravity.CENTER);
            view.addView(info);
            LinearLayout controls = new LinearLayout(activity);
            controls.setGravity(Gravity.CENTER);
            view.addView(controls);
            prev = button(controls, "Previous", v -> listener.onPrev(isPlaying()));
            play = button(controls, "Play", v -> playOrPause());
            next = button(controls, "Next", v -> listener.onNext(isPlaying()));
        }
        refreshFileView();
        return view;
    }

    private Button button(ViewGroup controls, String text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(onClick);
        controls.addView(button);
        return button;
    }

    /** Shows the adapter's file; another file stops the one playing, and starts itself when the adapter asks. */
    public void refreshFileView() {
        if (view == null || adapter == null) {
            return;
        }
        info.setText(adapter.getFileName() + "\n" + FileUtil.formatFileSize(adapter.getFileSize()));
        String path = adapter.getFilePath();
        if (!TextUtils.equals(path, shownPath)) {
            b();
            shownPath = path;
            if (FileUtil.fileExists(path) && adapter.isNeedStartPlay()) {
                playOrPause();
            }
        }
        prev.setEnabled(adapter.hasPrevItem());
        next.setEnabled(adapter.hasNextItem());
        play.setEnabled(FileUtil.fileExists(path));
    }

    private boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void playOrPause() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> play.setText("Play"));
            try {
                player.setDataSource(shownPath);
                player.prepare();
            } catch (IOException | RuntimeException e) {
                b();
                return;
            }
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        play.setText(player.isPlaying() ? "Pause" : "Play");
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnFileViewListener(IFileViewListener listener) {
        this.listener = listener;
    }

    /** Stops playback. */
    public void b() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (play != null) {
            play.setText("Play");
        }
    }

    public void doOnPause() {
        if (isPlaying()) {
            playOrPause();
        }
    }

    public void doOnResume() {
    }

    public void doOnFinish() {
        b();
        view = null;
    }
}
