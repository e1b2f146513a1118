/*
 * Gallery adapter that ties image loading to the owning fragment's download and more buttons. A
 * load in progress hides both buttons. A successful finish shows them, unless the fragment is
 * animating; in that case it sets needsRefresh so that refreshButtons can restore them later.
 * updateProgressView reads a drawable's status and routes it to one of the two callbacks.
 */
package unnamed;

import android.view.View;

import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

class QfavGalleryAdapter extends GalleryImageAdapter {

    final QfavGalleryFragment owner;

    QfavGalleryAdapter(QfavGalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadProgressed(int index, int state) {
        super.onLoadProgressed(index, state);
        owner.downloadButton.setVisibility(View.INVISIBLE);
        owner.moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadFinished(int position, boolean isSuccess) {
        super.onLoadFinished(position, isSuccess);
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "position=" + position + ",isSuccess = " + isSuccess
                    + ", isAnimating =" + owner.isAnimating() + ", url=" +
                    ((QfavGalleryItem) getItem(position)).getDisplayPath());
        }
        QfavGalleryItem item = (QfavGalleryItem) getItem(position);
        if (isSuccess) {
            if (!owner.isAnimating()) {
                // The download button appears only for an item whose needsDownload is true,
                // meaning a high-resolution picture that has no local file yet.
                owner.downloadButton.setVisibility(item != null && item.needsDownload() ? View.VISIBLE : View.INVISIBLE);
                owner.moreButton.setVisibility(View.VISIBLE);
            } else {
                owner.needsRefresh = true;
            }
        }
    }

    protected void setTagsForDrawable(View imageView, URLDrawable drawable) {
        try {
            boolean isLocal = false;
            File file = ImageCacheUtil.getCachedFile(drawable.getURL());
            // A cached GIF counts as non-local, so it gets the locality tag false and no EXIF
            // rotation tag.
            if (file != null && file.exists() && !GifDrawable.isGifFile(file)) {           
                isLocal = true;
            }
            imageView.setTag(R.id.image_show_pic_locality, Boolean.valueOf(isLocal));
            if (isLocal) {
                int degree = ImageUtil.getExifDegree(file.getAbsolutePath());
                imageView.setTag(R.id.image_show_pic_degree, Integer.valueOf(degree));
            }
        } catch (Exception e) {
        }
    }

    public void updateProgressView(View view, int position) {
        URLImageView imageView = (URLImageView) view;
        URLDrawable drawable = (URLDrawable) imageView.getDrawable();
        // Status 1 is passed on as success and status 2 as a finished failure. Any other status
        // counts as still loading, and the drawable's progress is divided by 100 before it is
        // passed on.
        if (drawable.getStatus() != 1 && drawable.getStatus() != 2) {
            onLoadProgressed(position, drawable.getProgress() / 100);
        } else {
            onLoadFinished(position, drawable.getStatus() == 1);
        } 
        imageView.setMinimumHeight(10);
        imageView.setMinimumWidth(10);
    }
}
