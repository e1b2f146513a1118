/*
 * Gives the file viewer a fixed, mostly empty description of a file: nearly every getter returns
 * null, 0 or false, and most setters discard their argument. The only state kept is the start-play
 * flag, which setNeedStartPlay stores and isNeedStartPlay returns. getDescriptionString derives
 * its text from getFileSize, which returns 0 in this class.
 */
package com.belbebex.file.view;

import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.filemanager.data.VelneLiaFileInfo;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileUtil;

public class FileViewAdapter4Qfav implements IFileViewerAdapter
{
    /**
     * The only mutable field; it stays false until setNeedStartPlay is called.
     */
    private boolean mIsNeedStartPlay = false;

	public boolean canAutoPreview() {
		return false;
	}

	public boolean canPreview() {
		return false;
	}

	public String getApkIconPath() {
		return null;
	}

	@Override
	public int getCloudType() {
		return 0;
	}

	/**
	 * Fixed at 3 * 1024 * 1024 = 3,145,728, whatever the file.
	 */
	public long getDownloadSize() {
		return 3*1024*1024;
	}

	@Override
	public FileManagerEntity getEntity() {
		return null;
	}

	public String getFileId() {
		return null;
	}
	
	@Override
	public String getFileName() {
		return null;
	}

	@Override
	public String getFilePath() {
		return null;
	}

	@Override
	public long getFileSize() {
		return 0;
	}

	@Override
	public int getFileStatus() {
		return 0;
	}

	public int getFileType() {
		return 0;
	}

	public String getImagePath() {
		return null;
	}

	public String getLargeImagePath() {
		return null;
	}

	public int getOpType() {
		return 0;
	}

	public int getPeerType() {
		return 0;
	}

	public String getPeerUin() {
		return null;
	}

	public long getSessionId() {
		return 0;
	}

	public int getState() {
		return 0;
	}

	public long getSvrTime() {
		return 0;
	}

	public String getUuid() {
		return null;
	}

	public VelneLiaFileInfo getVelneliaInfo() {
		return null;
	}

	public boolean hasNextItem() {
		return false;
	}

	public boolean hasPrevItem() {
		return false;
	}

	public boolean isManualPreview() {
		return false;
	}

	public boolean isPreviewFailed() {
		return false;
	}

	public boolean isSend() {
		return false;
	}
	
	public boolean isShowTitleProgress() {
		return false;
	}

	/**
	 * This setter and the navigation, preview, thumbnail and state setters below ignore their
	 * arguments, so the matching getters keep returning their fixed values.
	 */
	public void setHasNextItem(boolean hasItem) {
	}

	public void setHasPrevItem(boolean hasItem) {
	}

	public void setLargeThumbPath(String path) {
	}

	public void setManualPreview(boolean isManual) {
	}
	
	@Override
	public void setNeedStartPlay(boolean isNeedStart) {
	    mIsNeedStartPlay = isNeedStart;
	}
	
	public boolean isNeedStartPlay() {
	    return mIsNeedStartPlay;
	}
	
	public void setPreviewFailed(boolean isFailed) {
	}

	public void setShowTitleProgress(boolean isShowTitleProgress) {
		
	}
	
	public void setSmallThumbPath(String path) {
	}

	public void setState(int state) {
	}

    /**
     * Passes getFileSize to FileUtil.a. That is 0 here, but an override of getFileSize in a
     * subclass changes this text as well.
     */
    public String getDescriptionString() {
        return FileUtil.a(getFileSize());
    }
}
