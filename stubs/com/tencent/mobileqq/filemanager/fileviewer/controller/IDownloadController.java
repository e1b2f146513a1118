// Stand-in for the host app's IDownloadController: the model part that starts and stops a viewed file's download, driven by the host's viewer (not rebuilt here).
package com.tencent.mobileqq.filemanager.fileviewer.controller;

public interface IDownloadController {
}
