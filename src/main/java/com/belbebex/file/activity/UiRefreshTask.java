/*
 * Runs the browser refresh in a fixed order: the view is reattached, filling the container in both
 * directions, before the title and the share button are updated.
 */
package com.belbebex.file.activity;

import android.widget.RelativeLayout;

/**
 * Posted by postRefresh: puts the viewer back into the container, then updates the title and the
 * share button.
 */
class UiRefreshTask implements Runnable
{
	/**
	 * The browser whose container, title and share button are refreshed.
	 */
	final QfavFileBrowserActivity browser;

	UiRefreshTask(QfavFileBrowserActivity browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		QfavFileBrowserActivity.getFileBrowserManager(browser).reattachView(browser.getBrowserContainer(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		QfavFileBrowserActivity.updateTitleFor(browser);
		browser.updateShareButton();
	}
}
