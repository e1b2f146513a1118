package com.belbebex.file.model;

import android.view.View;

import com.belbebex.util.ActionSheetUtil;

/**
 * Menu entry "保存到手机": saves the local file to the album.
 */
class SaveToPhoneMenuListener implements View.OnClickListener
{
  final FavFileModel model;

  SaveToPhoneMenuListener(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public void onClick(View view)
  {
    ActionSheetUtil.saveToAlbum(this.model.activity, this.model.getLocalFilePath());
  }
}
