/*
 * Holds a model reference for the viewer's thumbnail hook but implements no methods of its own.
 */
package com.belbebex.file.model;

import com.tencent.mobileqq.filemanager.fileviewer.controller.IThumbController;

/**
 * The model's thumbnail part; the viewer asks nothing of it here.
 */
class FavThumbController implements IThumbController
{
  final FavFileModel model;

  FavThumbController(FavFileModel model)
  {
    this.model = model;
  }
}
