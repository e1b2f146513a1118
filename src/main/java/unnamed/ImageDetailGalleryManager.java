/*
 * Supplies the gallery framework with the parts of the image detail screen: a favorites-backed
 * list model and a gallery scene. The scene it creates is also stored on the activity as
 * pictureViewer, so the activity can reach the viewer the framework displays.
 */
package unnamed;

import android.app.Activity;

import com.belbebex.activity.ImageDetailActivity;
import com.tencent.common.galleryactivity.AbstractGalleryScene;
import com.tencent.common.galleryactivity.AbstractImageListModel;
import com.tencent.common.galleryactivity.AbstractImageListScene;
import com.tencent.common.galleryactivity.GalleryManager;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class ImageDetailGalleryManager extends GalleryManager
{
  final ImageDetailActivity activity;

  public ImageDetailGalleryManager(ImageDetailActivity paramImageDetailActivity)
  {
    activity=paramImageDetailActivity;
  }

  public AbstractGalleryScene createGalleryScene(Activity paramActivity, AbstractImageListModel paramAbstractImageListModel)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWtbmItLO2n3tH4usgcPcdSOA7pM95u8NnC9uRpeGjHnQWX+nqbQn5yB8mCozwe18f3sn4y51s1xK5Mv5tByTaAWmEC1wiEFbcrSqAeCagm/26SCfFwg/PpS7CGq1gjpVH",1);
    // If the launching intent omits extra_onlypic, the flag defaults to true before it is passed
    // to the scene's constructor.
    activity.pictureViewer = new FavoriteGalleryScene(activity, paramAbstractImageListModel, activity.getIntent().getBooleanExtra("extra_onlypic", true));
    return activity.pictureViewer;
  }

  public AbstractImageListScene createImageListScene(Activity paramActivity, AbstractImageListModel paramAbstractImageListModel)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWtbmItLO2n3tH4usgcPcdSOA7pM95u8NnC9uRpeGjHnQWX+nqbQn5yFce01+PBwL5sAOC/g9sjaX0+d1X3DmFEeST9LErF10hVZSvgR93oGWMmlneOL7TqBadQZwWFgM/",1);
    return null;
  }
  public AbstractImageListModel createImageListModel(Activity paramActivity)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWtbmItLO2n3tH4usgcPcdSOA7pM95u8NnC9uRpeGjHnQWX+nqbQn5yFce01+PBwL5jJpZ3ji+06gmwY3P3mPchbH5b9+p04Wz",1);
    // The model is built from this manager's own activity rather than from the Activity argument,
    // which ties it to the image detail screen.
    return new FavoriteListModel(activity);
  }
}
