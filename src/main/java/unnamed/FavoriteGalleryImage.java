/*
 * Represents one picture of a favorite in the gallery and decides which URL and drawable to show
 * for it. getImageDrawable asks getImageDrawableURL for a URL, which tries a local original for
 * large pictures first, then an existing display-size file, then a remote URL. It reuses
 * URLDrawables through a static 20-entry LRU cache that every instance shares. Local paths come
 * from the favorite service, are computed lazily and are kept in fields, so the activity's
 * appInterface must be usable before any path getter runs. getAnimationDrawable, getCutValue and
 * getStartSrcRect supply the drawable, cut value and source rect used for the enter animation.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage.PicInfo;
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

class FavoriteGalleryImage extends URLGalleryImage {
    private final static String TAG = "QfavGalleryImage";

    /**
     * Every instance shares this invisible drawable as the loading and fail placeholder for the
     * no-argument thumbnail getter, and as the loading placeholder when no thumbnail file exists.
     */
    static ColorDrawable transparentDrawable = new ColorDrawable(0x0);
    /**
     * Loaded from the activity's resources by the first constructor call that finds it null, then
     * shared by every instance as the fail drawable of getImageDrawable().
     */
    static Drawable defaultDrawable = null;

    QfavBaseActivity activity;
    FavoriteData favoriteData;
    PicInfo picInfo;
    /**
     * Holds the thumbFormat constructor argument: it is the size passed when building the
     * thumbnail path, and getStartSrcRect works only when it is between 140 and 280.
     */
    int index;

    /**
     * Set once in the constructor; when true, the display copy is requested at size 640 and a
     * local original is preferred over it.
     */
    boolean isLargeImage = false;
    /**
     * Caches only a positive result of hasLocalOriginal; false never sticks.
     */
    boolean localExists = false;

    /** Cache of the active URLDrawables, keyed by URL and holding up to 20 entries. */
    private static LRULinkedHashMap<String, URLDrawable> drawableCache = new LRULinkedHashMap<String, URLDrawable>(20);

    /**
     * Stores the arguments and classifies the picture as large; the resource lookup happens only
     * while defaultDrawable is still null, so later instances reuse the first one.
     */
    public FavoriteGalleryImage(QfavBaseActivity activity_, FavoriteData favoriteData_, PicInfo picInfo_, int thumbFormat_) {
        activity = activity_;
        favoriteData = favoriteData_;
        picInfo = picInfo_;
        index = thumbFormat_;
        isLargeImage = FavoriteFileUtil.isBigPicture(picInfo_);

        if (defaultDrawable == null) {
            defaultDrawable = activity.getResources().getDrawable(2131168462);
        }
    }

    @Override
    public void showIn(URLImageView imageView_) {
        // Uses the no-argument getter, so the view shows the thumbnail or a transparent drawable
        // while loading and defaultDrawable on failure.
        Drawable d = getImageDrawable();
        imageView_.setImageDrawable(d);
    }

    /**
     * Empties the cache for all instances at once, since the map is static; the gallery scene
     * calls this from onDestroy.
     */
    public static void clearCache() {
        drawableCache.clear();
    }

    @Override
    public URL getImageDrawableURL() {
        // For a large picture whose original is on disk, getLocalPath already returns the
        // original's path, so the first branch below returns that same file.
        String savePath = getLocalPath();

        // Sources are tried in order (local original of a large picture, any existing file at the
        // local path, then a remote URL), and the first hit wins.
        if (isLargeImage && hasLocalOriginal()) {
            return FavoriteFileUtil.toFileURL(savePath);
        }

        if(new File(savePath).exists()){
            return FavoriteFileUtil.toFileURL(savePath);
        }
        // Size 640 for large pictures and 0 otherwise, the same size getLocalPath used to build
        // savePath.
        int size = isLargeImage ? 640 : 0;
        URL url = FavoriteFileUtil.getPictureURL(picInfo.uri.get(), size, savePath);
        // When no URL can be built, a non-empty local path is still returned as a file URL even
        // though the file was not found above; with an empty path the method returns null.
        if (url == null) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "getImageDrawableURL: url null. favid=" + favoriteData.getId() + ",type="
                        + favoriteData.mType + ",status=" + favoriteData.mStatus);
            }

            // fall back to the local path
            if (!TextUtils.isEmpty(savePath)) {
                return FavoriteFileUtil.toFileURL(savePath);
            }
        }
        return url;
    }

    @Override
    public URL getThumbDrawableURL() {
        // Built from the lazily cached thumbnail path, whether or not that file exists yet.
        return FavoriteFileUtil.toFileURL(getThumbPath());
    }

    @Override
    public URLDrawable getThumbDrawable(Drawable loadingDrawable, Drawable failDrawable) {
        URL url = getThumbDrawableURL();
        URLDrawable d = URLDrawable.getDrawable(url, loadingDrawable, failDrawable, false);
        // A drawable with any status other than 1 is started only when the thumbnail file is on
        // disk, so a missing thumbnail is never fetched here.
        if (d.getStatus() != 1) {
            if (FavoriteFileUtil.fileExists(this.getThumbPath())) {
                d.startDownload();
            }
        }

        return d;
    }

    @Override
    public URLDrawable getImageDrawable(Drawable loadingDrawable, Drawable failDrawable) {
        // With no URL the method hands back whichever placeholder is itself a URLDrawable,
        // preferring the loading one, or null when neither is.
        URL url = getImageDrawableURL();
        if (url == null) {
            if (loadingDrawable instanceof URLDrawable) return (URLDrawable) loadingDrawable;
            if (failDrawable instanceof URLDrawable) return (URLDrawable) failDrawable;
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "getImageDrawable: fail favid=" + favoriteData.getId() + ",type=" + favoriteData.mType);
            }
            return null;
        }
        // Cache keys are URL strings, so repeated calls for the same URL share one drawable; a
        // cached drawable at status 2 is restarted before it is returned.
        if (drawableCache.containsKey(url.toString())) {
            URLDrawable d = drawableCache.get(url.toString());
            if (d.getStatus() == 2) {
                d.restartDownload();
            }
            return d;
        }
        URLDrawable d = URLDrawable.getDrawable(url, loadingDrawable, failDrawable, true);
        if (d == null) {
            return null;
        }
        // The drawable is cached before any download starts, so a later call for this URL gets
        // this same instance while it is still loading.
        drawableCache.put(url.toString(), d);
        String file = url.getFile();
        // A file part starting with "file/" is started directly; an http file part at status 2 is
        // restarted only when the network is available, and is otherwise left at status 2.
        if (file.startsWith("file/")) {
            d.startDownload();
        } else if (d.getStatus() == 2 && file.startsWith("http")) {
            boolean netOk = NetworkUtil.isNetworkAvailable(activity);
            if (netOk) {
                d.restartDownload();
            }
            if (QLog.isDevelopLevel())
                QLog.d(TAG, 4, "getImageDrawable: http:// drawable status FAILED. "
                        + "maybe cache. restartDownload. netok=" + netOk + ",favId=" + favoriteData.getId() + ",favType=" + favoriteData.mType + ",picInfo=" + picInfo.toString());
        }
        // A drawable still at status 2 after the attempts above is logged with its protocol and
        // file part.
        if (d.getStatus() == 2) {
            QLog.d(TAG, 1, "getImageDrawable: favId=" + favoriteData.getId() + ",favType=" + favoriteData.mType + ",protocal=" + url.getProtocol() + ",file=" + file);
        }
        return d;
    }

    @Override
    public Drawable getThumbDrawable() {
        return getThumbDrawable(transparentDrawable, transparentDrawable);
    }

    @Override
    public Drawable getImageDrawable() {
        // The thumbnail drawable serves as the loading placeholder only when its file exists, so a
        // picture without a thumbnail shows a transparent drawable until the image arrives.
        return getImageDrawable((FavoriteFileUtil.fileExists(this.getThumbPath())) ? this.getThumbDrawable() : transparentDrawable, defaultDrawable);
    }

    // path members
    String thumbPath = null;
    String originalPath = null;
    String localPath = null;

    /**
     * Asks the favorite service once, using the thumb format as the size, and reuses the answer
     * while it is non-empty.
     */
    public String getThumbPath() {
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = activity.appInterface.getFavoriteService().getPicLocalPath(favoriteData, picInfo, index);
        }
        return thumbPath;
    }

    /**
     * localPath is overwritten on every call while the large original exists; otherwise the
     * display path is computed once and reused, so a later change in the picture's size class
     * would not update it.
     */
    public String getLocalPath() {
        // the local original for a large image, otherwise the path of the display size
        if (isLargeImage && hasLocalOriginal()) {
            localPath = getOriginalPath();
        } else {
            if (TextUtils.isEmpty(localPath)) {
                int size = isLargeImage ? 640 : 0;
                localPath = activity.appInterface.getFavoriteService().getPicLocalPath(favoriteData, picInfo, size);
            }
        }
        return localPath;
    }

    /**
     * Size 0 is the same argument getLocalPath uses for a picture that is not large, so both
     * getters return the same path for such pictures.
     */
    public String getOriginalPath() {
        if (TextUtils.isEmpty(originalPath)) {
            originalPath = activity.appInterface.getFavoriteService().getPicLocalPath(favoriteData, picInfo, 0);
        }
        return originalPath;
    }

    /**
     * The disk check repeats on each call until the original appears; after that the cached true
     * skips the check.
     */
    private boolean hasLocalOriginal() {
        if (!localExists) {
            String savePath = getOriginalPath();
            localExists = (savePath != null) && (new File(savePath).exists());
        }
        return localExists;
    }

    /**
     * True for a large picture whose original is not yet on disk; the scene shows its load button
     * only in this state.
     */
    public boolean isOriginalPending() {
        return isLargeImage && !hasLocalOriginal();
    }

    /**
     * For a large picture without a local original, asks the service for the original's path at
     * size 0 and returns true when the answer is null or empty; every other picture gives false.
     */
    public boolean hasNoDownloadUrl() {
        if (isLargeImage && !hasLocalOriginal()) {
            String url0 = activity.appInterface.getFavoriteService().getPicPath(favoriteData, picInfo, 0, false, true);
            return TextUtils.isEmpty(url0);
        }
        return false;
    }

    @Override
    public boolean isBigImageExists() {
        return false;
    }

    @Override
    public Drawable getAnimationDrawable() {
        // The cast expects getImageDrawable() to return a URLDrawable or null; null ends the
        // method with no animation drawable.
        URLDrawable d = (URLDrawable) getImageDrawable();
        if (d == null) return null;

        File file = FavoriteImageDownloader.getFile(d.getURL());
        // no animation for a rotated image file
        if (file != null && file.exists() && ImageUtil.getExifRotation(file.getAbsolutePath()) != 0) {
            return null;
        }

        // A drawable that is not at status 1 is replaced by the thumbnail drawable, and cutValue
        // is recomputed only when a thumb rect is set.
        d = (d.getStatus() == 1) ? d : (URLDrawable) getThumbDrawable();
        Rect srcRect = getThumbRect();
        if (srcRect != null) cutValue = getCutValue(srcRect, d);
        return d;
    }

    int cutValue = 0;

    /**
     * Returns the value stored by the last getAnimationDrawable call, or 0 before any such call.
     */
    public int getCutValue() {
        return cutValue;
    }
    /**
     * Returns the part of the loaded drawable to animate from, in the drawable's intrinsic
     * coordinates: a crop rect read from the local picture's EXIF when it is valid, otherwise a
     * centered 2:1 region of the original, scaled by the ratio between the drawable and the
     * original size.
     */
    public Rect getStartSrcRect() {
        Drawable animationDrawable = getImageDrawable();
        if (!(animationDrawable instanceof URLDrawable))
            return null;

        URLDrawable urlDrawable = (URLDrawable) animationDrawable;
        // only a loaded drawable gives a start rect
        if (urlDrawable.getStatus() != 1) {
            return null;
        }

        PicInfo picInfo = this.picInfo;

        // the size of the original picture must be known
        if (picInfo == null || !picInfo.width.has() || !picInfo.height.has() || picInfo.width.get() <= 0 || picInfo.height.get() <= 0) {
            return null;
        }

        // only for thumb formats from 140 to 280
        if (this.index > 280 || this.index < 140) {
            return null;
        }

        // Local path of the picture at this thumb format; its EXIF is the only source of a crop
        // rect.
        String localPathWithoutOri = activity.appInterface.getFavoriteService().getPicPath(this.favoriteData, picInfo, this.index, false, false);

        int w = picInfo.width.get();
        int h = picInfo.height.get();

        // scale from the original size to the drawable size
        float fScale_w = (float) (urlDrawable.getIntrinsicWidth() * 1.0 / w);
        float fScale_h = (float) (urlDrawable.getIntrinsicHeight() * 1.0 / h);

        boolean isLocalPathWithoutOri = new File(localPathWithoutOri).exists();
        if (isLocalPathWithoutOri) {
            // Files that isMarkedJpeg flags skip the EXIF read and go straight to the centered
            // region.
            boolean isUsingVipIcon = JpegExifReader.isMarkedJpeg(localPathWithoutOri);
            if (!isUsingVipIcon) {
                String exifRect;
                try {
                    ExifInterface exifInterface = new ExifInterface(localPathWithoutOri);
                    // the EXIF "Make" tag may hold a crop rect as x,y,width,height,minWidth,minHeight
                    exifRect = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                    if (!TextUtils.isEmpty(exifRect)) {
                        // Example: "10,20,100,80,90,70" on a 200x150 original gives a right edge
                        // of 110, which lies between 90 and 200, and a bottom edge of 100, which
                        // lies between 70 and 150, so the rect is (10,20,110,100) before scaling.
                        String strs[] = exifRect.split(",");
                        if (strs != null && strs.length >= 6) {

                            int x = Integer.valueOf(strs[0]);
                            int y = Integer.valueOf(strs[1]);
                            int w1 = Integer.valueOf(strs[2]);
                            int h1 = Integer.valueOf(strs[3]);
                            int w2 = Integer.valueOf(strs[4]);
                            int h2 = Integer.valueOf(strs[5]);

                            boolean isAllNumberValid = (x >= 0 && y >= 0 && w1 >= 0 && h1 >= 0 && w2 >= 0 && h2 >= 0);
                            // Every field must be non-negative, and the right and bottom edges
                            // must reach the given minimum width and height while staying inside
                            // the original; if not, the centered region below is used.
                            if (isAllNumberValid && (w1 + x) >= w2 && (w1 + x) <= w && h1 + y >= h2 && h1 + y <= h) {
                                int edWidth = w1 + x;
                                int edHeight = h1 + y;

                                return new Rect((int) (x * fScale_w), (int) (y * fScale_h), (int) (edWidth * fScale_w), (int) (edHeight * fScale_h));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A non-numeric field makes Integer.valueOf throw, and EXIF read errors land
                    // here too; both fall through to the centered region.
                    e.printStackTrace();
                }
            }
        }

        // A centered region twice as wide as tall: a 1000x600 original keeps the full width and
        // rows 50 to 550, while a 1000x400 original keeps the full height and columns 100 to 900.
        int right = w / 2;
        int left = right;

        int top = h / 2;
        int bottom = top;
        if ((h * 2) > w) {
            top = top - w / 4;
            bottom = bottom + w / 4;
            left = 0;
            right = w;
        } else {
            left = left - h;
            right = right + h;
            top = 0;
            bottom = h;
        }
        // Scaled the same way as the EXIF rect, and each edge is truncated toward zero by the int
        // cast.
        return new Rect((int) (left * fScale_w), (int) (top * fScale_h), (int) (right * fScale_w), (int) (bottom * fScale_h));
    }
}
