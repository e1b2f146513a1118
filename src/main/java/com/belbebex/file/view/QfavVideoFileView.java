/*
 * Plays a local video by placing a LocalVideoFileView's viewer in the content area above the
 * inherited action bar. Adapter, listener, pause, resume and orientation calls are forwarded to
 * the video viewer. destroy finishes it before the base teardown.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalVideoFileView;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;

/**
 * 本地视频文件查看。
 * 
 */
public class QfavVideoFileView extends QfavSimpleFileView {
	// 内容数据对象
	protected Object mViewData = null;

	// 视频查看控件
	protected LocalVideoFileView mVideoView = null;

	/**
	 * The base view is built on the first activity, and the video viewer on the second.
	 */
	public QfavVideoFileView(Activity activity, Activity outactivity) {
		super(activity);
		mVideoView = new LocalVideoFileView(outactivity);
	}

	@Override
	public void create() {
		super.create();
		initVideoView();
	}

	@Override
	public void attach(View container) {
		super.attach(container);
		initVideoView();
	}

	/**
	 * The viewer is refreshed right after it is installed, on both create and attach.
	 */
	private void initVideoView() {
		setContentView(mVideoView.getViewer(mUIContentViewContainer));
		mVideoView.refreshFileView();
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void destroy() {
		mVideoView.doOnFinish();
		// The viewer is cleared here, so the forwarding methods must be called before destroy.
		mVideoView = null;
		super.destroy();
	}

	public void setAdapter(IFileViewerAdapter adapter) {
		mVideoView.setAdapter(adapter);
	}

	public void setListener(IFileViewListener listener) {
		mVideoView.setOnFileViewListener(listener);
	}

	public void doOnActivityPause() {
		mVideoView.doOnPause();
	}

	public void doOnActivityResume() {
		mVideoView.doOnResume();
	}

	public void doOnActivityOrientationChanged(Configuration newConfig) {
		mVideoView.onOrientationChanged(newConfig);

	}
}
