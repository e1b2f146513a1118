// Stand-in for the host app's IThumbController: the model part that loads a viewed file's thumbnail, driven by the host's viewer (not rebuilt here).
package com.tencent.mobileqq.filemanager.fileviewer.controller;

public interface IThumbController {
}
