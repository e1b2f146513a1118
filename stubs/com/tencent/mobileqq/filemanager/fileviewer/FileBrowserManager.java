// Stand-in for the host app's FileBrowserManager: gets a model from the screen's creator and shows a plain view of its file.
package com.tencent.mobileqq.filemanager.fileviewer;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqq.filemanager.fileviewer.model.FileBrowserModelBase;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.filemanager.widget.HorizontalListViewAdapter;

import java.util.ArrayList;

public class FileBrowserManager implements FileBrowserModelBase.OnTransEventListener {
    private final Activity activity;
    private final IFileBrowser browser;
    private final IModelCreater modelCreater;
    private FileBrowserModelBase model;
    private IFileViewListener fileViewListener;
    private TextView viewer;

    public FileBrowserManager(Activity activity, IFileBrowser browser, IModelCreater modelCreater) {
        this.activity = activity;
        this.browser = browser;
        this.modelCreater = modelCreater;
    }

    public void setFileViewListener(IFileViewListener listener) {
        this.fileViewListener = listener;
    }

    /** Creates the model and puts a view of it in the container; false when there is no model or container. */
    public boolean createFileViewer(ViewGroup container, ViewGroup.LayoutParams params, int flags) {
        if (container == null || modelCreater == null) {
            return false;
        }
        model = modelCreater.createFileBrowserModel();
        if (model == null) {
            return false;
        }
        model.setOnTransEventListener(this);
        viewer = new TextView(activity);
        viewer.setGravity(Gravity.CENTER);
        refreshViewer();
        reattachView(container, params);
        return true;
    }

    public void reattachView(ViewGroup container, ViewGroup.LayoutParams params) {
        if (viewer == null || container == null) {
            return;
        }
        if (viewer.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewer.getParent()).removeView(viewer);
        }
        container.addView(viewer, params);
    }

    private void refreshViewer() {
        if (viewer != null) {
            viewer.setText(getFileName() + "\n" + FileUtil.formatFileSize(getFileSize()));
        }
    }

    public String getFileName() {
        return model == null ? "" : model.getFileName();
    }

    public long getFileSize() {
        return model == null ? 0L : model.getFileSize();
    }

    public int getItemCount() {
        return model == null ? 0 : model.getCount();
    }

    public ArrayList<HorizontalListViewAdapter.MenuData> getMenuData() {
        return model == null ? null : model.getFileMenus();
    }

    public void onResume() {
        refreshViewer();
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (model != null) {
            model.setOnTransEventListener(null);
        }
        if (viewer != null && viewer.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewer.getParent()).removeView(viewer);
        }
        viewer = null;
    }

    @Override
    public void onTransStateChanged() {
        browser.postRefresh();
    }

    @Override
    public void onProgressUpdate(float progress) {
        browser.onProgressChanged((int) (progress * 100));
    }

    @Override
    public void onTransSuccess() {
        browser.postRefresh();
    }

    @Override
    public void onTransFailed() {
        browser.postRefresh();
    }

    /** Made by the screen: builds the model to show. */
    public interface IModelCreater {
        FileBrowserModelBase createFileBrowserModel();
    }
}
