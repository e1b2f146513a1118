/*
 * Forwards three viewer events to the browser activity and keeps the base class's empty handlers
 * and zero footer height for the rest.
 */
package com.belbebex.file.activity;

import com.belbebex.file.view.FileViewListener4Qfav;

/**
 * The browser's view listener: full screen goes to onFullscreenChanged, a title refresh updates the
 * title, and a changed adapter refreshes the page.
 */
class FileViewListener extends FileViewListener4Qfav
{
	final QfavFileBrowserActivity browser;

	FileViewListener(QfavFileBrowserActivity browser)
	{
		this.browser = browser;
	}

	@Override
	public void onFullScreen(boolean fullScreen)
	{
		browser.onFullscreenChanged(fullScreen);
	}

	@Override
	public void onRefreshTitleBar()
	{
		QfavFileBrowserActivity.updateTitleFor(browser);
	}

	@Override
	public void onAdapterChanged()
	{
		// The refresh is posted rather than run here.
		browser.postRefresh();
	}
}
