/*
 * Adds photos to favorites. Static helpers start a camera capture, a single-photo preview or a
 * multi-photo picker, and the preview and picker intents name this activity as their destination.
 * When the activity starts or gets a new intent, handlePhoto reads "PhotoConst.PHOTO_PATHS" in a
 * background task. It re-encodes each photo whose ImageUtil.c value is a nonzero multiple of 90,
 * after rotating it by that many degrees, and hands the paths back on the main thread. One path
 * goes to addPhoto and several go to addPhotos; each builds a FavoriteData and passes it to the
 * favorite service, and the activity then sets RESULT_OK and finishes.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.FavoriteFactory;
import com.tencent.av.camera.QavCameraUsage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.photo.CameraPreviewActivity;
import com.tencent.mobileqq.activity.photo.PhotoListActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.pic.CompressInfo;
import com.tencent.mobileqq.pic.compress.Utils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.kapalaiadapter.FileProvider7Helper;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;

import mqq.app.BaseActivity;

public class AddPhotosFavActivity
  extends AbsFavoriteActivity
{
  private static final String TAG = "belbebex.AddPhotosFavActivity";
  
  /**
   * Keeps decoding and JPEG encoding off the UI thread. The result holds one path per input path,
   * in the input order, whether or not it was rotated.
   */
  void handlePhoto()
  {
    new AsyncTask<Void, Void, ArrayList<String>>()
    {
      protected ArrayList<String> doInBackground(Void... params)
      {
        ArrayList<String> paths = AddPhotosFavActivity.this.getIntent().getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
        // With no path list in the intent, the task returns null; onPostExecute then adds nothing
        // but still sets the result and finishes.
        if (paths == null) {
          return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for (String srcPath : paths)
        {
          int degree = ImageUtil.c(srcPath);
          String dstPath;
          // Only values such as 90, 180 or 270 enter the rotation branch. A value of 0, or one
          // such as 45, keeps the source path unchanged.
          if ((degree != 0) && (degree % 90 == 0))
          {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int level = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            boolean rotated = false;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            Matrix matrix = new Matrix();
            // The matrix rotates the decoded pixels clockwise by degree when createBitmap applies
            // it below.
            matrix.postRotate(degree);
            Bitmap bitmap = null;
            // retry with a coarser sample size while decoding runs out of memory
            while (options.inSampleSize <= 4)
            {
              try
              {
                bitmap = BitmapFactory.decodeFile(srcPath, options);
                if (bitmap == null)
                {
                  QLog.e("belbebex.AddPhotosFavActivity", 1, "decodeFile fail, srcPath=" + srcPath + ", inSampleSize=" + options.inSampleSize);
                }
                else
                {
                  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                  if (bitmap != null) {
                    rotated = true;
                  }
                }
              }
              catch (OutOfMemoryError e)
              {
                QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto| decodeFile or createBitmap OutOfMemoryError, srcPath=" + srcPath + ", inSampleSize=" + options.inSampleSize);
                // Trace: an OutOfMemoryError at sample size 1 retries at 2, then at 4. An error at
                // 4 doubles the size to 8, the loop condition fails and rotated stays false, so
                // the source path is kept.
                options.inSampleSize *= 2;
                continue;
              }
              catch (Exception e)
              {
                QLog.e("belbebex.AddPhotosFavActivity", 1, "handlePhoto|decodeFile or createBitmap exep: " + e.getMessage() + ", srcPath=" + srcPath + ", inSampleSize=" + options.inSampleSize);
              }
              // A null decode or any exception other than OutOfMemoryError leaves the loop at
              // once, with no retry at a coarser size.
              break;
            }
            if (rotated)
            {
              // level is 2 only when the image was decoded at full resolution (sample size 1), and
              // 1 after any downsampling. It is passed with srcPath to Utils.a, which returns the
              // output path.
              if (options.inSampleSize == 1) {
                level = 2;
              }
              dstPath = Utils.a(srcPath, level);
              // Writes the rotated bitmap as JPEG at quality 100. If the write fails, the
              // unrotated source path is used instead.
              if (!compressQualityWithBaseline(dstPath, bitmap, 100, "belbebex|AddPhotosFavActivity", null)) {
                dstPath = srcPath;
              }
            }
            else
            {
              dstPath = srcPath;
            }
            // Only the file on disk is kept, so the bitmap is recycled once encoding is done, or
            // after a failed attempt.
            if (bitmap != null) {
              bitmap.recycle();
            }
          }
          else
          {
            dstPath = srcPath;
          }
          result.add(dstPath);
          if (QLog.isDevelopLevel()) {
            QLog.i("belbebex.AddPhotosFavActivity", 4, "handlePhoto src=" + srcPath + ",dst=" + dstPath);
          }
        }
        return result;
      }
      
      // Dispatches by list size: exactly one path gives a single-picture favorite, more than one a
      // multi-picture favorite, and an empty list only logs. RESULT_OK with the original intent is
      // set in every case, including a null list.
      protected void onPostExecute(ArrayList<String> pathList)
      {
        super.onPostExecute(pathList);
        if (pathList != null)
        {
          // previewPhotoAndAddFavorite sets "fromCamera". Intents built by
          // selectPhotosAndAddFavorite lack it, so it defaults to false.
          boolean fromCamera = AddPhotosFavActivity.this.getIntent().getBooleanExtra("fromCamera", false);
          if (pathList.size() == 1) {
            AddPhotosFavActivity.this.addPhoto(pathList.get(0), fromCamera);
          } else if (pathList.size() > 1) {
            AddPhotosFavActivity.this.addPhotos(pathList, fromCamera);
          } else if (QLog.isColorLevel()) {
            QLog.w("belbebex.AddPhotosFavActivity", 2, "addPhotos|path list empty");
          }
        }
        AddPhotosFavActivity.this.setResult(RESULT_OK, AddPhotosFavActivity.this.getIntent());
        AddPhotosFavActivity.this.finish();
      }
      
      // Returns false for an empty path, a null bitmap, or quality outside 1..100. Any existing
      // file at path is deleted first, so the new JPEG replaces it completely. Failing to create
      // or open the file returns false. A failed flush or sync still returns true and only calls
      // compressInfo.b(true) when compressInfo is given; the one caller passes null.
      private boolean compressQualityWithBaseline(String path, Bitmap bitmap, int quality, String tag, CompressInfo compressInfo)
      {
        if ((TextUtils.isEmpty(path)) || (bitmap == null) || (quality > 100) || (quality <= 0)) {
          return false;
        }
        File file = new File(path);
        if (file.exists()) {
          file.delete();
        }
        FileOutputStream stream = null;
        try
        {
          file.createNewFile();
          stream = new FileOutputStream(file);
          bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
          try
          {
            stream.flush();
            FileDescriptor fd = stream.getFD();
            if ((fd != null) && (fd.valid())) {
              // sync asks the OS to push the written bytes to storage before the path is handed to
              // the favorite code.
              fd.sync();
            }
          }
          catch (SyncFailedException e)
          {
            if (compressInfo != null) {
              compressInfo.b(true);
            }
          }
          catch (IOException e)
          {
            if (compressInfo != null) {
              compressInfo.b(true);
            }
          }
          return true;
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
          return false;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          return false;
        }
        finally
        {
          // Runs on every exit from the try, success included, so the stream is always closed once
          // opened.
          if (stream != null)
          {
            try
            {
              stream.close();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }.execute(new Void[0]);
  }
  
  /**
   * Re-runs the photo handling when the activity is reused. handlePhoto reads getIntent() when its
   * task runs.
   */
  public void IOnNewIntent(Intent intent)
  {
    super.IOnNewIntent(intent);
    handlePhoto();
    if (QLog.isDevelopLevel()) {
      QLog.d("belbebex.AddPhotosFavActivity", 4, "IOnNewIntent");
    }
  }
  
  /**
   * The window gets a transparent background and no content view is set. The activity only carries
   * the background work, and onPostExecute closes it.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    handlePhoto();
    if (QLog.isDevelopLevel()) {
      QLog.d("belbebex.AddPhotosFavActivity", 4, "onCreate");
    }
  }
  
  /**
   * If QfavUtil.a(path, -1L) returns true, the path is logged as too big, reported, and nothing is
   * added. Otherwise a type-2 FavoriteData is created in the group from "custom_group_id" (0 when
   * absent) and filled from the path by newGallery. It is added through the favorite service and
   * followed by QfavHelper.a on sActivityForPrompt. If newGallery fails, nothing is added.
   */
  protected void addPhoto(String path, boolean fromCamera)
  {
    if (QfavUtil.a(path, -1L))
    {
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "belbebex.AddPhotosFavActivity: picture too big [" + path + "]");
      }
      QfavReport.a(null, "Net_AddFav", 3, 3, -3);
      QfavUtil.a(this, 2131694080, 1);
      return;
    }
    String source = fromCamera ? ": camera [" : ": album [";
    long groupId = getIntent().getLongExtra("custom_group_id", 0L);
    FavoriteData favoriteData = FavoriteFactory.createFavoriteData(this.app, 2, -1L, 2L, groupId);
    if (FavoriteFactory.newGallery(this.app, favoriteData, null, path, path, true, 0L, 1))
    {
      // Report code 11 marks a camera source and 3 an album source; addPhotos uses the same codes.
      QfavReport.a(this.app, fromCamera ? 11 : 3);
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "belbebex.AddPhotosFavActivity" + source + path + "]");
      }
      this.app.getFavoriteService().addNewFavorite(favoriteData, false, true, true);
      QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true, null, true);
    }
  }
  
  /**
   * One path failing the size check aborts the whole batch, so none of the photos is added.
   * Otherwise a single type-8 FavoriteData holds all the paths in list order.
   */
  protected void addPhotos(ArrayList<String> pathList, boolean fromCamera)
  {
    for (String path : pathList)
    {
      if (QfavUtil.a(path, -1L))
      {
        if (QLog.isColorLevel()) {
          QLog.i("belbebex", 2, "belbebex.AddPhotosFavActivity: picture too big [" + path + "]");
        }
        QfavReport.a(null, "Net_AddFav", 8, 3, -3);
        QfavUtil.a(this, 2131694080, 1);
        return;
      }
    }
    String source = fromCamera ? ": camera [" : ": album [";
    long groupId = getIntent().getLongExtra("custom_group_id", 0L);
    FavoriteData favoriteData = FavoriteFactory.createFavoriteData(this.app, 8, -1L, 2L, groupId);
    if (FavoriteFactory.newMultiPictures(this.app, favoriteData, pathList, ""))
    {
      QfavReport.a(this.app, fromCamera ? 11 : 3);
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "belbebex.AddPhotosFavActivity" + source + pathList + "]");
      }
      this.app.getFavoriteService().addNewFavorite(favoriteData, false, true, true);
    }
  }
  
  /**
   * Returns null when QavCameraUsage.b reports true or the capture intent cannot be started;
   * otherwise it returns the target path. The path is SDCARD_PATH plus "photo/", the current
   * millisecond time and ".jpg". It is committed synchronously to the default shared preferences
   * under "camera_photo_path" so it can be read back after the capture.
   */
  public static String launchCamera(Activity activity, int requestCode)
  {
    if (QavCameraUsage.b(BaseApplicationImpl.getContext())) {
      return null;
    }
    String path = AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg";
    File file = new File(path);
    // Creates the photo directory before the capture writes into it.
    file.getParentFile().mkdirs();
    Intent intent = new Intent();
    FileProvider7Helper.a(activity, file, intent);
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("camera_photo_path", path).commit();
    if ((activity instanceof FavoritesListActivity)) {
      ((FavoritesListActivity)activity).mDisplayController.putGroupDataExtra(intent);
    }
    try
    {
      activity.startActivityForResult(intent, requestCode);
      return path;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      QfavUtil.a(activity, 2131690372, 1);
      return null;
    }
  }
  
  /**
   * Builds a preview intent with a one-item path list and names AddPhotosFavActivity as the
   * destination. It carries the "PhotoConst.PHOTO_PATHS" and "fromCamera" extras that handlePhoto
   * and onPostExecute read.
   */
  public static void previewPhotoAndAddFavorite(BaseActivity activity, String path, boolean fromCamera)
  {
    Intent intent = new Intent(activity, CameraPreviewActivity.class);
    ArrayList<String> pathList = new ArrayList<String>();
    pathList.add(path);
    intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", pathList);
    intent.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", activity.getClass().getName());
    intent.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.belbebex");
    intent.putExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME", AddPhotosFavActivity.class.getName());
    intent.putExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME", "com.belbebex");
    intent.putExtra("PhotoConst.CUSTOM_SENDBTN_TEXT", activity.getString(2131691989));
    intent.putExtra("PhotoConst.IS_CALL_IN_PLUGIN", true);
    intent.putExtra("PhotoConst.PLUGIN_APK", "belbebex.apk");
    intent.putExtra("PhotoConst.PLUGIN_NAME", "belbebex.apk");
    intent.putExtra("PhotoConst.UIN", activity.getAppRuntime().getAccount());
    intent.putExtra("uintype", 8000);
    intent.putExtra("fromCamera", fromCamera);
    if ((activity instanceof FavoritesListActivity)) {
      ((FavoritesListActivity)activity).mDisplayController.putGroupDataExtra(intent);
    }
    // Only a QfavGroupActivity caller waits for a result, with REQCODE_NEW_FAVORITE_PHOTOS; any
    // other caller starts the preview plainly.
    if ((activity instanceof QfavGroupActivity))
    {
      activity.startActivityForResult(intent, NewFavoriteLogic.REQCODE_NEW_FAVORITE_PHOTOS);
      return;
    }
    activity.startActivity(intent);
  }
  
  /**
   * Opens the multi-select picker, limited to 5 photos and with raw sending off. Only a
   * FavoritesListActivity caller (plain start, group data added) or a QfavGroupActivity caller
   * (start for result) launches it. For any other activity the intent is built but nothing starts.
   */
  public static void selectPhotosAndAddFavorite(BaseActivity activity)
  {
    Intent intent = new Intent(activity, PhotoListActivity.class);
    intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 5);
    intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
    intent.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", activity.getClass().getName());
    intent.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.belbebex");
    intent.putExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME", AddPhotosFavActivity.class.getName());
    intent.putExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME", "com.belbebex");
    intent.putExtra("PhotoConst.CUSTOM_SENDBTN_TEXT", activity.getString(2131691989));
    intent.putExtra("PhotoConst.IS_CALL_IN_PLUGIN", true);
    intent.putExtra("PhotoConst.SHOULD_SEND_RAW_PHOTO", false);
    intent.putExtra("PhotoConst.PLUGIN_APK", "belbebex.apk");
    intent.putExtra("PhotoConst.PLUGIN_NAME", "belbebex.apk");
    intent.putExtra("PhotoConst.UIN", activity.getAppRuntime().getAccount());
    intent.putExtra("PhotoConst.PHOTO_LIST_SHOW_PREVIEW", true);
    if ((activity instanceof FavoritesListActivity))
    {
      ((FavoritesListActivity)activity).mDisplayController.putGroupDataExtra(intent);
      activity.startActivity(intent);
      return;
    }
    if ((activity instanceof QfavGroupActivity)) {
      activity.startActivityForResult(intent, NewFavoriteLogic.REQCODE_NEW_FAVORITE_PHOTOS);
    }
  }
}
