// Stand-in for the host app's FileBrowserModelBase: the model a FileBrowserManager shows.
package com.tencent.mobileqq.filemanager.fileviewer.model;

import android.app.Activity;

import com.tencent.mobileqq.filemanager.fileviewer.controller.IDownloadController;
import com.tencent.mobileqq.filemanager.fileviewer.controller.IThumbController;
import com.tencent.mobileqq.filemanager.widget.HorizontalListViewAdapter;

import java.util.ArrayList;

public abstract class FileBrowserModelBase {
    public Activity activity;
    protected OnTransEventListener transEventListener;
    protected IDownloadController downloadController;
    protected IThumbController thumbController;

    public FileBrowserModelBase(Activity activity) {
        this.activity = activity;
    }

    public abstract String getFileName();

    public abstract long getFileSize();

    public abstract ArrayList<HorizontalListViewAdapter.MenuData> getFileMenus();

    /** How many items the browser pages through. */
    public abstract int getCount();

    /** 0: no particular viewer. */
    public int getBrowserType() {
        return 0;
    }

    public void setOnTransEventListener(OnTransEventListener listener) {
        this.transEventListener = listener;
    }

    public interface OnTransEventListener {
        void onTransStateChanged();

        void onProgressUpdate(float progress);

        void onTransSuccess();

        void onTransFailed();
    }

    public interface OnPreviewVideoOnlineListener {
    }

    public interface OnVideoDataEventListener {
    }

    public interface ImageFileInfo {
        void setLoadState(int state);

        void setCachePath(String path);

        void setImageOriginPath(String path);

        default void setFilePath(String path) {
            setImageOriginPath(path);
        }

        default void setStatus(int status) {
        }
    }
}
