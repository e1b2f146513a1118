/*
 * Shows a favorite's images in a full-screen gallery with no title bar, built from an intent made
 * by prepareIntent. Window, key, back, result, focus and destroy events go to a GalleryManager,
 * whose factory callbacks build the image model and the single gallery scene. File download
 * progress and completion reach that scene only when they belong to the image it currently shows.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.belbebex.util.ActionSheetUtil;
import com.tencent.common.galleryactivity.AbstractGalleryScene;
import com.tencent.common.galleryactivity.AbstractImageListModel;
import com.tencent.common.galleryactivity.AbstractImageListScene;
import com.tencent.common.galleryactivity.GalleryManager;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

public class ImageDetailActivity extends AbsFavoriteActivity
{
  /**
   * Same key as the literal that prepareIntent writes and createGalleryScene reads.
   */
  private static final String INTENT_EXTRA_ONLY_PIC = "extra_onlypic";
  /**
   * Null until the gallery manager asks for a scene, so the download callbacks must check it
   * before use.
   */
  QfavGalleryScene mGalleryScene = null;

  /**
   * Factory callbacks the manager calls to build the gallery; no separate image-list scene is
   * made, so createImageListScene returns null.
   */
  GalleryManager galleryManager = new GalleryManager()
  {
    public AbstractGalleryScene createGalleryScene(Activity activity, AbstractImageListModel model)
    {
      ImageDetailActivity target = ImageDetailActivity.this;
      ImageDetailActivity host = ImageDetailActivity.this;
      // When the intent carries no "extra_onlypic" flag, the scene gets true.
      target.mGalleryScene = new QfavGalleryScene(host, model, host.getIntent().getBooleanExtra("extra_onlypic", true));
      return ImageDetailActivity.this.mGalleryScene;
    }

    public AbstractImageListModel createImageListModel(Activity activity)
    {
      return new QfavImageListModel(ImageDetailActivity.this);
    }

    public AbstractImageListScene createImageListScene(Activity activity, AbstractImageListModel model)
    {
      return null;
    }
  };

  /**
   * Packs the favorite id, image index, format, source rect and the only-pic flag under the keys
   * the gallery reads, and turns off both enter and exit animations.
   */
  public static Intent prepareIntent(Activity activity, long favId, int index, int format, Rect rect, boolean onlyPic)
  {
    Intent intent = new Intent(activity.getBaseContext(), ImageDetailActivity.class);
    intent.putExtra("lId", favId);
    intent.putExtra("nIndex", index);
    intent.putExtra("nFormat", format);
    intent.putExtra("pRect", rect);
    intent.putExtra("bDisableAnimEnter", true);
    intent.putExtra("bDisableAnimExit", true);
    intent.putExtra("extra_onlypic", onlyPic);
    return intent;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes first to the forward-target handler and then to the gallery manager, so
    // both see it.
    ActionSheetUtil.onSelectForwardTarget(this, requestCode, resultCode, data);
    this.galleryManager.onActivityResult(requestCode, resultCode, data);
  }

  public boolean onBackEvent()
  {
    // The manager's answer is returned unchanged, so it alone decides whether back is consumed.
    return this.galleryManager.onBackEvent();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // no title bar
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // hardware acceleration
    if (Build.VERSION.SDK_INT >= 11)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    BasePluginActivity.ImmersiveConfig config = new BasePluginActivity.ImmersiveConfig(this);
    config.isNeedColor = true;
    config.isTranslate = true;
    config.mStatusColor = -16777216;
    setImmersiveConfig(config);
    // Gallery setup comes after the window feature and flag calls, because Android refuses
    // requestWindowFeature once content has been added.
    this.galleryManager.onCreate(this);
    switchFlingClosing(false);
  }

  public void onDestroy()
  {
    super.onDestroy();
    this.galleryManager.onDestroy(this);
  }

  /**
   * Progress is shown only for the scene's current image; the long byte counts are narrowed to int
   * with a plain cast.
   */
  protected void onFileDownloadProgress(long favId, long itemId, long downloaded, long total, String firstKey, String secondKey)
  {
    if ((this.mGalleryScene != null) && (this.mGalleryScene.checkCurrentImage(favId, firstKey, secondKey)))
      this.mGalleryScene.updateRawPhotoDownloadProgress((int)downloaded, (int)total);
  }

  protected void onFileDownloaded(boolean success, long favId, long itemId, String firstKey, String secondKey)
  {
    if ((this.mGalleryScene != null) && (this.mGalleryScene.checkCurrentImage(favId, firstKey, secondKey)))
      this.mGalleryScene.finishRawPhotoDownload(success);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The manager gets each key first, and the default handling runs only when it does not consume
    // the key.
    if (!this.galleryManager.onKeyDown(keyCode, event))
      return super.onKeyDown(keyCode, event);
    return true;
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // onStart runs each time the window gains focus, not once per activity start, so it can run
    // many times.
    if (hasFocus)
      this.galleryManager.onStart(this);
  }
}
