/*
 * Runs the full-screen gallery for favorite pictures. initData reads the favorite id, picture
 * index, thumb format and start rect from the intent, fills the list model and builds the forward
 * and save action sheet. The adapter's load callbacks hide the load and more buttons while a
 * picture loads and show them after a successful load; when the scene is animating they defer
 * through pendingVisibility, which onEnterAnimationEnd applies. Selecting an item near either end
 * asks the model to search for neighbouring favorites, and onSearchResult merges them while
 * keeping the selection on the same picture. The load button, loading container, resetLoadingState
 * and updateProgress drive the UI for getting a large picture's original, and onDestroy empties
 * the drawable cache shared by all gallery images.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.ActionSheetUtil;
import com.tencent.common.galleryactivity.AbstractGalleryPageView;
import com.tencent.common.galleryactivity.AbstractGalleryScene;
import com.tencent.common.galleryactivity.AbstractImageAdapter;
import com.tencent.common.galleryactivity.AbstractImageListModel;
import com.tencent.common.galleryactivity.UrlGalleryAdapter;
import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.activity.photo.PhotoUtils;
import com.tencent.mobileqq.transfile.FavoriteImageDownloader;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.AdapterView;

import cooperation.qqfav.widget.FavoriteActionSheet;

import java.io.File;
import java.util.List;

public class FavoriteGalleryScene extends AbstractGalleryScene implements View.OnClickListener, FavoriteService.SearchGalleryCallback {
    // some data
    QfavBaseActivity activity;
    QfavAppInterface appInterface;
    FavoriteImageListModel imageModel;

    FavoriteData favorite = null;
    long favoriteId = -1;
    int imageIndex = 0;

    /**
     * When false, selecting an item never starts a neighbour search.
     */
    boolean selectionEnabled = true;
    boolean isDownloading = false;
    boolean isAnimating = false;
    /**
     * Set when the load button reveals the loading container and cleared by resetLoadingState; the
     * more button and long press check it, but the menu key does not.
     */
    boolean actionSheetDisabled = false;
    /**
     * Set when a load succeeds during an animation, so onEnterAnimationEnd can show the buttons
     * and clear it.
     */
    protected boolean pendingVisibility = false;

    // views and view related data
    ImageButton loadButton;
    ImageButton moreButton;
    View loadingContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    protected FavoriteActionSheet actionSheet;

    /**
     * The model is cast to FavoriteImageListModel for both the superclass and the field, so any
     * other model type throws ClassCastException here.
     */
    public FavoriteGalleryScene(QfavBaseActivity parentActivity_, AbstractImageListModel imageModel_, boolean selectionEnabled_) {
        super(parentActivity_, (FavoriteImageListModel) imageModel_);
        activity = parentActivity_;
        imageModel = (FavoriteImageListModel) imageModel_;
        appInterface = activity.appInterface;

        this.selectionEnabled = selectionEnabled_;
    }

    @Override
    public void onCreate(ViewGroup parent_) {
        super.onCreate(parent_);
        // initialize views
        loadButton = (ImageButton) mRoot.findViewById(R.id.imgloadbtn);
        moreButton = (ImageButton) mRoot.findViewById(R.id.imgfunbtn);
        loadingContainer = mRoot.findViewById(R.id.loading_container);
        progressBar = (ProgressBar) loadingContainer.findViewById(R.id.progressbar);
        progressText = (TextView) loadingContainer.findViewById(R.id.tip);
        // The bar and tip text are made visible inside the container, so the container's own
        // visibility alone decides whether they show.
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // add listeners
        loadButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The container gets a listener that onClick ignores, which makes it clickable so taps on
        // it do not pass to the views beneath.
        loadingContainer.setOnClickListener(this);
    }

    @Override
    public AbstractGalleryPageView createGalleryPageView(Context context) {
        return null;
    }

    @Override
    public RelativeLayout createLayout() {
        return (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.common_gallery_favorite, null);
    }

    @Override
    public void initData() {
        // Extras read: "lId" is the favorite id, "nIndex" the picture index, "nFormat" the thumb
        // format (140 when absent) and "pRect" the start rect; the extras bundle must be present.
        Bundle b = activity.getIntent().getExtras();
        favoriteId = b.getLong("lId");
        imageIndex = b.getInt("nIndex");
        // initialize data
        favorite = appInterface.getFavoriteService().getFavorite(favoriteId, true);
        int nFormat = b.getInt("nFormat", 140);
        // The model starts with this favorite's pictures only; neighbouring favorites arrive later
        // through onSearchResult.
        imageModel.addFavorite(favorite, imageIndex, nFormat);

        FavoriteGalleryImage image = imageModel.getSelectedImage();
        if (image != null) {
            // The rect passed by the caller is stored on the selected picture before the enter
            // animation needs it.
            image.thubmRect = (Rect)b.getParcelable("pRect");
        }
        // Both actions look up the selected image at click time, so they follow swipes: forward
        // passes the local and thumbnail paths, while save passes only the local path.
        actionSheet = new FavoriteActionSheet(activity, new FavoriteActionSheet.DefaultActions() {

            @Override
            public void onForward() {
                FavoriteGalleryImage image = imageModel.getSelectedImage();
                if (image != null) {
                    ActionSheetUtil.forwardPicture(activity, image.getLocalPath(), image.getThumbPath(), null);
                }
            }

            @Override
            public void onSave() {
                FavoriteGalleryImage image = imageModel.getSelectedImage();
                if (image != null) {
                    ActionSheetUtil.savePicture(activity, image.getLocalPath());
                }
            }
        }, 9, FavoriteDataReport.getReportType(favorite), appInterface);
    }

    @Override
    public void onEnterAnimationStart() {
        loadButton.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEnterAnimationEnd() {
        // pendingVisibility is set only by a load that succeeded during the animation; the load
        // button returns only for a picture whose original is pending.
        if (this.pendingVisibility) {
            FavoriteGalleryImage image = this.imageModel.getSelectedImage();
            this.loadButton.setVisibility((image != null && image.isOriginalPending()) ? View.VISIBLE : View.INVISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
            this.pendingVisibility = false;
        }
    }

    @Override
    public void onExitAnimationStart() {
        // Nothing shows the buttons again after an exit, since onExitAnimationEnd is empty.
        loadButton.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onExitAnimationEnd() {

    }

    @Override
    public AbstractImageAdapter createGalleryAdapter(Context context) {
        return new UrlGalleryAdapter() {

            @Override
            public void onLoadStart(int position, int progress) {
                super.onLoadStart(position, progress);

                // Every load start, including each progress report that is not final, hides both
                // buttons until a successful finish.
                loadButton.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadFinish(int position, boolean isSuccess) {
                super.onLoadFinish(position, isSuccess);
                if (QLog.isDevelopLevel()) {
                    QLog.d("belbebex", 4, "position=" + position + ",isSuccess = " + isSuccess + ", isAnimating ="
                            + FavoriteGalleryScene.this.isAnimating() + ", url=" + ((FavoriteGalleryImage) this.getItem(position)).getLocalPath());
                }

                FavoriteGalleryImage image = (FavoriteGalleryImage) this.getItem(position);

                // A failed load leaves the buttons hidden by onLoadStart.
                if (!isSuccess) return;
                // While the scene is animating, the buttons are left hidden and pendingVisibility
                // records that they should appear after the enter animation.
                if (!FavoriteGalleryScene.this.isAnimating()) {
                    loadButton.setVisibility((image != null && image.isOriginalPending()) ? View.VISIBLE : View.INVISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    pendingVisibility = true;
                }
            }

            @Override
            public void setRotateTags(View imageView, URLDrawable d) {
                //correct image rotate
                boolean isStillImage = false;
                // Any exception is swallowed, which leaves only the tags set before it was thrown.
                try {
                    File file = FavoriteImageDownloader.getFile(d.getURL());

                    // Only an existing file that is not a GIF counts as still; the flag goes under
                    // one tag id and the EXIF rotation under another, and the rotation is written
                    // only for still images.
                    isStillImage = file != null && file.exists() && !GifDrawable.isGifFile(file);
                    imageView.setTag(2131296390, isStillImage);
                    if (isStillImage) {
                        //not support gif rotate
                        int rotation = ImageUtil.getExifRotation(file.getAbsolutePath());
                        imageView.setTag(2131296389, rotation);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadProgressUpdate(final View imageView, int position) {
                URLDrawable d = (URLDrawable) ((URLImageView) imageView).getDrawable();
                // indicate downloading
                if (d.getStatus() != 1 && d.getStatus() != 2) {
                    onLoadStart(position, d.getProgress() / 100);
                } else {
                    onLoadFinish(position, (d.getStatus() == 1));
                }

                // set gallery pic minimum width&height to 10
                ((URLImageView) imageView).setMinimumHeight(10);
                ((URLImageView) imageView).setMinimumWidth(10);
            }
        };
    }

    /**
     * Always returns true, so the long press is consumed even when the sheet is missing or
     * disabled.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        if (actionSheet != null && !actionSheetDisabled) actionSheet.onClick(v);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        super.onItemSelected(parent, v, position, id);

        // pre-load neighbors ids
        if (selectionEnabled) {
            // The scene passes itself as the callback, so search results come back through
            // onSearchResult.
            imageModel.loadNeighbors(position, id, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the loading container match neither branch and do nothing.
        if (v == loadButton) {
            onLoadButtonClicked();
        } else if (v == moreButton) {
            if (actionSheet != null && !actionSheetDisabled) actionSheet.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int nKeyCode_, KeyEvent keyEvent) {
        // The key code is read from the event rather than the parameter; the menu key opens the
        // sheet with a null view and is consumed.
        if (KeyEvent.KEYCODE_MENU == keyEvent.getKeyCode()) {
            actionSheet.onClick(null);
            return true;
        }
        return super.onKeyDown(nKeyCode_, keyEvent);
    }

    @Override
    public void onDestroy() {
        // Clears the static drawable cache shared by every FavoriteGalleryImage before the
        // superclass tears down, so the next gallery starts with an empty cache.
        FavoriteGalleryImage.clearCache();
        super.onDestroy();
    }

    public void onLoadButtonClicked() {
        FavoriteGalleryImage image = imageModel.getSelectedImage();
        if (image != null) {
            // With no download path for the original, the load button gives way to the loading
            // container and the action sheet is blocked; otherwise the loading state is reset as
            // downloading, which refreshes the adapter.
            if (image.hasNoDownloadUrl()) {
                loadButton.setVisibility(View.INVISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                actionSheetDisabled = true;
            } else {
                resetLoadingState(true);
            }
        }
    }

    public void resetLoadingState(boolean isDownloading_) {
        // Either result resets the container and flag. False shows the load button again.
        loadingContainer.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        actionSheetDisabled = false;
        if (isDownloading_) {
            loadButton.setVisibility(View.INVISIBLE);
            // notifyDataSetChanged tells the gallery that its data changed, so the visible items
            // are bound again and request their drawables anew.
            mAdapter.notifyDataSetChanged();
        } else {
            loadButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(int progress_, int max_) {
        // The ratio is scaled to the bar's max: 512 of 2048 on a bar with max 100 gives 25. A max_
        // of 0 gives a float infinity or NaN, which the int cast turns into an extreme int or 0.
        this.progressBar.setProgress((int) (1.0f * progress_ / max_ * this.progressBar.getMax()));
        // The tip shows progress and total as sizes formatted by PhotoUtils, joined by a slash.
        StringBuilder txt = new StringBuilder(PhotoUtils.getRawPhotoSize(null, (float) progress_)).append("/");
        txt.append(PhotoUtils.getRawPhotoSize(null, (float) max_));
        this.progressText.setText(txt);
    }

    @Override
    public void onSearchResult(long preId, List<FavoriteData> headFavorites, long postId, List<FavoriteData> tailFavorites) {
        // Prepended pictures shift the model's selected index, so the gallery is reselected when
        // its position no longer matches; the adapter is refreshed only when favorites were added.
        boolean mergeResults = imageModel.mergeResults(preId, headFavorites, postId, tailFavorites);
        int i = imageModel.getSelectedIndex();
        if (i != mGallery.getSelectedItemPosition()) mGallery.setSelection(i);
        if (mergeResults) mAdapter.notifyDataSetChanged();
    }

    public boolean isSameImage(long favId, String thumbPath, String oriPath) {
        // A null oriPath or an empty selection gives false; a match needs the same favorite id and
        // an equal original path, and thumbPath is not compared.
        if (oriPath == null) return false;
        FavoriteGalleryImage image = imageModel.getSelectedImage();
        if (image == null) return false;
        return (image.favoriteData.getId() == favId && oriPath.equals(image.getOriginalPath()));
    }
}
