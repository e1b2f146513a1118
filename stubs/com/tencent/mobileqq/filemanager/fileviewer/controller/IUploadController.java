// Stand-in for the host app's IUploadController: the model part that uploads a viewed file, driven by the host's viewer (not rebuilt here).
package com.tencent.mobileqq.filemanager.fileviewer.controller;

public interface IUploadController {
}
