/*
 * Reads the model's local path at click time and passes it, with the model's activity, to
 * FavoriteFileUtil.forwardFile.
 */
package com.belbebex.file.model;

import android.view.View;

import com.belbebex.util.FavoriteFileUtil;

/**
 * Menu entries "发给好友" and "转发": forwards the local file.
 */
class SendToFriendMenuListener implements View.OnClickListener
{
  final FavFileModel model;

  SendToFriendMenuListener(FavFileModel model)
  {
    this.model = model;
  }

  @Override
  public void onClick(View view)
  {
    FavoriteFileUtil.forwardFile(this.model.activity, this.model.getLocalFilePath());
  }
}
