/*
 * Hooks a gallery adapter's image-load callbacks to the hint view and more button of a favorites
 * gallery scene. While an image reports progress, both controls are hidden. After a successful
 * load they are shown again, unless the scene is animating, in which case the scene's
 * pendingUiUpdate flag is set instead. onBindImage sends a rebound view's current drawable state
 * through those same two callbacks. updateImageTags tags a view with whether its image has a local
 * non-GIF file and, if it does, that file's orientation.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tencent.common.galleryactivity.UrlGalleryAdapter;
import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.transfile.FavoriteImageDownloader;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

class FavoriteImageAdapter extends UrlGalleryAdapter
{
  /**
   * Shared with the scene: the callbacks read its animation state and write its hintView,
   * moreButton and pendingUiUpdate.
   */
  final FavoriteGalleryScene scene;

  FavoriteImageAdapter(FavoriteGalleryScene paramFavoriteGalleryScene)
  {
    this.scene = paramFavoriteGalleryScene;
  }

  @Override
  public void onLoadProgress(int paramInt1, int paramInt2)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20Im9ZmaIA2C+5cyjZDz5Lu04cAUgXzVEL", 0);
    super.onLoadProgress(paramInt1, paramInt2);
    // 4 is View.INVISIBLE, so the hidden controls keep their layout space while loading.
    this.scene.hintView.setVisibility(4);
    this.scene.moreButton.setVisibility(4);
  }

  @Override
  public void onLoadFinished(int paramInt, boolean paramBoolean)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20AG3kSomvEu1M5swj99K+pyLB4vTDNyBOnivA/P4xVL0=", 0);
    super.onLoadFinished(paramInt, paramBoolean);
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "position=" + paramInt + ",isSuccess = " + paramBoolean + ", isAnimating =" + this.scene.isAnimating() + ", url=" + ((FavoriteGalleryImage)getImageItem(paramInt)).getScaledPath());
    FavoriteGalleryImage localFavoriteGalleryImage = (FavoriteGalleryImage)getImageItem(paramInt);
    // A failed load changes nothing here, so controls hidden by an earlier progress callback stay
    // hidden.
    if (paramBoolean)
      if (!this.scene.isAnimating())
      {
        TextView localTextView = this.scene.hintView;
        int i;
        // The hint is shown only for an item that still needs a download; a null item hides it.
        if ((localFavoriteGalleryImage != null) && (localFavoriteGalleryImage.needsDownload()))
          i = 0;
        else
          i = 4;
        localTextView.setVisibility(i);
        this.scene.moreButton.setVisibility(0);
      }
      else
      {
        // The controls are not touched while animating; only the flag is left for the scene.
        this.scene.pendingUiUpdate = true;
      }
  }

  protected void updateImageTags(View paramView, URLDrawable paramURLDrawable)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20ZNiXyAOWABWBx6NPoiLndGDveae63l2ck0zi3AwKsS4=", 0);
    try
    {
      File localFile = FavoriteImageDownloader.getCachedFile(paramURLDrawable.getURL());
      // Marks whether a non-GIF local file exists for this drawable
      boolean bool = false;
      if (localFile != null)
        if (localFile.exists())
          bool = !GifDrawable.isGifFile(localFile);
      // When no exception is thrown, this tag is set every time: it is false if the cache lookup
      // returns null, the file does not exist or the file is a GIF.
      paramView.setTag(2131296390, Boolean.valueOf(bool));
      if (bool)
        paramView.setTag(2131296389, Integer.valueOf(ImageUtil.getOrientation(localFile.getAbsolutePath())));
    }
    catch (Exception localException)
    {
    }
  }

  public void onBindImage(View paramView, int paramInt)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20aaSbKZyX+5dP92K/0Jfk+UsSD05ieC98zFuyNmumfzM=", 0);
    URLImageView localURLImageView = (URLImageView)paramView;
    URLDrawable localURLDrawable = (URLDrawable)localURLImageView.getDrawable();
    // Status 1 is reported as success and status 2 as failure; any other status is treated as
    // still loading.
    if ((localURLDrawable.getStatus() == 1) || (localURLDrawable.getStatus() == 2))
      onLoadFinished(paramInt, localURLDrawable.getStatus() == 1);
    else
      onLoadProgress(paramInt, localURLDrawable.getProgress() / 100);
    localURLImageView.setMinimumHeight(10);
    localURLImageView.setMinimumWidth(10);
  }
}
