/*
 * Builds the browser's model on demand: the file id read from the browser at that moment picks the
 * model class, and both models are initialised with the favorite id and id list this creator was
 * given.
 */
package com.belbebex.file.activity;

import android.text.TextUtils;

import com.belbebex.file.model.FavFileModel;
import com.belbebex.file.model.FavRichMediaFileModel;
import com.tencent.mobileqq.filemanager.fileviewer.FileBrowserManager;
import com.tencent.mobileqq.filemanager.fileviewer.model.FileBrowserModelBase;

/**
 * Makes the browser's model. With a file id in the browser, a FavRichMediaFileModel bound to that
 * file; otherwise a FavFileModel for the favorite and its id list.
 */
class BrowserModelCreator implements FileBrowserManager.IModelCreater
{
	final QfavFileBrowserActivity browser;
	final long favId;
	/**
	 * Passed through unchanged to whichever model is created.
	 */
	final long[] favIds;

	BrowserModelCreator(QfavFileBrowserActivity browser, long favId, long[] favIds)
	{
		this.browser = browser;
		this.favId = favId;
		this.favIds = favIds;
	}

	@Override
	public FileBrowserModelBase createFileBrowserModel()
	{
		String fileId = QfavFileBrowserActivity.getFileId(browser);
		// An empty or null file id selects FavFileModel instead.
		if (!TextUtils.isEmpty(fileId))
		{
			FavRichMediaFileModel model = new FavRichMediaFileModel(browser, browser.app);
			model.init(favId, favIds, fileId);
			return model;
		}
		FavFileModel model = new FavFileModel(browser, browser.app);
		model.init(favId, favIds);
		return model;
	}
}
