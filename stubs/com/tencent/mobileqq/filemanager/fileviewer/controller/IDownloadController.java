// Stand-in for the host app's IDownloadController: the model part that starts and stops a viewed file's download, driven by the host's viewer (not rebuilt here).
package com.tencent.mobileqq.filemanager.fileviewer.controller;

public interface IDownloadController {
    /** The user asked to download the file; false when the download could not be started. */
    boolean doDownload();

    /** The user cancelled the running download. */
    void cancelDownload();
}
