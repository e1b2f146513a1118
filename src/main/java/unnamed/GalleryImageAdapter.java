/*
 * Binds gallery images for FavoriteGalleryFragment and turns their load state into button changes
 * on it. Progress hides both buttons; a successful finish shows them at once, or sets
 * pendingRefresh while the fragment is animating so that refreshButtons applies the change later.
 */
package unnamed;

import android.view.View;

import com.belbebex.R;
import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

class GalleryImageAdapter extends BaseImageAdapter {

    final FavoriteGalleryFragment owner;

    GalleryImageAdapter(FavoriteGalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadProgress(int position, int progress) {
        super.onLoadProgress(position, progress);
        this.owner.downloadButton.setVisibility(View.INVISIBLE);
        this.owner.moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadFinished(int position, boolean isSuccess) {
        super.onLoadFinished(position, isSuccess);
        if (QLog.isDevelopLevel()) {
            StringBuilder builder = new StringBuilder("position=").append(position).append(",").
                    append("isSuccess = ").append(isSuccess).append(", ").
                    append("isAnimating =").append(this.owner.isAnimating()).
                    append(", url=").append(((GalleryImageItem) getImageItem(position)).getImagePath());

            QLog.d("belbebex", 4, builder.toString());
        }

        // A failed load leaves the buttons as they are.
        GalleryImageItem item = (GalleryImageItem) getImageItem(position);
        if (isSuccess) {
            if (!this.owner.isAnimating()) {
                // The download button appears only for a large image whose local file is missing.
                this.owner.downloadButton.setVisibility(item != null && item.isDownloading() ? View.VISIBLE : View.INVISIBLE);
                this.owner.moreButton.setVisibility(View.VISIBLE);
            } else {
                this.owner.pendingRefresh = true;
            }
        }
    }

    protected void setDrawableTags(View view, URLDrawable drawable) {
        try {
            File file = FileCacheUtils.getCachedFile(drawable.getURL());
            // Marks whether the URL's cached file exists and is not a GIF; only then is the
            // ImageUtil.c result stored as the size tag. Any exception leaves the tags as already
            // set.
            boolean isCachedStatic = file != null && file.exists() && !GifDrawable.isGifFile(file);
            view.setTag(R.id.qfav_gallery_pic_is_cached_file, Boolean.valueOf(isCachedStatic));
            if (isCachedStatic) {
                view.setTag(R.id.qfav_gallery_pic_size, Integer.valueOf(ImageUtil.c(file.getAbsolutePath())));
            }
        } catch (Exception e) {

        }
    }

    public void updateViewProgress(View view, int position) {
        URLImageView imageView = (URLImageView) view;
        URLDrawable urlDrawable = (URLDrawable) imageView.getDrawable();
        // Status 1 is reported as a successful finish and status 2 as a failed one; any other
        // status goes on as progress divided by 100 with integer division, so 5000 becomes 50.
        if ((urlDrawable.getStatus() == 1) || (urlDrawable.getStatus() == 2)) {
            this.onLoadFinished(position, urlDrawable.getStatus() == 1);
        } else {
            this.onLoadProgress(position, urlDrawable.getProgress() / 100);
        }
        imageView.setMinimumHeight(10);
        imageView.setMinimumWidth(10);
    }
}
