// Stand-in for the host app's IFileBrowser: the screen a FileBrowserManager reports to.
package com.tencent.mobileqq.filemanager.fileviewer;

public interface IFileBrowser {
    void onProgressChanged(int progress);

    void postRefresh();
}
