/*
 * Gallery item for one picture of a favorite. It resolves local paths from the favorite service
 * and turns them into URLDrawables for display, loading and thumbnails. Paths are computed lazily
 * and kept in fields. The display path prefers the full local file for high-resolution pictures
 * and otherwise uses a thumbnail path. Drawables for display URLs sit in a static 20-entry LRU
 * cache that all items share until clearCache runs. The item also starts the manual download of
 * the full image and computes a crop rectangle in drawable coordinates, from EXIF data or from the
 * picture's aspect ratio.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.tencent.image.JpegExifReader;
import com.tencent.image.URLDrawable;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.LRULinkedHashMap;

import java.io.File;
import java.net.URL;

public class QfavGalleryItem extends GalleryItem {

    QfavBaseActivity activity;
    FavoriteData favoriteData;
    VelneliaCommonMessage$PicInfo picInfo;
    int format;
    /**
     * Comes from FavoriteFileUtil.needsThumbnail; it selects thumbnail type 640 instead of 0 and
     * is required for needsDownload.
     */
    boolean highRes = false;
    /**
     * Only a positive file check is cached. A false result is checked again on every hasLocalFile
     * call, so a finished download is picked up.
     */
    boolean localFileExists = false;
    int cropRectResult = 0;
    /**
     * Loaded once from the first item's activity resources, then shared by all items.
     */
    static Drawable loadingDrawable;
    /**
     * Keyed by URL string, with capacity 20, and emptied only by clearCache.
     */
    private static LRULinkedHashMap<String, URLDrawable> urlDrawableCache =
        new LRULinkedHashMap<String, URLDrawable>(20);
    static ColorDrawable blankDrawable = new ColorDrawable(Color.TRANSPARENT);
    String originalPath = null;
    String localPath = null;
    String thumbPath = null;

    public QfavGalleryItem(QfavBaseActivity activity, FavoriteData favoriteData, VelneliaCommonMessage$PicInfo picInfo, int format) {
        this.activity = activity;
        this.favoriteData = favoriteData;
        this.picInfo = picInfo;
        this.format = format;
        highRes = FavoriteFileUtil.needsThumbnail(this.picInfo);
        if (loadingDrawable == null) {
            loadingDrawable = this.activity.getResources().getDrawable(R.drawable.common_loading);
        }
    }

    public static void clearCache() {
        urlDrawableCache.clear();
    }

    /**
     * Prefers a file on disk: the full local file for high-resolution items, or else the display
     * path if it exists. Otherwise it builds a URL from the picture URI with type 640 or 0,
     * falling back to the display path when that URL is null and the path is not empty.
     */
    public URL getImageUrl() {
        String localPath = getDisplayPath();
        if (highRes && hasLocalFile()) {
            return FavoriteFileUtil.getImageUrl(localPath);
        } else if (new File(localPath).exists()) {
            return FavoriteFileUtil.getImageUrl(localPath);
        }

        int thumbType = highRes ? 640 : 0;
        URL url = FavoriteFileUtil.newImageUrl(picInfo.uri.get(), thumbType, localPath);
        if (url == null) {
            if (QLog.isColorLevel()) QLog.e("QfavGalleryImage", 2,
                    "getImageDrawableURL: url null. favid=" + favoriteData.getId()
                    + ",type=" + favoriteData.mType
                    + ",status=" + favoriteData.mStatus);

            // fall back to the local path
            if (!TextUtils.isEmpty(localPath)) {
                return FavoriteFileUtil.getImageUrl(localPath);
            }
        }
        return url;
    }

    public URL getOriginalUrl() {
        return FavoriteFileUtil.getImageUrl(getOriginalPath());
    }

    public URLDrawable createUrlDrawable(Drawable prevDrawable, Drawable errDrawable) {
        // Builds a drawable for the original-format path instead of the display path, and unlike
        // getImageDrawable it does not go through the cache.
        URLDrawable drawable = URLDrawable.getDrawable(getOriginalUrl(), prevDrawable, errDrawable, false);
        // an existing original file is loaded right away
        if (drawable.getStatus() != 1 && FavoriteFileUtil.fileExists(getOriginalPath())) {
            drawable.downloadImediatly();
        }
        return drawable;
    }

    /**
     * When no URL can be built, returns prevDrawable or errDrawable if either is a URLDrawable,
     * and null otherwise.
     */
    public URLDrawable getImageDrawable(Drawable prevDrawable, Drawable errDrawable) {
        URL url = getImageUrl();
        if (url == null) {
            if (prevDrawable instanceof URLDrawable) {
                return (URLDrawable) prevDrawable;
            } else if (errDrawable instanceof URLDrawable) {
                return (URLDrawable) errDrawable;
            }
            if (QLog.isColorLevel()) QLog.e("belbebex", 2,
                    "getImageDrawable: fail favid=" + favoriteData.getId()
                    + ",type=" + favoriteData.mType);
            return null;
        }

        // A cached drawable with status 2 (logged as failed below) is restarted before it is
        // reused, so showing the item again retries the load.
        if (urlDrawableCache.containsKey(url.toString())) {
            URLDrawable drawable = (URLDrawable) urlDrawableCache.get(url.toString());
            if (drawable.getStatus() == 2) {
                drawable.restartDownload();
            }
            return drawable;
        }

        URLDrawable drawable = URLDrawable.getDrawable(url, prevDrawable, errDrawable, true);
        if (drawable == null) {
            return null;
        }

        // The drawable is cached before the status checks, so a failed drawable is also reused on
        // the next call, where it is restarted.
        urlDrawableCache.put(url.toString(), drawable);
        String path = url.getFile();
        if (path.startsWith("file/")) {
            // local files are loaded right away
            drawable.downloadImediatly();
        } else if (drawable.getStatus() == 2 && path.startsWith("http")) {
            // A failed http drawable is restarted only when the network is available; otherwise it
            // stays failed until the next call.
            boolean netOk = NetworkUtil.isNetworkAvailable(activity);
            if (netOk) {
                drawable.restartDownload();
            }
            if (QLog.isDevelopLevel()) {
                QLog.d("QfavGalleryImage", 4, "getImageDrawable: http:// drawable status FAILED."
                        + " maybe cache. restartDownload. netok=" + netOk
                        + ",favId=" + favoriteData.getId()
                        + ",favType=" + favoriteData.mType
                        + ",picInfo=" + picInfo.toString());
            }
        }
        if (drawable.getStatus() == 2) {
            QLog.d("QfavGalleryImage", 1, "getImageDrawable: favId=" + favoriteData.getId()
                    + ",favType=" + favoriteData.mType
                    + ",protocal=" + url.getProtocol()
                    + ",file=" + path);
        }
        return drawable;
    }

    public Drawable getLoadingDrawable() {
        return createUrlDrawable(blankDrawable, blankDrawable);
    }

    public Drawable getDisplayDrawable() {
        Drawable displayDrawable = blankDrawable;

        // use the original file as placeholder when it is already on disk
        if (FavoriteFileUtil.fileExists(getOriginalPath())) {
            displayDrawable = getLoadingDrawable();
        }
        // The shared loading drawable serves as the error drawable, and blankDrawable is the
        // placeholder unless the original file exists.
        return getImageDrawable(displayDrawable, loadingDrawable);
    }

    /**
     * The result is kept; an empty or null result is fetched again from the service on the next
     * call.
     */
    public String getOriginalPath() {
        if (TextUtils.isEmpty(originalPath)) {
            originalPath = this.activity.appInterface.getFavoriteService().getImagePath(favoriteData, picInfo, format);
        }
        return originalPath;
    }

    /**
     * High-resolution items that have a local file always switch to the local path, overwriting
     * any thumbnail path. Otherwise the thumbnail path is fetched once with type 640 or 0.
     */
    public String getDisplayPath() {
        if (highRes && hasLocalFile()) {
            thumbPath = getLocalPath();
        } else if (TextUtils.isEmpty(thumbPath)) {
            int thumbType = highRes ? 640 : 0;
            thumbPath = this.activity.appInterface.getFavoriteService().getImagePath(favoriteData, picInfo, thumbType);
        }
        return thumbPath;
    }

    public String getLocalPath() {
        if (TextUtils.isEmpty(localPath)) {
            localPath = this.activity.appInterface.getFavoriteService().getImagePath(favoriteData, picInfo, 0);
        }
        return localPath;
    }

    private boolean hasLocalFile() {
        if (!localFileExists) {
            String localPath = getLocalPath();
            localFileExists = localPath != null && new File(localPath).exists();
        }
        return localFileExists;
    }

    public boolean needsDownload() {
        return highRes && !hasLocalFile();
    }

    /**
     * Requests the full image with type 0 only when one is needed. True means requestImage
     * returned an empty path; false covers both no download being needed and a non-empty path.
     */
    public boolean tryDownload() {
        if (needsDownload()) {
            String path = this.activity.appInterface.getFavoriteService()
                    .requestImage(favoriteData, picInfo, 0, false, true);
            return TextUtils.isEmpty(path);
        }
        return false;
    }

    /**
     * Returns null when the display drawable is missing, or when its cached file has a non-zero
     * EXIF rotation. A drawable that has not loaded is swapped for the original-file drawable.
     * When a thumb rectangle is set, cropRectResult is computed against the drawable that is
     * returned.
     */
    public Drawable getThumbnailDrawable() {

        URLDrawable drawable = (URLDrawable) getDisplayDrawable(); 
        if (drawable == null) {
            return null;
        }
        File localImage = ImageCacheUtil.getCachedFile(drawable.getURL());
        if (localImage != null && localImage.exists()) {
            int degree = ImageUtil.getExifDegree(localImage.getAbsolutePath());
            if (degree != 0) {
                return null;
            }
        }
        if (drawable.getStatus() != 1) {
            drawable = (URLDrawable) getLoadingDrawable();
        }

        Rect r = getThumbRect();
        if (r != null) {
            cropRectResult = computeCropResult(r, drawable);
        }
        
        return drawable;
    }

    public int getCropRectResult() {
        return cropRectResult;
    }

    /**
     * Returns null unless the display drawable has loaded (status 1), the picture has a positive
     * width and height, and format lies in 140..280. scaleX and scaleY map picture pixels to
     * drawable pixels.
     */
    public Rect computeCropRect() {
        URLDrawable drawable = (URLDrawable) getDisplayDrawable();
        if (drawable == null || drawable.getStatus() != 1) {
            return null;
        }
        if (this.picInfo == null || !this.picInfo.width.has()
                || !this.picInfo.height.has() || this.picInfo.width.get() <= 0
                || this.picInfo.height.get() <= 0 || this.format > 280 || this.format < 140) {
            return null;
        }
        
        String originalPath = this.activity.appInterface.getFavoriteService()
                .requestImage(favoriteData, this.picInfo, this.format, false, false);
        int photoWidth = this.picInfo.width.get();
        int photoHeight = this.picInfo.height.get();
        //计算真实图片（photoWidth x photoHeight）和thumb图片（drawable宽高）的缩放比例
        float scaleX = (float) (1.0 * drawable.getIntrinsicWidth() / photoWidth);
        float scaleY = (float) (1.0 * drawable.getIntrinsicHeight() / photoHeight);
        if (new File(originalPath).exists() && !JpegExifReader.isCrashJpeg(originalPath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(originalPath);
                // Reads the Make tag as the comma list x,y,width,height,oriWidth,oriHeight,
                // ignoring any fields past the sixth. A non-numeric field throws, is caught below,
                // and falls through to the centred rectangle.
                String cropRectFlag = exifInterface.getAttribute("Make");   
                if (!TextUtils.isEmpty(cropRectFlag)) {
                    String[] cropRectFlagArray = cropRectFlag.split(",");
                    if (cropRectFlagArray != null && cropRectFlagArray.length >= 6) {
                        int x = Integer.valueOf(cropRectFlagArray[0]);
                        int y = Integer.valueOf(cropRectFlagArray[1]);
                        int width = Integer.valueOf(cropRectFlagArray[2]);
                        int height = Integer.valueOf(cropRectFlagArray[3]);
                        int oriWidth = Integer.valueOf(cropRectFlagArray[4]);
                        int oriHeight = Integer.valueOf(cropRectFlagArray[5]);
                        //判断具体的参数值
                        if (x >= 0 && y >= 0 && width >= 0 && height >= 0 && oriWidth >= 0 && oriHeight >= 0 && (x + width) >= oriWidth
                                && (x + width) <= photoWidth && (y + height) >= oriHeight && (y + height) <= photoHeight) {
                            // For example, x 100, y 50, width 400, height 300 on a 1000x600
                            // picture drawn at 500x300 (scale 0.5) gives Rect(50, 25, 250, 175).
                            int left = (int) (x * scaleX);
                            int top = (int) (y * scaleY);
                            int right = (int) ((x + width) * scaleX);
                            int bottom = (int) ((y + height) * scaleY);
                            return new Rect(left, top, right, bottom);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        Rect rect = null;
        int centerX = photoWidth / 2;
        int centerY = photoHeight / 2;
        // A wide picture (width at least twice height) gets a centred strip 2*height wide at full
        // height. For example, 2000x500 at scale 0.25 gives Rect(125, 0, 375, 125). Other pictures
        // get a centred band of full width and height width/2.
        if (photoHeight * 2 <= photoWidth) {
            //宽图，横向采集
            rect = new Rect((int) ((centerX - photoHeight) * scaleX), 0, (int) ((centerX + photoHeight) * scaleX),
                    (int) (photoHeight * scaleY));
        } else {
            //长图，纵向采集
            rect = new Rect(0, (int) ((centerY - photoWidth / 4) * scaleY), (int) (photoWidth * scaleX),
                    (int) ((centerY + photoWidth / 4) * scaleY));
        }
        return rect;
    }
}
