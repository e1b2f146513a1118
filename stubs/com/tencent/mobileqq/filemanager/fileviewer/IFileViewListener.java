// Stand-in for the host app's IFileViewListener: what a file view tells its screen.
package com.tencent.mobileqq.filemanager.fileviewer;

public interface IFileViewListener {
    void onFullScreen(boolean fullScreen);

    void onRefreshTitleBar();

    void onAdapterChanged();

    int getFooterHeight();

    void onPrev(boolean needStartPlay);

    void onNext(boolean needStartPlay);
}
