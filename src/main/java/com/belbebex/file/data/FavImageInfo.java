/*
 * Image model for one favorite item, used by the file viewer to find a local picture. getImageUrl
 * prefers an origin file that still exists, falls back to the cache path, and otherwise sets load
 * state 1 and returns null. setImageOriginPath stores a path only when a file exists there.
 */
package com.belbebex.file.data;

import android.text.TextUtils;

import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.fileviewer.model.FileBrowserModelBase;
import com.tencent.qphone.base.util.QLog;

import java.net.URL;

public class FavImageInfo implements FileBrowserModelBase.ImageFileInfo {

	private long favoriteId;
	private int status;
	private String cachePath;
	private int loadState;
	private boolean enabled;

	protected String originPath;

	public FavImageInfo(long id) {
		this.favoriteId = id;
		status = 0;
		// An empty cache path counts as "no cached file" in getImageUrl.
		cachePath = "";
		loadState = 0;
		enabled = true;
	}

	public boolean matchesId(String id) {
		
		try {
			// The text is parsed as an int, so "12" matches id 12. A non-numeric or out-of-range
			// string returns false, so ids beyond int range never match.
			int i = Integer.parseInt(id);
			return (i == favoriteId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isReadable() {
		return true;
	}

	public boolean isVideo() {
		return false;
	}

	@Override
	public void setLoadState(int state) {
		loadState = state;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void setCachePath(String filepath) {
		cachePath = filepath;
	}

	public URL getImageUrl() {
		String path;
		// The origin file is re-checked on every call, so a deleted origin falls back to the cache
		// path.
		if (!TextUtils.isEmpty(originPath) && FavoriteFileUtil.hasFile(originPath)) {
			path = originPath;
		}else if (!TextUtils.isEmpty(cachePath)) {
			path = cachePath;
		}else {
			// no local file to show.
			setLoadState(1);
			return null;
		}
		
		return FavoriteFileUtil.newImageURL(path);
	}

	@Override
	public void setImageOriginPath(String path) {

		// For a path with no file behind it, the previous originPath is left unchanged.
		if (FavoriteFileUtil.hasFile(path)) {
			originPath = path;
		}else if (QLog.isColorLevel()) {
			QLog.i("FavImageInfo", 2, "setImageOriginPath error  : can not find origin file [path] =  " + path);
		}
	}

}
