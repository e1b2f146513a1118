/*
 * Shows a favorite's images in a swipeable gallery with a download button, a menu button and a
 * bottom progress bar for fetching a larger image. readIntentExtras loads the favorite named by
 * the intent into the controller and builds the action sheet, which the menu button, a long press
 * and key code 82 open; until it runs, actionSheet is null. startDownload, updateProgress and
 * resetProgress drive the progress bar, and the animating flag they set keeps the menu button and
 * long press from opening the sheet. GalleryImageAdapter writes into the button fields and into
 * pendingRefresh, which refreshButtons consumes.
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
import com.belbebex.R;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.tencent.common.galleryactivity.AbstractImageAdapter;
import com.tencent.widget.AdapterView;

import cooperation.qqfav.widget.FavoriteActionSheet;

import java.util.List;

public class FavoriteGalleryFragment extends ImageDetailPresenter implements PageCallback, View.OnClickListener {

    QfavBaseActivity activity;
    DetailPageDataImpl controller;
    QfavAppInterface appInterface;

    /**
     * listId stays -1 and index 0 until readIntentExtras fills them from the intent extras.
     */
    FavoriteData favorite = null;
    long listId = -1;
    int index = 0;

    ImageButton downloadButton;
    ImageButton moreButton;
    View bottomBar;
    private TextView progressText;
    private ProgressBar progressBar;

    protected FavoriteActionSheet actionSheet;
    /**
     * selectEnabled comes from the constructor and gates onItemClick; animating is true from a
     * successful startDownload until resetProgress.
     */
    boolean selectEnabled = true;
    boolean hasStarted = false;
    boolean hasLoaded = false;
    boolean animating = false;

    /**
     * The controller is cast to DetailPageDataImpl, so passing any other DetailPageConfig throws
     * ClassCastException here.
     */
    public FavoriteGalleryFragment(QfavBaseActivity activity, DetailPageConfig controller, boolean selectEnabled) {
        super(activity, (DetailPageDataImpl) controller);
        this.activity = activity;
        this.controller = (DetailPageDataImpl) controller;
        this.appInterface = this.activity.appInterface;
        this.selectEnabled = selectEnabled;
    }

    @Override
    public void bindViews(ViewGroup viewGroup) {
        super.bindViews(viewGroup);
        this.downloadButton = (ImageButton) this.rootView.findViewById(R.id.gallery_download_button);
        this.moreButton = (ImageButton) this.rootView.findViewById(R.id.gallery_menu_button);
        this.bottomBar = this.rootView.findViewById(R.id.qfav_gallery_download_progress);
        // The progress bar and its text are looked up inside bottomBar, not rootView, so they can
        // only be seen while bottomBar itself is visible.
        this.progressBar = (ProgressBar) this.bottomBar.findViewById(R.id.progress);
        this.progressText = (TextView) this.bottomBar.findViewById(R.id.progress_text);
        this.progressBar.setVisibility(View.VISIBLE);

        this.progressText.setVisibility(View.VISIBLE);

        this.downloadButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        // onClick has no branch for bottomBar, so taps on it are taken and do nothing.
        this.bottomBar.setOnClickListener(this);
    }

    protected RelativeLayout createContentView() {
        LayoutInflater i = LayoutInflater.from(this.context);
        RelativeLayout root = (RelativeLayout) i.inflate(R.layout.qfav_gallery_fragment, null);
        return root;
    }

    protected BaseHeaderView createHeaderView(Context context) {
        // No header view is created.
        return null;
    }

    public void readIntentExtras() {
        Intent intent = this.activity.getIntent();
        Bundle argument = intent.getExtras();

        // getExtras() is dereferenced directly, so the intent must carry extras; nFormat falls
        // back to 140 when absent.
        this.listId = argument.getLong("lId");
        this.index = argument.getInt("nIndex");
        this.favorite = this.appInterface.getFavoriteService().getFavorite(this.listId, true);
        int format = argument.getInt("nFormat", 140);
        this.controller.load(this.favorite, this.index, format);

        GalleryImageItem item = this.controller.getCurrentItem();
        // The pRect rectangle is stored only on the item that is current after load.
        item.thubmRect = (Rect) argument.getParcelable("pRect");

        // Built after the favorite is fetched because its report type is derived from it;
        // GalleryActions gets this fragment so its callbacks act on the current item.
        this.actionSheet = new FavoriteActionSheet(this.activity, new GalleryActions(this),
                9, FavoriteReportHelper.getFavReportType(this.favorite), this.appInterface, true);
    }

    /**
     * Set by GalleryImageAdapter when an image finishes loading while the fragment is animating,
     * deferring the button update to refreshButtons.
     */
    protected boolean pendingRefresh = false;

    public void refreshButtons() {
        // Runs once per set flag: the download button shows only while the current item is a large
        // image without its local file, then the flag is cleared.
        if (this.pendingRefresh) {
            GalleryImageItem item = controller.getCurrentItem();
            this.downloadButton.setVisibility(item == null || !item.isDownloading() ? View.INVISIBLE : View.VISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
            this.pendingRefresh = false;
        }
    }

    public void hideControls() {
        this.downloadButton.setVisibility(View.INVISIBLE);
        this.moreButton.setVisibility(View.INVISIBLE);
    }

    public void onHideControls() {
        this.downloadButton.setVisibility(View.INVISIBLE);
        this.moreButton.setVisibility(View.INVISIBLE);
    }

    public void onIdle() {

    }

    protected AbstractImageAdapter createAdapter(Context context) {
        return new GalleryImageAdapter(this);
    }

    /**
     * Returning true consumes the long press even when the sheet is not shown.
     */
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (this.actionSheet != null && !this.animating) {
            this.actionSheet.onClick(view);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (selectEnabled) {
            this.controller.selectItem(position, id, this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.downloadButton) {
            startDownload();
        } else if (view == this.moreButton && this.actionSheet != null && !this.animating) {
            this.actionSheet.onClick(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bKeyDown;
        // Checks the event's own key code, 82 (the Android menu key), not the keyCode parameter,
        // and opens the sheet without the animating check.
        if (82 == event.getKeyCode()) {
            this.actionSheet.onClick(null);
            bKeyDown = true;
        } else {
            bKeyDown = super.onKeyDown(keyCode, event);
        }
        return bKeyDown;
    }

    @Override
    public void onDestroy() {
        // The drawable cache is static and shared by every GalleryImageItem, so it is emptied when
        // this gallery is destroyed.
        GalleryImageItem.clearCache();
        super.onDestroy();
    }

    public void startDownload() {
        // True only for a large image without a local file whose checked path is empty; then the
        // button gives way to the progress bar, otherwise the bar is reset and the adapter
        // refreshed.
        if (this.controller.getCurrentItem().requestOriginalImage()) {
            this.downloadButton.setVisibility(View.INVISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.animating = true;
        } else {
            this.resetProgress(true);
        }
    }

    public boolean isCurrentImage(long id, String s, String originalPath) {
        boolean bsame;
        if (originalPath == null) {
            bsame = false;
        } else {
            GalleryImageItem current = this.controller.getCurrentItem();
            // Matches only when the favorite id and the original path both equal those of the
            // current item.
            if (current != null && current.favorite.getId() == id && originalPath.equals(current.getOriginalPath())) {
                bsame = true;
            } else {
                bsame = false;
            }
        }
        return bsame;
    }

    /**
     * Either result resets the progress bar and animating. False shows the button again.
     */
    public void resetProgress(boolean backToOriginal) {
        this.bottomBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        this.animating = false;
        // With true the download button stays hidden and the adapter is notified so the gallery
        // rebinds its views.
        if (backToOriginal) {
            this.downloadButton.setVisibility(View.INVISIBLE);
            this.adapter.notifyDataSetChanged();
        } else {
            this.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(int arg1, int arg2) {
        // Float division keeps the fraction: arg1 512 of arg2 2048 with a max of 100 gives 25,
        // where integer division would give 0 before scaling.
        int progress = (int) ((float) arg1 / arg2 * progressBar.getMax());
        progressBar.setProgress(progress);

        StringBuilder builder = new StringBuilder(FileSizeFormatter.format(null, arg1));
        builder.append("/").append(FileSizeFormatter.format(null, arg2));
        this.progressText.setText(builder);
    }

    @Override
    public void onDataChanged(long favId, List paramList, long currentId, List paramList2) {
        // The selection moves only when it differs from the controller's current index, and the
        // adapter is refreshed only when updateData reports a change.
        boolean updated = controller.updateData(favId, paramList, currentId, paramList2);
        int index = controller.getCurrentIndex();
        if (index != listView.getSelection()) {
            listView.setSelection(index);
        }
        if (updated) {
            adapter.notifyDataSetChanged();
        }
    }
}
