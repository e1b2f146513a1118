/*
 * Builds Intents that carry an image, text, a structured message or a location, and launches a
 * forward screen with request code 103, which defaults to ForwardRecentActivity when no Intent is
 * given. When that screen returns, handleResult opens ChatActivity with the returned extras for
 * some forward types. saveToAlbum is separate: it registers an existing image file in the
 * MediaStore and shows a success or failure toast.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.mobileqq.activity.ChatActivity;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.activity.aio.ForwardUtils;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForwardHelper
{
  private static final String TAG = "belbebex|ActionSheetUtil";
  
  /**
   * A null Intent is replaced with one aimed at ForwardRecentActivity. A non-null Intent keeps its
   * own target and only gains the image extras.
   */
  public static void forwardImage(Activity paramActivity, String paramString1, String paramString2, Intent paramIntent)
  {
    Intent localIntent = paramIntent;
    if (paramIntent == null) {
      localIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    }
    sendImageForward(paramActivity, paramString1, paramString2, localIntent);
  }
  
  public static void sendImageForward(Activity paramActivity, String paramString1, String paramString2, Intent paramIntent)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("forward_type", 1);
    // When the source path is null or the file is missing, nothing is launched and the caller is
    // not told.
    if ((paramString1 != null) && (new File(paramString1).exists()))
    {
      // Build a thumbnail when none is given or the given one is missing
      if ((TextUtils.isEmpty(paramString2)) || (!new File(paramString2).exists()))
      {
        paramString2 = ImageUtil.getThumbPath(paramActivity, paramString1);
        ImageProcessor.createThumbnail(paramString1, paramString2, true, "");
      }
      // When the thumbnail still does not exist after the attempt to create it, the forward is
      // skipped silently. The source path is stored under both filepath and extra.
      if (new File(paramString2).exists())
      {
        localBundle.putBoolean("isFromShare", true);
        localBundle.putString("forward_thumb", paramString2);
        localBundle.putString("forward_filepath", paramString1);
        localBundle.putString("forward_extra", paramString1);
        localBundle.putBoolean("k_favorites", false);
        localBundle.putBoolean("isFromFavorites", true);
        paramIntent.putExtras(localBundle);
        paramActivity.startActivityForResult(paramIntent, 103);
      }
    }
  }
  
  // Splits the text into chunks of at most 3478 characters
  public static List splitText(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    // For a 7000-character string: chunk 0 is [0,3478), chunk 1 is [3478,6956), and chunk 2 is
    // [6956,7000). The loop ends when 7000 >= 7000, giving three chunks. An empty string gives a
    // list holding one empty string.
    for (int i = 0;; i++)
    {
      int j = Math.min(paramString.length() - i * 3478, 3478);
      localArrayList.add(paramString.substring(i * 3478, i * 3478 + j));
      if (i * 3478 + j >= paramString.length()) {
        return localArrayList;
      }
    }
  }
  
  public static void forwardText(Activity paramActivity, String paramString)
  {
    forwardText(paramActivity, paramString, null);
  }
  
  public static void forwardText(Activity paramActivity, String paramString, Intent paramIntent)
  {
    ArrayList localArrayList = new ArrayList();
    List localList1 = new ArrayList();
    List localList2 = splitText(paramString);
    // The full, unsplit text goes first in the first list and becomes the forward_text extra. The
    // chunks go into the composite list as text sections.
    localArrayList.add(paramString);
    for (Object localObject : localList2) {
      localList1.add(new ForwardUtils.Section_Text((String)localObject));
    }
    forwardCompositeList(paramActivity, localArrayList, localList1, paramIntent);
  }
  
  public static void forwardStructMsg(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, Intent paramIntent)
  {
    String str1 = paramString3;
    // An empty third argument is replaced with a resource string, and an empty second argument
    // becomes "" so that null is never passed on.
    if (TextUtils.isEmpty(paramString3)) {
      str1 = paramActivity.getString(2131494512);
    }
    String str2 = paramString2;
    if (TextUtils.isEmpty(paramString2)) {
      str2 = "";
    }
    String str3 = paramActivity.getString(2131496819, new Object[] { paramActivity.getString(2131494501) });
    String str4 = paramActivity.getString(2131494511);
    String str5 = paramActivity.getString(2131494501);
    StructMsgSender.send(paramActivity, 1001, 1, "struct_favorite", paramString5, str1, paramString1, str2, str3, paramString4, "web", null, null, null, " ", null, null, null, str4, str5, paramIntent, 103);
  }
  
  public static void forwardComposite(Activity paramActivity, List paramList, String paramString1, String paramString2)
  {
    String str1 = "";
    String str2 = "";
    // The first list entry fills the second argument of forwardStructMsg and the second entry
    // fills the third. A missing entry stays "", and forwardStructMsg then swaps an empty third
    // argument for its resource string.
    if (paramList.size() > 0) {
      str2 = (String)paramList.get(0);
    }
    if (paramList.size() > 1)
    {
      str1 = (String)paramList.get(1);
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "forwardComposite_StructMsg thumb = " + str1);
      }
    }
    forwardStructMsg(paramActivity, "", str2, str1, paramString1, paramString2, null);
  }
  
  /**
   * paramList2 is cast to ArrayList for putParcelableArrayListExtra, so callers must pass an
   * ArrayList of Parcelables. The forwardText overloads always pass one.
   */
  public static void forwardCompositeList(Activity paramActivity, List paramList1, List paramList2, Intent paramIntent)
  {
    Intent localIntent = paramIntent;
    if (paramIntent == null) {
      localIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    }
    localIntent.putExtra("forward_type", 10);
    // forward_text is set only when the first list has at least one entry.
    if (paramList1.size() > 0) {
      localIntent.putExtra("forward_text", (String)paramList1.get(0));
    } else if (paramList1.size() > 1) {
      localIntent.putExtra("forward_thumb", (String)paramList1.get(1));
    }
    localIntent.putExtra("isFromFavorites", true);
    localIntent.putParcelableArrayListExtra("forward_composite", (ArrayList)paramList2);
    paramActivity.startActivityForResult(localIntent, 103);
  }
  
  public static void forwardLocation(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, Intent paramIntent)
  {
    Intent localIntent = paramIntent;
    if (paramIntent == null) {
      localIntent = new Intent(paramActivity, ForwardRecentActivity.class);
    }
    // The thumbnail path is built from the two coordinates. For latitude "22.5" and longitude
    // "113.9" it is LOCATION_THUMB_PATH + "22.5_113.9.png". The fourth argument fills location,
    // location string and summary, and the third fills title.
    localIntent.putExtra("forward_type", -2).putExtra("forward_latitude", paramString1).putExtra("forward_longitude", paramString2).putExtra("forward_location", paramString4).putExtra("forward_location_string", paramString4).putExtra("forward_thumb", AppConstants.LOCATION_THUMB_PATH + paramString1 + "_" + paramString2 + ".png").putExtra("isFromFavorites", true).putExtra("title", paramString3).putExtra("summary", paramString4);
    paramActivity.startActivityForResult(localIntent, 103);
  }
  
  public static void saveToAlbum(Activity paramActivity, String paramString)
  {
    QLog.i("belbebex|ActionSheetUtil", 1, "saveToAlbum|" + paramString);
    File localFile = new File(paramString);
    // A missing file and any Exception or OutOfMemoryError during the insert both end in the same
    // failure toast.
    if (localFile.exists()) {
      try
      {
        String str1 = ByteUtil.getFileTitle(paramString);
        Uri localUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String str2 = UriUtil.getMimeType(paramActivity, str1);
        Uri localUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int i = ExifOrientationUtil.getOrientation(paramString);
        String str3 = localFile.getName();
        // The initial capacity of 7 matches the seven columns put below.
        ContentValues localContentValues = new ContentValues(7);
        localContentValues.put("title", str1);
        localContentValues.put("_display_name", str3);
        // File.lastModified is in milliseconds and the column takes seconds, so 5500 ms is stored
        // as 5.
        localContentValues.put("date_modified", Long.valueOf(localFile.lastModified() / 1000L));
        localContentValues.put("mime_type", str2);
        localContentValues.put("orientation", Integer.valueOf(i));
        localContentValues.put("_data", paramString);
        localContentValues.put("_size", Long.valueOf(localFile.length()));
        paramActivity.getContentResolver().insert(localUri2, localContentValues);
        QfavUtil.showToastMsg(paramActivity, 2131493077, 2);
      }
      catch (Exception|OutOfMemoryError e)
      {
        QfavUtil.showToastMsg(paramActivity, 2131493076, 1);
      }
    } else {
      QfavUtil.showToastMsg(paramActivity, 2131493076, 1);
    }
  }
  
  public static void handleResult(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Reacts only to request code 103 with RESULT_OK (-1) and a non-null result Intent.
    if ((paramInt1 != 103) || (paramInt2 != -1) || (paramIntent == null)) {
      return;
    }
    // A missing forward_type reads as Integer.MAX_VALUE and falls to default, as does type 1 for
    // images. Only location (-2), composite (10) and 1001 copy all returned extras into
    // ChatActivity and close the current activity.
    switch (paramIntent.getIntExtra("forward_type", Integer.MAX_VALUE))
    {
    case -2:
    case 10:
    case 1001:
      Intent localIntent = new Intent(paramActivity, ChatActivity.class);
      localIntent.putExtras(paramIntent);
      paramActivity.startActivity(localIntent);
      paramActivity.finish();
      break;
    default: 
      break;
    }
  }
}
