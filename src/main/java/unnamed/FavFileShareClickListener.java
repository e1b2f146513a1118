package unnamed;

import android.view.View;

class FavFileShareClickListener implements View.OnClickListener {

  final FavFileBaseModel model;
  
  FavFileShareClickListener(FavFileBaseModel model) {
    this.model = model;
  }
  
  public void onClick(final View view) {
    // Clicking hands the current local path to saveToAlbumChecked and does nothing else.
    FavoriteFileUtil.saveToAlbumChecked(model.activity, model.getLocalPath());
  }
}
