/*
 * Keeps the scene's menu and share buttons in step with image loading. They are hidden while a
 * load runs and shown when it succeeds; if the scene is animating, the scene's pendingButtons flag
 * is set instead. It also tags each image view with whether its cached file is a non-GIF and, if
 * so, its orientation. When a view is bound, it replays the drawable's current load state through
 * the same callbacks.
 */
package unnamed;

import android.view.View;

import com.tencent.common.galleryactivity.UrlGalleryAdapter;
import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.transfile.FavoriteImageDownloader;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

class FavoriteGalleryAdapter extends UrlGalleryAdapter {
	final FavoriteGalleryScene owner;

	FavoriteGalleryAdapter(FavoriteGalleryScene scene) {
		this.owner = scene;
	}

	@Override
	public void onLoadStarted(int paramInt1, int paramInt2) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20Im9ZmaIA2C+5cyjZDz5Lu04cAUgXzVEL");
		super.onLoadStarted(paramInt1, paramInt2);
		// Both buttons stay hidden until onLoadFinished reports a success while the scene is not
		// animating.
		this.owner.menuButton.setVisibility(View.INVISIBLE);
		this.owner.shareButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadFinished(int paramInt, boolean paramBoolean) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20AG3kSomvEu1M5swj99K+pyLB4vTDNyBOnivA/P4xVL0=");
		super.onLoadFinished(paramInt, paramBoolean);
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex", 4, "position=" + paramInt + ",isSuccess = " + paramBoolean + ", isAnimating =" + this.owner.isAnimating() + ", url=" + ((FavoriteGalleryImage) getImageItem(paramInt)).getImagePath());
		}
		FavoriteGalleryImage localFavoriteGalleryImage = (FavoriteGalleryImage) getImageItem(paramInt);
		// A failed load changes nothing, so the buttons stay hidden from load start. While
		// animating, the buttons are not shown here, and pendingButtons records that they are due.
		if (paramBoolean)
			if (!this.owner.isAnimating()) {
				// The menu button shows only when the item's shouldDownloadThumb() is true. A null
				// item keeps it hidden, but share still shows.
				boolean bool = false;
				if (localFavoriteGalleryImage != null)
					bool = localFavoriteGalleryImage.shouldDownloadThumb();
				this.owner.menuButton.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
				this.owner.shareButton.setVisibility(View.VISIBLE);
			}
			else {
				this.owner.pendingButtons = true;
			}
	}

	protected void tagImageInfo(View paramView, URLDrawable paramURLDrawable) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20ZNiXyAOWABWBx6NPoiLndGDveae63l2ck0zi3AwKsS4=");
			try {
				boolean bool = false;
				// The flag ends true only when the cached file exists and is not a GIF. A missing
				// cache file leaves it false, and no orientation tag is set.
				File localFile = FavoriteImageDownloader.getCachedFile(paramURLDrawable.getURL());
				if ((localFile != null) && (localFile.exists())) {
					bool = GifDrawable.isGifFile(localFile);
					bool ^= true;
				}
				paramView.setTag(2131296390, Boolean.valueOf(bool));
				// Orientation is read only for non-GIF files. Any exception is swallowed, so tags
				// set before it stay in place.
				if (bool)
					paramView.setTag(2131296389, Integer.valueOf(ImageUtil.readOrientation(localFile.getAbsolutePath())));
			} catch (Exception e) {
			}
	}

	public void bindImageView(View paramView, int position) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWJb+Y7sHXFNCqwdcmaTciwKRPaWEa/WZyKyR8SxE4lUeXdUj60xq34T3w6LVmWa20aaSbKZyX+5dP92K/0Jfk+UsSD05ieC98zFuyNmumfzM=");
		URLImageView localURLImageView = (URLImageView) paramView;
		URLDrawable localURLDrawable = (URLDrawable) localURLImageView.getDrawable();
		// Status 1 is reported as a successful finish and 2 as a failed one. Any other status
		// counts as still loading, with progress integer-divided by 100; for example, 5000 is
		// passed as 50.
		if ((localURLDrawable.getStatus() == 1) || (localURLDrawable.getStatus() == 2)) {
				onLoadFinished(position, localURLDrawable.getStatus() == 1);
			} else {
				onLoadStarted(position, localURLDrawable.getProgress() / 100);
			}
		localURLImageView.setMinimumHeight(10);
		localURLImageView.setMinimumWidth(10);
	}
}
