/*
 * A menu entry bound to one FavFileModel; the path is read from the model on each click, so it
 * reflects the file at that moment.
 */
package com.belbebex.file.model;

import android.view.View;

import com.belbebex.util.ActionSheetUtil;

class SaveToPhoneMenuListener implements View.OnClickListener {

  final FavFileModel model;
  
  SaveToPhoneMenuListener(FavFileModel model) {
    this.model = model;
  }
  
  public void onClick(final View view) {
    // Clicking hands the current local path to saveToAlbum and does nothing else.
    ActionSheetUtil.saveToAlbum(model.activity, model.getLocalFilePath());
  }
}
