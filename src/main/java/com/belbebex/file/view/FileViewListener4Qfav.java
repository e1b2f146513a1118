/*
 * A base class whose methods all do nothing, so a subclass such as the browser's listener
 * overrides only the events it needs.
 */
package com.belbebex.file.view;

import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;

/**
 * Ignores every event and reports no footer; the controllers override the events they handle.
 */
public class FileViewListener4Qfav implements IFileViewListener
{
	@Override
	public void onFullScreen(boolean fullScreen) {
	}

	@Override
	public void onRefreshTitleBar() {
	}

	@Override
	public void onAdapterChanged() {
	}

	@Override
	public int getFooterHeight() {
		// Zero footer height unless a subclass overrides it.
		return 0;
	}

	@Override
	public void onPrev(boolean needStartPlay) {
	}

	@Override
	public void onNext(boolean needStartPlay) {
	}
}
