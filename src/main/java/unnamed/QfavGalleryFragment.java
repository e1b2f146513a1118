/*
 * Full-screen gallery scene for the images of one favorite, set up from the launching intent.
 * initFromIntent loads the favorite and sets the start index on the shared ImageDataSource, which
 * the adapter and the action listener also read through getCurrentItem. Downloading follows a
 * small cycle: startDownload shows the progress area and sets isDownloading, updateProgress fills
 * it, and resetDownloadState ends it. While a download runs, the more button and long press do not
 * open the action menu. Selecting an item can ask the data source to pair favorites, and the
 * answer comes back through onPairResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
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

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.tencent.common.galleryactivity.AbstractImageAdapter;
import com.tencent.mobileqq.activity.photo.PhotoUtils;
import com.tencent.widget.AdapterView;

import java.util.List;

public class QfavGalleryFragment extends GalleryScene implements View.OnClickListener, PairListCallback {

    QfavBaseActivity activity;
    ImageDataSource galleryModel;
    ImageButton downloadButton, moreButton;
    private ProgressBar progressBar;
    private TextView progressText;
    View progressContainer;
    FavoriteData favorite = null;  // 当前fragment承载的收藏
    long listId = -1;  // 收藏列表id
    QfavAppInterface appInterface;
    int imageIndex = 0;  // 在数据集合中的列表位置
    protected FavoriteActionSheet actionMenu;
    boolean enableSelect = true;  // 选中图片时是否配对收藏
    boolean isShowingMenu = false;
    boolean isDestroyed = false;
    /**
     * Set by startDownload and cleared by resetDownloadState; while it is true, long press and the
     * more button leave the action menu closed.
     */
    boolean isDownloading = false;
    /**
     * Set by the adapter when a load finishes during an animation; refreshButtons applies the
     * deferred button update and clears it.
     */
    protected boolean needsRefresh;

    public QfavGalleryFragment(QfavBaseActivity activity, ImageListModel dataSource,
            boolean enableSelect) {
        super(activity, (ImageDataSource) dataSource);
        this.activity = activity;
        this.galleryModel = (ImageDataSource) dataSource;
        this.appInterface = this.activity.appInterface;
        this.enableSelect = enableSelect;
    }

    @Override
    public void initControls(ViewGroup controlButtonView) {
        super.initControls(controlButtonView);

        downloadButton = (ImageButton) this.controlLayout.findViewById(R.id.image_config_bt);
        moreButton = (ImageButton) this.controlLayout.findViewById(R.id.image_more_bt);
        progressContainer = this.controlLayout.findViewById(R.id.downloading_container);
        progressBar = (ProgressBar) progressContainer.findViewById(R.id.downloading_progress);
        progressText = (TextView) progressContainer.findViewById(R.id.downloading_text);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        
        // The fragment handles clicks on all three views, but onClick has a branch only for the
        // two buttons, so clicks on the progress container do nothing.
        downloadButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        progressContainer.setOnClickListener(this);
    }

    protected RelativeLayout createRootView() {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.fav_gallery_viewlib, null);
        return root;
    }

    /**
     * Reads lId, nIndex, nFormat (default 140) and pRect from the intent extras, so the intent
     * must carry extras. actionMenu is created only here, so onKeyDown depends on this method
     * having run.
     */
    public void initFromIntent() {
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        this.listId = bundle.getLong("lId");
        this.imageIndex = bundle.getInt("nIndex");
        this.favorite = appInterface.getFavoriteService().getFavorite(listId, true);
        int format = bundle.getInt("nFormat", 140);
        this.galleryModel.setData(favorite, imageIndex, format);
        QfavGalleryItem item = galleryModel.getCurrentItem();
        if (item != null) {
            // Only the item at the starting index receives the caller's pRect rectangle.
            item.thumbRect = (Rect) bundle.getParcelable("pRect");
        }
        actionMenu = new FavoriteActionSheet(this.activity,
            new QfavGalleryActionListener(this), 9, FavReportHelper.getReportType(favorite), appInterface);
    }

    /**
     * Has no effect unless the adapter deferred an update; the download button again depends on
     * needsDownload.
     */
    public void refreshButtons() {
        if (needsRefresh) {
            QfavGalleryItem item = galleryModel.getCurrentItem();
            downloadButton.setVisibility(item != null && item.needsDownload() ? View.VISIBLE : View.INVISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            needsRefresh = false;
        }
    }

    public void hideButtons() {
        downloadButton.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
    }

    public void hideActionButtons() {
        this.downloadButton.setVisibility(View.INVISIBLE);
        this.moreButton.setVisibility(View.INVISIBLE);
    }

    protected AbstractImageAdapter createAdapter(Context context) {
        return new QfavGalleryAdapter(this);
    }

    /**
     * Long press opens the same action menu as the more button, and it always returns true, so the
     * event counts as consumed.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMenu != null && !isDownloading) {
            actionMenu.onClick(view);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        if (this.enableSelect) {
            // When pairing is enabled, the data source is asked to pair the favorite at this
            // position, and this fragment receives the answer in onPairResult.
            galleryModel.pairFavorite(position, id, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            startDownload();
        } else if (v == moreButton) {
            if (actionMenu != null && !isDownloading) {
                actionMenu.onClick(v);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            // The menu key opens the action sheet with a null view and consumes the event,
            // whatever the download state.
            this.actionMenu.onClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Clears the static drawable cache that all QfavGalleryItem instances share, then runs the
        // base cleanup.
        QfavGalleryItem.clearCache();
        super.onDestroy();
    }

    public void startDownload() {
        QfavGalleryItem item = galleryModel.getCurrentItem();
        if (item != null) {
            // tryDownload returns true only when the item needs a download and the request
            // returned an empty path; the button then gives way to the progress area. Any other
            // result goes through resetDownloadState(true), which hides the button.
            if (item.tryDownload()) {
                downloadButton.setVisibility(View.INVISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                isDownloading = true;
            } else {
                this.resetDownloadState(true);
            }
        }
    }

    /**
     * Returns true only when the current item belongs to favoriteId and its local path equals
     * thumbPath. A null thumbPath or no current item gives false.
     */
    public boolean isCurrentFavorite(long favoriteId, String originalPath, String thumbPath) {
        if (thumbPath == null) {
            return false;
        }
        QfavGalleryItem item = galleryModel.getCurrentItem();
        if (item == null) {
            return false;
        }
        if (item.favoriteData.getId() != favoriteId) {
            return false;
        }
        if (!thumbPath.equals(item.getLocalPath())) {
            return false;
        }
        return true;
    }

    /**
     * Either result resets the progress view and isDownloading. False shows the button again.
     */
    public void resetDownloadState(boolean isSuccess) {
        progressContainer.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        isDownloading = false;
        if (isSuccess) {
            downloadButton.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(int done, int total) {
        // Scales done/total in float to the bar's maximum. For example, done 512 and total 2048
        // with a maximum of 100 gives 25.
        progressBar.setProgress((int) (1.0f * done / total * progressBar.getMax()));

        StringBuilder sb = new StringBuilder();
        // The label shows the formatted done size and total size separated by a slash.
        sb.append(PhotoUtils.formatFileSize(null, (float) done));
        sb.append("/");
        sb.append(PhotoUtils.formatFileSize(null, (float) total));
        progressText.setText(sb);
    }

    @Override
    public void onPairResult(long favoriteId, List<FavoriteData> result, long indexId, List<FavoriteData> indexResult) {
        // Merges the paired lists into the data source, then re-selects the data source's current
        // position if the gallery shows a different one. The adapter refreshes only when
        // mergePairResult reports a change.
        boolean changed = galleryModel.mergePairResult(favoriteId, result, indexId, indexResult);
        int position = galleryModel.getCurrentPosition();
        
        if (position != gallery.getSelectedItemPosition()) {
            gallery.setSelection(position);
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    protected GalleryOverlay createOverlay(Context context) {
        return null;
    }

    public void onAnimationEnd() {}
}
