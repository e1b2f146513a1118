// Stand-in for the host app's IFileViewerAdapter: what a file view reads about the file it shows.
package com.tencent.mobileqq.filemanager.fileviewer;

import com.tencent.mobileqq.filemanager.data.FileManagerEntity;

public interface IFileViewerAdapter {
    String getFileName();

    String getFilePath();

    long getFileSize();

    int getFileStatus();

    int getCloudType();

    FileManagerEntity getEntity();

    void setNeedStartPlay(boolean needStartPlay);

    boolean isNeedStartPlay();

    boolean hasPrevItem();

    boolean hasNextItem();
}
