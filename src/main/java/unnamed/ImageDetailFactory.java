/*
 * Supplies the image detail screen with a DetailPageDataImpl as page data, a
 * FavoriteGalleryFragment as presenter, and no page holder.
 */
package unnamed;

import android.app.Activity;

import com.belbebex.activity.ImageDetailActivity;

public class ImageDetailFactory extends DetailFactoryBase
{
  final ImageDetailActivity activity;

  public ImageDetailFactory(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  public ImageDetailPresenter createPresenter(Activity activity1, DetailPageConfig paramDetailPageData)
  {
   // The fragment is stored in the activity's pageView and the same object is returned.
   // extra_onlypic defaults to true.
   this.activity.pageView = new FavoriteGalleryFragment(this.activity, paramDetailPageData, this.activity.getIntent().getBooleanExtra("extra_onlypic", true));
   return (ImageDetailPresenter)  this.activity.pageView;
  }

  public DetailPageHolder createPageHolder(Activity activity1, DetailPageConfig paramDetailPageData)
  {
    return null;
  }

  public DetailPageConfig createPageData(Activity activity1)
  {
    return new DetailPageDataImpl(this.activity);
  }
}
