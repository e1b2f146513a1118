/*
 * Represents one picture of a favorite in the gallery and decides where its image comes from: a
 * local file when one exists, otherwise a remote URL built from the picture's URI, with the
 * thumbnail as the loading image. Paths are fetched lazily from the favorite service and kept in
 * fields, and full-image drawables are shared by all items through a static LRU map keyed by URL
 * string. getAnimationDrawable and getStartSrcRect supply a drawable and a starting source
 * rectangle for animation, the rectangle coming from numbers in the file's EXIF Make tag or from a
 * centred crop.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belbebex.R;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.LRULinkedHashMap;

import java.io.File;
import java.net.URL;

class GalleryImageItem extends BaseGalleryItem {

    private static final String TAG = "QfavGalleryImage";

    /**
     * Static, so every item and every gallery share it until clearCache; it is built with a limit
     * of 20.
     */
    private static LRULinkedHashMap urlDrawableCache = new LRULinkedHashMap(20);  

    static ColorDrawable transparentDrawable = new ColorDrawable(0);
    /**
     * Loaded once from the first item's activity resources and then reused by every item.
     */
    static Drawable failedDrawable = null;

    /**
     * hasLargeImage is fixed at construction; localFileChecked keeps only a positive answer, since
     * a false result is checked again on the next call.
     */
    boolean hasLargeImage = false;
    boolean localFileChecked = false;
    /**
     * Set by getAnimationDrawable when a thumbnail rectangle is present; stays 0 otherwise.
     */
    int cutValue = 0;

    String thumbPath = null;

    String originalPath = null;
    String localPath = null;

    FavoriteData favorite = null;
    VelneliaCommonMessage.PicInfo picInfo = null;
    int format = 0;
    QfavBaseActivity activity = null;

    public GalleryImageItem(QfavBaseActivity activity, FavoriteData favorite, VelneliaCommonMessage.PicInfo picInfo, int format) {

        this.activity = activity;
        this.favorite = favorite;
        this.picInfo = picInfo;
        this.format = format;
        hasLargeImage = UrlUtils.isLargeImage(this.picInfo);

        if (failedDrawable == null) {
            failedDrawable = this.activity.getResources().getDrawable(R.drawable.qfav_list_pic_failed);
        }
    }

    public void showIn(URLImageView imageView) {
        imageView.setImageDrawable(getDisplayDrawable());
    }
    
    public static void clearCache(){
        urlDrawableCache.clear();
    }
    
    public URL resolveImageUrl() {
        String imagePath = getImagePath();
        URL url = null;
        // Order of choice: the image path as a file URL when the image is large and its size-0
        // file exists, then any existing file at the image path, then a remote URL with size 640
        // for large images or 0; if that cannot be built, a non-empty image path still becomes a
        // file URL.
        if (hasLargeImage && hasLocalFile()) {
            url = UrlUtils.toFileUrl(imagePath);
        }
        else if(new File(imagePath).exists()){
            url = UrlUtils.toFileUrl(imagePath);
        }
        else {
            int size = hasLargeImage ? 640 : 0;
            url = UrlUtils.buildImageUrl(this.picInfo.uri.get(),size,imagePath);
            if (url == null) {
                if (QLog.isColorLevel()) {
                    QLog.e(TAG,2,"getImageDrawableURL: url null. favid=" + this.favorite.getId()
                            +",type="+this.favorite.mType
                            +",status="+this.favorite.mStatus);
                }
                
                if (!TextUtils.isEmpty(imagePath)) {
                    url = UrlUtils.toFileUrl(imagePath);
                }
            }
        } 
        return url;
    }

    public URL getThumbUrl() {
        String filePath = getThumbPath();
        URL url = UrlUtils.toFileUrl(filePath);
        return url;
    }

    public URLDrawable getThumbDrawable(Drawable loading, Drawable error) {
        URLDrawable ret = URLDrawable.getDrawable(getThumbUrl(), loading, error, false);
        // A thumbnail not yet at status 1 is fetched at once only when UrlUtils.isDownloadUrl
        // accepts its path.
        if (ret.getStatus() != 1) {
            boolean useMobileNet = true;
            if (!UrlUtils.isDownloadUrl(getThumbPath())) {
                useMobileNet = false;
            }
            if (useMobileNet) {
                ret.downloadImediatly();
            }
        }

        return ret;
    }

    public URLDrawable getImageDrawable(Drawable loading, Drawable error) {
    	
        URLDrawable ret = null;
        URL url = resolveImageUrl();
        // Without a URL, a loading or error drawable that is a URLDrawable is returned instead; if
        // neither is, the result is null.
        if (url == null) {
            if (loading instanceof URLDrawable) {
                ret = (URLDrawable) loading;
            } else if (error instanceof URLDrawable) {
                ret = (URLDrawable) error;
            } else {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex",2, "getImageDrawable: fail favid=" + this.favorite.getId() + ",type="+this.favorite.mType);
                }
            }
        } else if(urlDrawableCache.containsKey(url.toString())){
        	
        	ret = (URLDrawable) urlDrawableCache.get(url.toString());
        	// Status 2 is a finished load that did not succeed, as the adapter reports it, so a
        	// cached drawable in that state is restarted on reuse.
        	if(ret.getStatus()==2){
        		ret.restartDownload();
        	}
        }
        else {
            ret = URLDrawable.getDrawable(url, loading, error, true);
            if (ret != null) {
            	// Cached before any download starts, so later calls with the same URL string reuse
            	// this drawable.
            	urlDrawableCache.put(url.toString(), ret);
            	
                String urlFilePath = url.getFile();
                String urlProtocol = url.getProtocol();
                
                // Paths beginning with file/ load at once; an http path already at status 2 is
                // restarted only when NetworkUtil reports the network usable.
                if (urlFilePath.startsWith("file/")) {
                    ret.downloadImediatly();
                }
                else if (ret.getStatus() == 2 && urlFilePath.startsWith("http")) {
                    boolean netok = NetworkUtil.isNetworkOk(activity);
                    if (netok) {
                        ret.restartDownload();
                    }
                    if(QLog.isDevelopLevel()){
                        QLog.d(TAG, 4, 
                                    "getImageDrawable: http:// drawable status FAILED. maybe cache. restartDownload." +
                                    " netok=" + netok+",favId=" + this.favorite.getId()+",favType=" + favorite.mType+",picInfo=" + this.picInfo.toString());
                    }
                }
                // A drawable still at status 2 is logged whatever the develop level, whether or
                // not a restart was tried.
                if (ret.getStatus() == 2) {
                    QLog.d(TAG, 1,
                              "getImageDrawable: favId=" + this.favorite.getId() +
                                ",favType=" + this.favorite.mType +
                                ",protocal=" + urlProtocol +
                                ",file=" + urlFilePath);
                }
            }
        }
        return ret;
    }

    public Drawable getPlaceholderDrawable() {
        return getThumbDrawable(transparentDrawable, transparentDrawable);
    }

    public Drawable getDisplayDrawable() {
        // When the thumbnail path is a download URL the thumbnail drawable stands in as the
        // loading image, otherwise a transparent one does; failure shows failedDrawable.
        boolean isThumb = UrlUtils.isDownloadUrl(getThumbPath());
        Drawable loadingDrawable = isThumb ? getPlaceholderDrawable() : transparentDrawable;
        return getImageDrawable(loadingDrawable, failedDrawable);
    }

    public String getThumbPath() {
        // Each path getter asks the favorite service only while its field is empty, so the first
        // non-empty answer is kept.
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = this.activity.appInterface.getFavoriteService().getFilePath(this.favorite, this.picInfo, this.format);
        }
        return thumbPath;
    }

    public String getImagePath() {
        // For a large image whose size-0 file exists, localPath is overwritten with that path on
        // every call; otherwise the service path for size 640 (large) or 0 is fetched once and
        // kept.
        if (this.hasLargeImage && hasLocalFile()) {
            localPath = getOriginalPath();
        } else if (TextUtils.isEmpty(localPath)) {
            int size = hasLargeImage ? 640 : 0;
            localPath = this.activity.appInterface.getFavoriteService().getFilePath(this.favorite, this.picInfo, size);
        }

        return localPath;
    }

    public String getOriginalPath() {
        if (TextUtils.isEmpty(originalPath)) {
            originalPath = this.activity.appInterface.getFavoriteService().getFilePath(this.favorite, this.picInfo, 0);
        }
        return originalPath;
    }

    public boolean isVideo() {
        return false;
    }

    private boolean hasLocalFile() {
        if (!localFileChecked) {
            String originalPath = getOriginalPath();
            localFileChecked = (originalPath != null && new File(originalPath).exists());
        }
        return localFileChecked;
    }

    public boolean isDownloading() {
        return this.hasLargeImage && !hasLocalFile();
    }

    public boolean requestOriginalImage() {
        // Only a large image without its local file can return true, and only when the service's
        // checked path for size 0 is empty.
        return this.hasLargeImage && !hasLocalFile() ? TextUtils.isEmpty(this.activity.appInterface.getFavoriteService().getFilePathChecked(this.favorite, this.picInfo, 0, false, true)) : false;
    }

    public Drawable getAnimationDrawable() {
        // Returns null when the URL's cached file exists and ImageUtil.c is nonzero for it;
        // otherwise a drawable not yet at status 1 is swapped for the thumbnail, and cutValue is
        // computed when a thumbnail rectangle exists.
        URLDrawable drawable = (URLDrawable) getDisplayDrawable();
        if (drawable != null) {
            boolean skipAnimation = false;

            File f = FileCacheUtils.getCachedFile(drawable.getURL());
            if (f != null && f.exists()) {
                skipAnimation = ImageUtil.c(f.getAbsolutePath()) != 0;
            }

            if (skipAnimation) {
                drawable = null;
            } else {
                if (drawable.getStatus() != 1) {
                    drawable = (URLDrawable) getPlaceholderDrawable();
                }
                Rect rect = getThumbRect();
                if (rect != null) {
                    this.cutValue = getCutValue(rect, drawable);
                }
            }
        }
        return drawable;
    }

    public int getCutValue() {
        return this.cutValue;
    }

    public Rect getStartSrcRect() {
        URLDrawable drawable = (URLDrawable) getDisplayDrawable();
        // A rectangle is produced only for a drawable at status 1, a picture with positive width
        // and height, and a format from 140 to 280 inclusive.
        if (drawable == null
                || drawable.getStatus() != 1
                || this.picInfo == null
                || !this.picInfo.width.has()
                || !this.picInfo.height.has()
                || this.picInfo.width.get() <= 0
                || this.picInfo.height.get() <= 0
                || this.format > 280
                || this.format < 140) {
            return null;
        } else {
            String filePath = this.activity.appInterface.getFavoriteService().getFilePathChecked(this.favorite, this.picInfo, this.format, false, false);

            int originWidth = this.picInfo.width.get();
            int originHeight = this.picInfo.height.get();
            // The scales map picture coordinates to drawable pixels: a drawable 200 wide for a
            // 1000-wide picture gives scaleX 0.2.
            float scaleX = (float) (1.0 * drawable.getIntrinsicWidth() / originWidth);
            float scaleY = (float) (1.0 * drawable.getIntrinsicHeight() / originHeight);

            //x, y, w, h
            int originX, originY, cutW, cutH;

            if (new File(filePath).exists()) {
                ExifInterface exif;
                try {
                    exif = new ExifInterface(filePath);

                    // The Make tag is read as comma-separated integers x, y, width, height,
                    // newWidth, newHeight; the crop is used only if the first four are
                    // non-negative and its right and bottom edges lie between newWidth/newHeight
                    // and the picture size. Unparsable numbers throw and fall through to the
                    // centred crop.
                    String xmlBlock = exif.getAttribute(ExifInterface.TAG_MAKE);
                    if (!TextUtils.isEmpty(xmlBlock)) {

                        try {
                            String[] blocks = xmlBlock.split(",");
                            if (blocks != null && blocks.length >= 6) {
                                originX = Integer.valueOf(blocks[0]).intValue();
                                originY = Integer.valueOf(blocks[1]).intValue();
                                cutW = Integer.valueOf(blocks[2]).intValue();
                                cutH = Integer.valueOf(blocks[3]).intValue();
                                int newWidth = Integer.valueOf(blocks[4]).intValue();
                                int newHeight = Integer.valueOf(blocks[5]).intValue();

                                if (originX >= 0 && originY >= 0 && cutW >= 0 && cutH >= 0) {
                                    if (newWidth >= 0 && newHeight >= 0) {
                                        if (originX + cutW >= newWidth &&
                                                originX + cutW <= originWidth &&
                                                originY + cutH >= newHeight &&
                                                originY + cutH <= originHeight) {
                                            // Example: x 100 and width 300 with scaleX 0.2 give
                                            // left 20 and right 80.
                                            Rect startRect = new Rect((int) (originX * scaleX),
                                                    (int) (originY * scaleY),
                                                    (int) ((originX + cutW) * scaleX),
                                                    (int) ((originY + cutH) * scaleY));
                                            return startRect;
                                        }
                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            //默认从中间开始截取
            int originCenterX = originWidth / 2;
            int originCenterY = originHeight / 2;

            // Here cutW and cutH hold the right and bottom edges, not sizes. A 1000 by 400 picture
            // gives left 100, right 900, top 0, bottom 400, an 800 by 400 band; a 400 by 1000
            // picture gives top 400 and bottom 600, a full-width band half as tall as it is wide.
            if (2 * originHeight <= originWidth) {
                originX = originCenterX - originHeight;
                cutW = originCenterX + originHeight;
                originY = 0;
                cutH = originHeight;
            } else {
                originX = 0;
                cutW = originWidth;
                originY = originCenterY - originWidth / 4;
                cutH = originCenterY + originWidth / 4;

            }

            Rect startRect = new Rect((int) (originX * scaleX),
                    (int) (originY * scaleY),
                    (int) (cutW * scaleX),
                    (int) (cutH * scaleY));

            return startRect;

        }
    }
}
