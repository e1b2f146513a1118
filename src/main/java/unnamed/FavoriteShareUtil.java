/*
 * Launches share and forward flows for favorite content and saves images to the device album.
 * shareFile, forwardComposite and shareLocation use a ForwardRecentActivity Intent when given
 * none, and the shares start with request code 103, which onForwardResult matches. Text is split
 * into chunks and sent through forwardComposite, while struct messages go through
 * StructMsgShareHelper. Saving to the album first checks the file and the storage permission, and
 * when a runtime request is needed, SaveAlbumPermissionCallback resumes with saveImageToAlbum.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.activity.aio.ForwardUtils;
import com.tencent.mobileqq.startup.step.CheckPermission;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.app.BaseActivity;

public class FavoriteShareUtil
{
  /**
   * Acts only on result code -1 with a non-null Intent for request code 103, the code the share
   * methods start with.
   */
  public static void onForwardResult(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent)
  {
    if ((paramInt2 == -1) && (paramIntent != null) && (103 == paramInt1))
      paramIntent.getIntExtra("forward_type", Integer.MAX_VALUE);
  }

  /**
   * Files go through the same path as images, so shareImage's checks apply: the file must exist,
   * and a thumbnail must exist or be creatable.
   */
  public static void shareFile(Activity paramActivity, String paramString1, String paramString2, Intent paramIntent)
  {
    if (paramIntent == null)
      paramIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    shareImage(paramActivity, paramString1, paramString2, paramIntent);
  }

  /**
   * Needs a non-null Intent, since it is filled without a default. Returns without starting
   * anything when the image path is null or missing, or when no thumbnail exists after the attempt
   * to create one.
   */
  public static void shareImage(Activity paramActivity, String paramString1, String paramString2, Intent paramIntent)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("forward_type", 1);
    if (paramString1 == null)
      return;
    if (!new File(paramString1).exists())
      return;
    if ((TextUtils.isEmpty(paramString2)) || (!new File(paramString2).exists()))
    {
      // no usable thumbnail yet, so build one next to the image
      paramString2 = BitmapFileSaver.getThumbPath(paramActivity, paramString1);
      // The fast compressor is tried only when it is available and the file supports it. A
      // RuntimeException from it falls back to the ordinary compressor, and other failures are
      // ignored, leaving the existence check below to decide.
      if ((PicCompressor.isFastCompressAvailable()) && (BitmapFileSaver.supportsFastCompress(paramString1)))
      {
        try
        {
          PicCompressor.compressFast(paramString1, paramString2, true, "", 0);
        }
        catch (RuntimeException localRuntimeException)
        {
          if (QLog.isColorLevel())
            QLog.i("peak_pgjpeg", 2, "PicType.startThumbnail() error", localRuntimeException);
          try
          {
            PicCompressor.compress(paramString1, paramString2, true, "", 0);
          }
          catch (Exception localException2)
          {
          }
        }
        catch (Exception localException1)
        {
        }
      }
      else
      {
        try
        {
          PicCompressor.compress(paramString1, paramString2, true, "", 0);
        }
        catch (Exception localException3)
        {
        }
      }
    }
    if (!new File(paramString2).exists())
      return;
    localBundle.putBoolean("isFromShare", true);
    localBundle.putString("forward_thumb", paramString2);
    localBundle.putString("forward_filepath", paramString1);
    localBundle.putString("forward_extra", paramString1);
    localBundle.putBoolean("k_favorites", false);
    localBundle.putBoolean("isFromFavorites", true);
    paramIntent.putExtras(localBundle);
    paramActivity.startActivityForResult(paramIntent, 103);
  }

  /**
   * Cuts the text into pieces of at most 3478 characters and returns at least one piece, so an
   * empty string yields a single empty entry and null throws. Example: 7000 characters give pieces
   * 0 to 3478, 3478 to 6956 and 6956 to 7000; at the third piece, the 44 remaining characters are
   * within the limit and the loop returns.
   */
  public static List<String> splitText(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    while (true)
    {
      int j = paramString.length();
      int k = i * 3478;
      int m = Math.min(j - k, 3478);
      localArrayList.add(paramString.substring(k, k + m));
      if (j - k <= 3478)
        return localArrayList;
      i++;
    }
  }

  /**
   * Each chunk becomes one text section, while the whole unsplit text is passed as the list's
   * first entry, which forwardComposite sends as forward_text. A null Intent is allowed because
   * forwardComposite supplies the default.
   */
  public static void shareText(Activity paramActivity, String paramString, Intent paramIntent)
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    List localList = splitText(paramString);
    localArrayList2.add(paramString);
    Iterator localIterator = localList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        forwardComposite(paramActivity, localArrayList2, localArrayList1, paramIntent);
        return;
      }
      String str = (String)localIterator.next();
      localArrayList1.add(new ForwardUtils.Section_Text(str));
    }
  }

  public static void shareTextQuick(Activity paramActivity, String paramString)
  {
    shareText(paramActivity, paramString, null);
  }

  /**
   * Adds the plugin flag only to a caller-supplied Intent. An empty paramString3 is replaced by a
   * string resource and an empty paramString2 by an empty string, then everything goes to
   * StructMsgShareHelper with request code 103.
   */
  public static void shareStruct(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, Intent paramIntent)
  {
    if (paramIntent != null)
      paramIntent.putExtra("key_flag_from_plugin", true);
    StructMsgShareHelper.shareStructMsg(paramActivity, 1001, 133, "struct_favorite", paramString5, TextUtils.isEmpty(paramString3) ? paramActivity.getString(2131692347) : paramString3, paramActivity.getString(2131692346), TextUtils.isEmpty(paramString2) ? "" : paramString2, paramActivity.getString(2131719487, paramActivity.getString(2131692346)), paramString4, "web", null, null, null, "plugin", "belbebex://operation/2", null, null, paramActivity.getString(2131692348), paramActivity.getString(2131692346), paramIntent, 103);
  }

  /**
   * The first list entry goes to shareStruct's second text argument and the second entry to its
   * third. Missing entries stay empty strings, and an empty third argument takes shareStruct's
   * default.
   */
  public static void shareCompositeStruct(Activity paramActivity, List<String> paramList, String paramString1, String paramString2)
  {
    int i = paramList.size();
    String str1 = "";
    if (i > 0)
      str1 = (String)paramList.get(0);
    String str2 = "";
    if (paramList.size() > 1)
    {
      str2 = (String)paramList.get(1);
      if (QLog.isColorLevel())
        QLog.i("belbebex", 2, "forwardComposite_StructMsg thumb = " + str2);
    }
    shareStruct(paramActivity, "", str1, str2, paramString1, paramString2, null);
  }

  /**
   * paramList1 is cast to ArrayList for the parcelable extra, so callers must pass an ArrayList,
   * as shareText does.
   */
  public static void forwardComposite(Activity paramActivity, List<String> paramList, List<ForwardUtils.SectionBase> paramList1, Intent paramIntent)
  {
    if (paramIntent == null)
      paramIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    paramIntent.putExtra("forward_type", 10);
    if (paramList.size() > 0)
      paramIntent.putExtra("forward_text", (String)paramList.get(0));
    else if (paramList.size() > 1)
      paramIntent.putExtra("forward_thumb", (String)paramList.get(1));
    paramIntent.putExtra("isFromFavorites", true);
    paramIntent.putParcelableArrayListExtra("forward_composite", (ArrayList)paramList1);
    paramActivity.startActivityForResult(paramIntent, 103);
  }

  /**
   * paramString1 and paramString2 fill the latitude and longitude extras and also name the
   * thumbnail file, so "30.5" and "114.3" give LOCATION_THUMB_PATH followed by "30.5_114.3.png".
   * paramString4 fills both location extras and the summary, and paramString3 fills the title.
   */
  public static void shareLocation(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, Intent paramIntent)
  {
    if (paramIntent == null)
      paramIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    paramIntent.putExtra("forward_type", -2).putExtra("forward_latitude", paramString1).putExtra("forward_longitude", paramString2).putExtra("forward_location", paramString4).putExtra("forward_location_string", paramString4).putExtra("forward_thumb", AppConstants.LOCATION_THUMB_PATH + paramString1 + "_" + paramString2 + ".png").putExtra("isFromFavorites", true).putExtra("title", paramString3).putExtra("summary", paramString4);
    paramActivity.startActivityForResult(paramIntent, 103);
  }

  /**
   * A missing file shows the failure toast at once. Without storage permission, a request is made
   * only on API 23 and above from a BaseActivity, and SaveAlbumPermissionCallback continues from
   * there; in other cases the call returns without saving and without a toast.
   */
  public static void saveToAlbum(Activity paramActivity, String paramString)
  {
    QLog.i("belbebex|ActionSheetUtil", 1, "saveToAlbum|" + paramString);
    if (!new File(paramString).exists())
    {
      ToastHelper.showToast(paramActivity, 2131692874, 1);
      return;
    }
    if (!CheckPermission.isHasStoragePermission(paramActivity))
    {
      if ((Build.VERSION.SDK_INT >= 23) && ((paramActivity instanceof BaseActivity)))
        ((BaseActivity)paramActivity).requestPermissions(new SaveAlbumPermissionCallback(paramActivity, paramString), 101, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" });
      return;
    }
    saveImageToAlbum(paramActivity, paramString);
  }

  /**
   * Decoding with inJustDecodeBounds reads only the image header, which gives the MIME type
   * without loading the pixels. The row points at the file's own path, and date_modified is in
   * seconds, so 12345 ms becomes 12.
   */
  public static void saveImageToAlbum(Activity paramActivity, String paramString)
  {
    File localFile = new File(paramString);
    if (!localFile.exists())
    {
      ToastHelper.showToast(paramActivity, 2131692874, 1);
      return;
    }
    try
    {
      String str1 = FileNameHelper.getTitle(paramString);
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(paramString, localOptions);
      String str2 = localOptions.outMimeType;
      int i = ExifHelper.getOrientation(paramString);
      ContentValues localContentValues = new ContentValues(7);
      localContentValues.put("title", str1);
      localContentValues.put("_display_name", localFile.getName());
      localContentValues.put("date_modified", Long.valueOf(localFile.lastModified() / 1000L));
      localContentValues.put("mime_type", str2);
      localContentValues.put("orientation", Integer.valueOf(i));
      localContentValues.put("_data", paramString);
      localContentValues.put("_size", Long.valueOf(localFile.length()));
      // If the direct insert returns null, insertImage is tried instead. In both cases the success
      // toast follows unless an exception is thrown.
      if (paramActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues) == null)
        MediaStore.Images.Media.insertImage(paramActivity.getContentResolver(), paramString, str1, null);
      ToastHelper.showToast(paramActivity, 2131692877, 2);
      return;
    }
    catch (Exception localException)
    {
      ToastHelper.showToast(paramActivity, 2131692874, 1);
      return;
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      ToastHelper.showToast(paramActivity, 2131692874, 1);
    }
  }
}
