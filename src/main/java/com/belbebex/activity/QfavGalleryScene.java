/*
 * Runs the favorites image gallery. initData reads the favorite id, picture index, thumbnail
 * format and start rectangle from the intent, loads the favorite, fills the model and builds the
 * action sheet. The adapter's load callbacks and the animation hooks keep the raw-photo and
 * action-sheet buttons hidden while a page loads or an animation runs, and
 * shouldShowBtnAfterEnterAnimation carries a deferred show across an enter animation. A raw
 * download starts from the raw-photo button, shows the mask and sets isRawPhotoDownloading, which
 * blocks the action sheet until finishRawPhotoDownload clears it.
 */
package com.belbebex.activity;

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

class QfavGalleryScene
  extends AbstractGalleryScene
  implements View.OnClickListener, FavoriteService.SearchGalleryCallback
{
  ImageButton actionSheetBtn;
  protected FavoriteActionSheet mActionSheet;
  QfavBaseActivity mActivity;
  FavoriteData mFavoriteData = null;
  long mFavId = -1L;
  int mPicIndex = 0;
  boolean mOnlyPic = true;
  QfavImageListModel mModel;
  ImageButton rawPhotoBtn;
  View rawPhotoMask;
  private ProgressBar progressBar;
  private TextView progressText;
  boolean isLoading = false;
  boolean hasLoadData = false;
  QfavAppInterface app;
  /**
   * True from a started raw download until finishRawPhotoDownload; while it is set, long clicks
   * and the action-sheet button do nothing.
   */
  boolean isRawPhotoDownloading = false;
  /**
   * Set when a page finishes loading during an animation; onEnterAnimationEnd shows the buttons
   * and clears it.
   */
  protected boolean shouldShowBtnAfterEnterAnimation = false;
  
  public QfavGalleryScene(QfavBaseActivity activity, AbstractImageListModel model, boolean onlyPic)
  {
    super(activity, (QfavImageListModel)model);
    this.mActivity = activity;
    this.mModel = ((QfavImageListModel)model);
    this.app = activity.app;
    this.mOnlyPic = onlyPic;
  }
  
  public RelativeLayout createLayout()
  {
    return (RelativeLayout)LayoutInflater.from(this.mContext).inflate(2131428462, null);
  }
  
  public AbstractGalleryPageView createGalleryPageView(Context context)
  {
    return null;
  }
  
  public AbstractImageAdapter createGalleryAdapter(Context context)
  {
    return new UrlGalleryAdapter()
    {
      // Each load start hides both buttons, so they come back only after a successful finish.
      public void onLoadStart(int position, int progress)
      {
        super.onLoadStart(position, progress);
        QfavGalleryScene.this.rawPhotoBtn.setVisibility(View.INVISIBLE);
        QfavGalleryScene.this.actionSheetBtn.setVisibility(View.INVISIBLE);
      }
      
      // A failed load leaves the buttons as they are. On success outside an animation, the raw
      // button shows only if the image still needs its raw file; during an animation the choice
      // waits for onEnterAnimationEnd.
      public void onLoadFinish(int position, boolean isSuccess)
      {
        super.onLoadFinish(position, isSuccess);
        if (QLog.isDevelopLevel()) {
          QLog.d("belbebex", 4, "position=" + position + ",isSuccess = " + isSuccess + ", isAnimating =" + QfavGalleryScene.this.isAnimating() + ", url=" + ((QfavGalleryImage)getItem(position)).getLocalPath());
        }
        QfavGalleryImage image = (QfavGalleryImage)getItem(position);
        int hidden = View.INVISIBLE;
        if (isSuccess)
        {
          if (!QfavGalleryScene.this.isAnimating())
          {
            ImageButton rawButton = QfavGalleryScene.this.rawPhotoBtn;
            int visibility = hidden;
            if (image != null)
            {
              visibility = hidden;
              if (image.shouldDownloadRaw()) {
                visibility = View.VISIBLE;
              }
            }
            rawButton.setVisibility(visibility);
            QfavGalleryScene.this.actionSheetBtn.setVisibility(View.VISIBLE);
          }
          else
          {
            QfavGalleryScene.this.shouldShowBtnAfterEnterAnimation = true;
          }
        }
      }
      
      // A view counts as rotatable only for an existing downloaded file for which GifDrawable.a
      // returns false, and only then gets the ImageUtil.e value as a second tag. An exception
      // leaves the tags as they were.
      public void setRotateTags(View view, URLDrawable drawable)
      {
        try
        {
          File file = FavoriteImageDownloader.getFile(drawable.k());
          boolean rotatable;
          if ((file != null) && (file.exists()) && (!GifDrawable.a(file))) {
            rotatable = true;
          } else {
            rotatable = false;
          }
          view.setTag(2131296390, Boolean.valueOf(rotatable));
          if (rotatable) {
            view.setTag(2131296389, Integer.valueOf(ImageUtil.e(file.getAbsolutePath())));
          }
          return;
        }
        catch (Exception e) {}
      }
      
      // Statuses other than 1 and 2 go to onLoadStart with m()/100. Status 1 goes to onLoadFinish
      // as a success and status 2 as a finish without success.
      public void onLoadProgressUpdate(View view, int position)
      {
        URLImageView imageView = (URLImageView)view;
        URLDrawable drawable = (URLDrawable)imageView.getDrawable();
        if ((drawable.l() != 1) && (drawable.l() != 2)) {
          onLoadStart(position, drawable.m() / 100);
        } else {
          onLoadFinish(position, drawable.l() == 1);
        }
        imageView.setMinimumHeight(10);
        imageView.setMinimumWidth(10);
      }
    };
  }
  
  /**
   * The progress bar and text live inside the mask, so they show only while the mask does. The
   * mask gets the click listener, but onClick matches neither branch for it, so taps on it are
   * consumed and do nothing.
   */
  public void onCreate(ViewGroup group)
  {
    super.onCreate(group);
    this.rawPhotoBtn = ((ImageButton)this.mRoot.findViewById(2131237996));
    this.actionSheetBtn = ((ImageButton)this.mRoot.findViewById(2131230832));
    this.rawPhotoMask = this.mRoot.findViewById(2131237997);
    this.progressBar = ((ProgressBar)this.rawPhotoMask.findViewById(2131236610));
    this.progressText = ((TextView)this.rawPhotoMask.findViewById(2131239428));
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressText.setVisibility(View.VISIBLE);
    this.rawPhotoBtn.setOnClickListener(this);
    this.actionSheetBtn.setOnClickListener(this);
    this.rawPhotoMask.setOnClickListener(this);
  }
  
  /**
   * Expects the extras lId and nIndex, and nFormat defaults to 140. pRect is attached only when
   * the model has a selected item. The forward and save actions read the selected item at click
   * time, so they act on the current page.
   */
  public void initData()
  {
    Bundle extras = this.mActivity.getIntent().getExtras();
    this.mFavId = extras.getLong("lId");
    this.mPicIndex = extras.getInt("nIndex");
    this.mFavoriteData = this.app.getFavoriteService().getAt(this.mFavId, true);
    int format = extras.getInt("nFormat", 140);
    this.mModel.initData(this.mFavoriteData, this.mPicIndex, format);
    QfavGalleryImage selectedItem = this.mModel.getSelectedItem();
    if (selectedItem != null)
    {
      Rect thumbRect = (Rect)extras.getParcelable("pRect");
      selectedItem.thubmRect = thumbRect;
    }
    FavoriteActionSheet.DefaultActions actions = new FavoriteActionSheet.DefaultActions()
    {
      public void forwardFavorite()
      {
        QfavGalleryImage image = QfavGalleryScene.this.mModel.getSelectedItem();
        if (image != null) {
          ActionSheetUtil.forwardImage(QfavGalleryScene.this.mActivity, image.getLocalPath(), image.getThumbPath(), null);
        }
      }
      
      public void saveToPhone()
      {
        QfavGalleryImage image = QfavGalleryScene.this.mModel.getSelectedItem();
        if (image != null) {
          ActionSheetUtil.checkStoragePermission(QfavGalleryScene.this.mActivity, image.getLocalPath());
        }
      }
    };
    this.mActionSheet = new FavoriteActionSheet(this.mActivity, actions, 9, FavoriteDataReport.toActionFromType(this.mFavoriteData), this.app);
  }
  
  /**
   * Applies the button state deferred by onLoadFinish, using the currently selected item.
   */
  public void onEnterAnimationEnd()
  {
    if (this.shouldShowBtnAfterEnterAnimation)
    {
      QfavGalleryImage selectedItem = this.mModel.getSelectedItem();
      ImageButton rawButton = this.rawPhotoBtn;
      int visibility = View.INVISIBLE;
      if ((selectedItem != null) && (selectedItem.shouldDownloadRaw())) {
        visibility = View.VISIBLE;
      }
      rawButton.setVisibility(visibility);
      this.actionSheetBtn.setVisibility(View.VISIBLE);
      this.shouldShowBtnAfterEnterAnimation = false;
    }
  }
  
  public void onExitAnimationEnd() {}
  
  /**
   * Both animation starts hide the buttons; only onEnterAnimationEnd or a later successful load
   * shows them again.
   */
  public void onEnterAnimationStart()
  {
    this.rawPhotoBtn.setVisibility(View.INVISIBLE);
    this.actionSheetBtn.setVisibility(View.INVISIBLE);
  }
  
  public void onExitAnimationStart()
  {
    this.rawPhotoBtn.setVisibility(View.INVISIBLE);
    this.actionSheetBtn.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Always consumes the long click, even when the sheet is not shown.
   */
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    if ((this.mActionSheet != null) && (!this.isRawPhotoDownloading)) {
      this.mActionSheet.onClick(view);
    }
    return true;
  }
  
  /**
   * Only picture-only mode refreshes the model on selection, and it passes this scene so that
   * results come back through onSearchComplete.
   */
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    super.onItemSelected(parent, view, position, id);
    if (this.mOnlyPic) {
      this.mModel.refresh(position, id, this);
    }
  }
  
  public void onClick(View view)
  {
    if (view == this.rawPhotoBtn) {
      startRawPhotoDownload();
    } else if (view == this.actionSheetBtn) {
      if ((this.mActionSheet != null) && (!this.isRawPhotoDownloading)) {
        this.mActionSheet.onClick(view);
      }
    }
  }
  
  /**
   * The menu key opens the action sheet with a null view and consumes the event; other keys go to
   * the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (KeyEvent.KEYCODE_MENU == event.getKeyCode())
    {
      this.mActionSheet.onClick(null);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Clears the static drawable cache shared by gallery images before the superclass teardown.
   */
  public void onDestroy()
  {
    QfavGalleryImage.clearUrlDrawableCache();
    super.onDestroy();
  }
  
  /**
   * When downloadRaw returns false (no raw version, raw already on disk, or a non-empty service
   * result), there is nothing to wait for, so the download finishes at once as a success.
   * Otherwise the mask replaces the raw button until finishRawPhotoDownload.
   */
  public void startRawPhotoDownload()
  {
    QfavGalleryImage selectedItem = this.mModel.getSelectedItem();
    if (selectedItem != null) {
      if (selectedItem.downloadRaw())
      {
        this.rawPhotoBtn.setVisibility(View.INVISIBLE);
        this.rawPhotoMask.setVisibility(View.VISIBLE);
        this.isRawPhotoDownloading = true;
      }
      else
      {
        finishRawPhotoDownload(true);
      }
    }
  }
  
  /**
   * True only when the selected item has the given favorite id and its raw path equals path; a
   * null path or no selection gives false.
   */
  public boolean checkCurrentImage(long favId, String url, String path)
  {
    boolean isCurrent = false;
    if (path == null) {
      return false;
    }
    QfavGalleryImage selectedItem = this.mModel.getSelectedItem();
    if (selectedItem == null) {
      return false;
    }
    if ((selectedItem.mData.getId() == favId) && (path.equals(selectedItem.getRawPath()))) {
      isCurrent = true;
    }
    return isCurrent;
  }
  
  public void finishRawPhotoDownload(boolean success)
  {
    // Either result resets the mask and flag. Success hides the raw button and reloads pages,
    // false shows the raw button again.
    this.rawPhotoMask.setVisibility(View.INVISIBLE);
    // Resetting keeps a stale value from showing the next time the mask appears.
    this.progressBar.setProgress(0);
    this.isRawPhotoDownloading = false;
    if (success)
    {
      this.rawPhotoBtn.setVisibility(View.INVISIBLE);
      // Rebinding pages lets them pick up the raw file, which getImageDrawableURL prefers once it
      // exists.
      this.mAdapter.notifyDataSetChanged();
    }
    else
    {
      this.rawPhotoBtn.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Float division keeps fractions: 512 of 2048 with a bar maximum of 100 gives 25, where int
   * division would give 0. The text shows both sizes, formatted by PhotoUtils.getRawPhotoSize and
   * joined by a slash.
   */
  public void updateRawPhotoDownloadProgress(int downloaded, int total)
  {
    ProgressBar bar = this.progressBar;
    float downloadedSize = downloaded;
    float totalSize = total;
    bar.setProgress((int)(downloadedSize / totalSize * bar.getMax()));
    StringBuilder builder = new StringBuilder(PhotoUtils.getRawPhotoSize(null, downloadedSize)).append("/").append(PhotoUtils.getRawPhotoSize(null, totalSize));
    this.progressText.setText(builder);
  }
  
  /**
   * The model merges the results and reports whether its list changed. The gallery moves to the
   * model's selected index only when the two differ, and the adapter is notified only on a change.
   */
  public void onSearchComplete(long favId, List<FavoriteData> list, long nextFavId, List<FavoriteData> nextList)
  {
    boolean changed = this.mModel.onSearchComplete(favId, list, nextFavId, nextList);
    int selectedIndex = this.mModel.getSelectedIndex();
    if (selectedIndex != this.mGallery.getSelectedItemPosition()) {
      this.mGallery.setSelection(selectedIndex);
    }
    if (changed) {
      this.mAdapter.notifyDataSetChanged();
    }
  }
}
