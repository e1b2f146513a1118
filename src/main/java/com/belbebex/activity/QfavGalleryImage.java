/*
 * Wraps one picture of a favorite item as a gallery image, choosing where its full image loads
 * from and which drawable to show. Paths come from the favorite service and are cached in fields,
 * and the local path switches to the raw path once a raw file exists on disk. getImageDrawableURL
 * picks a local file URL or a remote one, and getImageDrawable turns it into a URLDrawable through
 * a static cache that every instance shares until clearUrlDrawableCache is called. getStartSrcRect
 * derives the starting crop rectangle from the thumbnail's EXIF data or from a centered 2:1
 * region.
 */
package com.belbebex.activity;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.galleryactivity.URLGalleryImage;
import com.tencent.image.JpegExifReader;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.transfile.FavoriteImageDownloader;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.LRULinkedHashMap;

import java.io.File;
import java.net.URL;

class QfavGalleryImage
  extends URLGalleryImage
{
  private static final String TAG = "QfavGalleryImage";
  /**
   * Color 0 has zero alpha, so this is a transparent placeholder, used while no thumbnail file
   * exists and for both slots of thumbnail drawables.
   */
  static ColorDrawable color = new ColorDrawable(0);
  /**
   * Shared by all instances; the first constructor call loads it from resources.
   */
  static Drawable fail = null;
  /**
   * Keyed by URL string, so the same URL gives the same URLDrawable across instances until the
   * scene's onDestroy clears it; the capacity argument is 20.
   */
  private static LRULinkedHashMap<String, URLDrawable> mUrlDrawableCache = new LRULinkedHashMap(20);
  QfavBaseActivity mActivity;
  int mCutValue = 0;
  FavoriteData mData = null;
  /**
   * Set once from FavoriteFileUtil.isRawImage; when false, no raw download is attempted and path
   * queries use format 0.
   */
  boolean mHasRaw = false;
  String mImagePath = null;
  VelneliaCommonMessage.PicInfo mPicInfo;
  String mRawPath = null;
  boolean mRawDownloaded = false;
  String mThumbPath = null;
  int mThumbFormat;
  
  public QfavGalleryImage(QfavBaseActivity activity, FavoriteData data, VelneliaCommonMessage.PicInfo picInfo, int thumbFormat)
  {
    this.mActivity = activity;
    this.mData = data;
    this.mPicInfo = picInfo;
    this.mThumbFormat = thumbFormat;
    this.mHasRaw = FavoriteFileUtil.isRawImage(picInfo);
    if (fail == null) {
      fail = this.mActivity.getResources().getDrawable(2131168462);
    }
  }
  
  public static void clearUrlDrawableCache()
  {
    mUrlDrawableCache.clear();
  }
  
  /**
   * Caches only a positive answer: while false, each call re-checks getRawPath and File.exists, so
   * a raw file written later is picked up, but a deletion after a true result is not noticed.
   */
  private boolean isRawDownloaded()
  {
    if (!this.mRawDownloaded)
    {
      String rawPath = getRawPath();
      boolean downloaded;
      if (rawPath != null) {
        downloaded = true;
      } else {
        downloaded = false;
      }
      this.mRawDownloaded = downloaded;
      if (this.mRawDownloaded) {
        downloaded = new File(rawPath).exists();
      } else {
        downloaded = false;
      }
      this.mRawDownloaded = downloaded;
    }
    return this.mRawDownloaded;
  }
  
  /**
   * Queries the raw file only when the picture has a raw version that is not yet on disk. Returns
   * true exactly when queryPicFile gives a null or empty string; the scene reads true as a
   * download in progress.
   */
  public boolean downloadRaw()
  {
    if ((this.mHasRaw) && (!isRawDownloaded()))
    {
      String result = this.mActivity.app.getFavoriteService().queryPicFile(this.mData, this.mPicInfo, 0, false, true);
      return TextUtils.isEmpty(result);
    }
    return false;
  }
  
  /**
   * Returns null when there is no image drawable, or when ImageUtil.e of the downloaded file is
   * nonzero. Otherwise it uses the image drawable if l() returns 1, else the thumbnail, and
   * records mCutValue when a thumbnail rectangle is set.
   */
  public Drawable getAnimationDrawable()
  {
    URLDrawable imageDrawable = (URLDrawable)getImageDrawable();
    if (imageDrawable == null) {
      return null;
    }
    File file = FavoriteImageDownloader.getFile(imageDrawable.k());
    if ((file != null) && (file.exists()) && (ImageUtil.e(file.getAbsolutePath()) != 0)) {
      return null;
    }
    URLDrawable drawable = imageDrawable;
    if (imageDrawable.l() != 1) {
      drawable = (URLDrawable)getThumbDrawable();
    }
    Rect thumbRect = getThumbRect();
    if (thumbRect != null) {
      this.mCutValue = getCutValue(thumbRect, drawable);
    }
    return drawable;
  }
  
  /**
   * Preference order: the downloaded raw file, then any existing local file, then a remote URL
   * from the picture's uri with format 640 for raw-capable pictures and 0 otherwise. If no remote
   * URL can be built, a non-empty local path is still returned as a file URL, even though that
   * file is absent.
   */
  public URL getImageDrawableURL()
  {
    String localPath = getLocalPath();
    if ((this.mHasRaw) && (isRawDownloaded())) {
      return FavoriteFileUtil.newImageURL(localPath);
    }
    if (new File(localPath).exists()) {
      return FavoriteFileUtil.newImageURL(localPath);
    }
    int format;
    if (this.mHasRaw) {
      format = 640;
    } else {
      format = 0;
    }
    URL url = FavoriteFileUtil.newImageURL(this.mPicInfo.uri.get(), format, localPath);
    if (url == null)
    {
      if (QLog.isColorLevel()) {
        QLog.e("QfavGalleryImage", 2, "getImageDrawableURL: url null. favid=" + this.mData.getId() + ",type=" + this.mData.mType + ",status=" + this.mData.mStatus);
      }
      if (!TextUtils.isEmpty(localPath)) {
        return FavoriteFileUtil.newImageURL(localPath);
      }
    }
    return url;
  }
  
  /**
   * A cached drawable for the URL is returned, after h() is called on it when l() returns 2. A
   * null URL falls back to the loading placeholder, then the failed one, if it is itself a
   * URLDrawable; otherwise the result is null.
   */
  public URLDrawable getImageDrawable(Drawable loadingDrawable, Drawable failedDrawable)
  {
    URL url = getImageDrawableURL();
    if (url == null)
    {
      if ((loadingDrawable instanceof URLDrawable)) {
        return (URLDrawable)loadingDrawable;
      }
      if ((failedDrawable instanceof URLDrawable)) {
        return (URLDrawable)failedDrawable;
      }
      if (QLog.isColorLevel()) {
        QLog.e("belbebex", 2, "getImageDrawable: fail favid=" + this.mData.getId() + ",type=" + this.mData.mType);
      }
      return null;
    }
    if (mUrlDrawableCache.containsKey(url.toString()))
    {
      URLDrawable cachedDrawable = mUrlDrawableCache.get(url.toString());
      if (cachedDrawable.l() == 2) {
        cachedDrawable.h();
      }
      return cachedDrawable;
    }
    URLDrawable drawable = URLDrawable.a(url, loadingDrawable, failedDrawable, true);
    if (drawable == null) {
      return null;
    }
    // Stored before the checks below, so a drawable in state 2 is cached too and gets h() on its
    // next lookup.
    mUrlDrawableCache.put(url.toString(), drawable);
    String file = url.getFile();
    // File paths get n() at once; http paths in state 2 get h() only when NetworkUtil.i reports
    // true.
    if (file.startsWith("file/"))
    {
      drawable.n();
    }
    else if ((drawable.l() == 2) && (file.startsWith("http")))
    {
      boolean netOk = NetworkUtil.i(this.mActivity);
      if (netOk) {
        drawable.h();
      }
      if (QLog.isDevelopLevel()) {
        QLog.d("QfavGalleryImage", 4, "getImageDrawable: http:// drawable status FAILED. maybe cache. restartDownload. netok=" + netOk + ",favId=" + this.mData.getId() + ",favType=" + this.mData.mType + ",picInfo=" + this.mPicInfo.toString());
      }
    }
    if (drawable.l() == 2) {
      QLog.d("QfavGalleryImage", 1, "getImageDrawable: favId=" + this.mData.getId() + ",favType=" + this.mData.mType + ",protocal=" + url.getProtocol() + ",file=" + file);
    }
    return drawable;
  }
  
  /**
   * The thumbnail serves as the loading drawable only when its file exists.
   */
  public Drawable getImageDrawable()
  {
    boolean hasThumb = FavoriteFileUtil.hasFile(getThumbPath());
    Drawable loadingDrawable;
    if (hasThumb) {
      loadingDrawable = getThumbDrawable();
    } else {
      loadingDrawable = color;
    }
    return getImageDrawable(loadingDrawable, fail);
  }
  
  public boolean shouldDownloadRaw()
  {
    return (this.mHasRaw) && (!isRawDownloaded());
  }
  
  public URL getThumbDrawableURL()
  {
    return FavoriteFileUtil.newImageURL(getThumbPath());
  }
  
  /**
   * Not cached, so each call creates a new URLDrawable; n() runs when l() is not 1 and the
   * thumbnail file exists.
   */
  public URLDrawable getThumbDrawable(Drawable loadingDrawable, Drawable failedDrawable)
  {
    URLDrawable drawable = URLDrawable.a(getThumbDrawableURL(), loadingDrawable, failedDrawable, false);
    if ((drawable.l() != 1) && (FavoriteFileUtil.hasFile(getThumbPath()))) {
      drawable.n();
    }
    return drawable;
  }
  
  public Drawable getThumbDrawable()
  {
    ColorDrawable colorDrawable = color;
    return getThumbDrawable(colorDrawable, colorDrawable);
  }
  
  /**
   * Needs the image drawable to report l() of 1, a positive picture width and height, and
   * mThumbFormat within 140..280 inclusive; otherwise null. Picture pixels are scaled to the
   * drawable's intrinsic size: a 1000-wide picture in a 500-wide drawable gives scaleX 0.5.
   */
  public Rect getStartSrcRect()
  {
    URLDrawable imageDrawable = (URLDrawable)getImageDrawable();
    if ((imageDrawable != null) && (imageDrawable.l() == 1))
    {
      VelneliaCommonMessage.PicInfo picInfo = this.mPicInfo;
      if (picInfo == null) {
        return null;
      }
      if ((picInfo.width.has()) && (this.mPicInfo.height.has()) && (this.mPicInfo.width.get() > 0) && (this.mPicInfo.height.get() > 0)) {
        if ((this.mThumbFormat <= 280) && (this.mThumbFormat >= 140))
        {
          String thumbFile = this.mActivity.app.getFavoriteService().queryPicFile(this.mData, this.mPicInfo, this.mThumbFormat, false, false);
          int width = this.mPicInfo.width.get();
          int height = this.mPicInfo.height.get();
          float scaleX = (float)(imageDrawable.getIntrinsicWidth() * 1.0D / width);
          float scaleY = (float)(imageDrawable.getIntrinsicHeight() * 1.0D / height);
          if ((new File(thumbFile).exists()) && (!JpegExifReader.c(thumbFile))) {
            try
            {
              // the thumbnail's EXIF "Make" tag holds the crop values as a comma separated list
              String make = new ExifInterface(thumbFile).getAttribute("Make");
              if (!TextUtils.isEmpty(make))
              {
                // Six integers are needed: left, top, width, height, then lower bounds for right
                // and bottom. "10,20,100,50,0,0" on a 200x100 picture gives right 110 and bottom
                // 70, both in range, so Rect(10,20,110,70) before scaling. A non-numeric value
                // throws and falls through to the centered region.
                String[] values = make.split(",");
                if ((values != null) && (values.length >= 6))
                {
                  int cropLeft = Integer.valueOf(values[0]).intValue();
                  int cropTop = Integer.valueOf(values[1]).intValue();
                  int cropWidth = Integer.valueOf(values[2]).intValue();
                  int cropHeight = Integer.valueOf(values[3]).intValue();
                  int minRight = Integer.valueOf(values[4]).intValue();
                  int minBottom = Integer.valueOf(values[5]).intValue();
                  if ((cropLeft >= 0) && (cropTop >= 0) && (cropWidth >= 0) && (cropHeight >= 0) && (minRight >= 0) && (minBottom >= 0))
                  {
                    int cropRight = cropWidth + cropLeft;
                    if ((cropRight >= minRight) && (cropRight <= width))
                    {
                      int cropBottom = cropHeight + cropTop;
                      if ((cropBottom >= minBottom) && (cropBottom <= height)) {
                        return new Rect((int)(cropLeft * scaleX), (int)(cropTop * scaleY), (int)(cropRight * scaleX), (int)(cropBottom * scaleY));
                      }
                    }
                  }
                }
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          // no usable crop info: take a centered region
          int centerX = width / 2;
          int centerY = height / 2;
          int left = 0;
          int top;
          int right = width;
          int bottom = height;
          // Wide pictures keep full height and span 2*height around the center: 1000x400 gives
          // left 100 and right 900. Others keep full width with height width/2: 600x800 gives top
          // 250 and bottom 550.
          if (height * 2 <= width)
          {
            left = centerX - height;
            right = centerX + height;
            top = 0;
          }
          else
          {
            int quarterWidth = width / 4;
            bottom = quarterWidth + centerY;
            top = centerY - quarterWidth;
          }
          return new Rect((int)(left * scaleX), (int)(top * scaleY), (int)(right * scaleX), (int)(bottom * scaleY));
        }
        else
        {
          return null;
        }
      }
    }
    return null;
  }
  
  public int getCutValue()
  {
    return this.mCutValue;
  }
  
  public boolean isBigImageExists()
  {
    return false;
  }
  
  public void invalidate(URLImageView imageView)
  {
    imageView.setImageDrawable(getImageDrawable());
  }
  
  /**
   * Whenever the raw file is on disk, mImagePath becomes the raw path. Otherwise the service is
   * queried with format 640 for raw-capable pictures and 0 otherwise, and the result is kept; an
   * empty result is queried again on the next call.
   */
  public String getLocalPath()
  {
    int format = 0;
    if ((this.mHasRaw) && (isRawDownloaded()))
    {
      this.mImagePath = getRawPath();
    }
    else if (TextUtils.isEmpty(this.mImagePath))
    {
      if (this.mHasRaw) {
        format = 640;
      }
      this.mImagePath = this.mActivity.app.getFavoriteService().queryPicFilePath(this.mData, this.mPicInfo, format);
    }
    return this.mImagePath;
  }
  
  public String getRawPath()
  {
    if (TextUtils.isEmpty(this.mRawPath)) {
      this.mRawPath = this.mActivity.app.getFavoriteService().queryPicFilePath(this.mData, this.mPicInfo, 0);
    }
    return this.mRawPath;
  }
  
  public String getThumbPath()
  {
    if (TextUtils.isEmpty(this.mThumbPath)) {
      this.mThumbPath = this.mActivity.app.getFavoriteService().queryPicFilePath(this.mData, this.mPicInfo, this.mThumbFormat);
    }
    return this.mThumbPath;
  }
}
