/*
 * Static helpers for a favorites feature: they format sizes and labels, resolve display and group
 * names through the app interface, inspect and reshape favorite records built from protocol
 * messages, and compress large rich-media payloads. Resolved display names are kept in the shared
 * static nameCache, which getDisplayName fills and nothing here clears. Several helpers build on
 * each other: getSourceLabel calls getGroupLabel, which calls getGroupName; findPicInfoInData
 * delegates to findPicInfo; compressRawData relies on compressBytes returning its input unchanged
 * when it does not compress. Three of the four logging helpers gate QLog output on the color or
 * develop level.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$GallerySummary;
import com.belbebex.protocal.VelneliaCommonMessage$Item;
import com.belbebex.protocal.VelneliaCommonMessage$Paragraph;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$RichMedia;
import com.belbebex.protocal.VelneliaCommonMessage$RichMediaContent;
import com.belbebex.protocal.VelneliaCommonMessage$RichMediaSummary;
import com.belbebex.protocal.VelneliaCommonMessage$Section;
import com.belbebex.protocal.VelneliaCommonMessage$TextContent;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import mqq.app.AppRuntime;

public final class FavoriteUtil
{
  // cache of resolved display names, keyed by "type_uin_groupId"
  private static HashMap<String, String> nameCache = new HashMap<String, String>();
  private static final String logTag = "belbebex.Util";

  /**
   * Returns "" for null or empty input, otherwise at most the first 500 chars; a 700-char string
   * comes back as its first 500.
   */
  public static String clampText(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return "";
    String str = paramString;
    if (paramString.length() > 500)
      str = paramString.substring(0, 500);
    return str;
  }

  /**
   * Masks the sign-extended int to its low 32 bits, so -1 becomes 4294967295 while non-negative
   * values stay the same.
   */
  public static long toUnsignedLong(int paramInt)
  {
    return paramInt & 0xFFFFFFFFL;
  }

  /**
   * Writes an info line at level 2 only when QLog reports the color level is on.
   */
  public static void logIfColor(String paramString1, String paramString2)
  {
    if (QLog.isColorLevel())
      QLog.i(paramString1, 2, paramString2);
  }

  /**
   * Picks the largest binary unit (steps of 1024) the value reaches, printing a whole number when
   * it divides exactly and two decimals otherwise; 2048 gives "2KB", 1536 gives "1.50KB", and
   * anything under 1024, negatives included, gives "0KB". Values from 1 TB up all stay in TB.
   */
  public static String formatSize(long paramLong)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (paramLong < 1024L)
      localStringBuilder.append("0KB");
    else if ((paramLong >= 1024L) && (paramLong < 1048576L))
    {
      // The %.2f formatting uses the default locale, so the decimal separator follows the device
      // setting.
      if (paramLong % 1024L == 0L)
        localStringBuilder.append(paramLong / 1024L + "KB");
      else
        localStringBuilder.append(String.format("%.2fKB", new Object[] { Float.valueOf((float)paramLong / 1024.0F) }));
    }
    else if ((paramLong >= 1048576L) && (paramLong < 1073741824L))
    {
      if (paramLong % 1048576L == 0L)
        localStringBuilder.append(paramLong / 1048576L + "MB");
      else
        localStringBuilder.append(String.format("%.2fMB", new Object[] { Float.valueOf((float)paramLong / 1048576.0F) }));
    }
    else if ((paramLong >= 1073741824L) && (paramLong < 1099511627776L))
    {
      if (paramLong % 1073741824L == 0L)
        localStringBuilder.append(paramLong / 1073741824L + "GB");
      else
        localStringBuilder.append(String.format("%.2fGB", new Object[] { Float.valueOf((float)paramLong / 1.0737418E09F) }));
    }
    else if (paramLong % 1099511627776L == 0L)
      localStringBuilder.append(paramLong / 1099511627776L + "TB");
    else
      localStringBuilder.append(String.format("%.2fTB", new Object[] { Float.valueOf((float)paramLong / 1.0995116E12F) }));
    return localStringBuilder.toString();
  }

  /**
   * Returns false only for type codes 7, 4 and 9; every other code, unknown ones included, counts
   * as supported.
   */
  public static boolean isSupportedType(int paramInt)
  {
    return (paramInt != 7) && (paramInt != 4) && (paramInt != 9);
  }

  /**
   * True when the rich-media summary has neither title nor brief and exactly one picture, or when
   * the gallery summary has exactly one picture; a null summary gives false.
   */
  public static boolean isSingleImageSummary(FavoriteData paramFavoriteData)
  {
    VelneliaCommonMessage$CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
    if ((localCollectionSummary != null) && (localCollectionSummary.rich_media_summary.has()))
    {
      VelneliaCommonMessage$RichMediaSummary localRichMediaSummary = (VelneliaCommonMessage$RichMediaSummary)localCollectionSummary.rich_media_summary.get();
      if ((TextUtils.isEmpty(localRichMediaSummary.title.get())) && (TextUtils.isEmpty(localRichMediaSummary.brief.get())) && (localRichMediaSummary.pic_list.has()) && (localRichMediaSummary.pic_list.size() == 1))
        return true;
    }
    if ((localCollectionSummary != null) && (localCollectionSummary.gallery_summary.has()))
    {
      VelneliaCommonMessage$GallerySummary localGallerySummary = (VelneliaCommonMessage$GallerySummary)localCollectionSummary.gallery_summary.get();
      if ((localGallerySummary.pic_list.has()) && (localGallerySummary.pic_list.size() == 1))
        return true;
    }
    return false;
  }

  /**
   * Resolves a name for uin paramLong2 by author type paramLong1: 1 asks buddy names, 2 troop
   * member names and 3 discuss member names within group paramLong3; other types skip the lookup
   * and go straight to the fallback.
   */
  public static String getDisplayName(QfavAppInterface paramQfavAppInterface, long paramLong1, long paramLong2, String paramString1, long paramLong3, String paramString2)
  {
    try
    {
      String str = "";
      String uin = String.valueOf(paramLong2);
      String groupId = String.valueOf(paramLong3);
      // The cache key joins type, uin and group, e.g. type 2, uin 10001, group 20002 gives
      // "2_10001_20002"; a hit returns at once, so a cached name wins over whatever fallback later
      // calls pass.
      String key = paramLong1 + "_" + uin + "_" + groupId;
      if (nameCache.containsKey(key))
        return (String)nameCache.get(key);
      switch ((int)paramLong1)
      {
      case 1:
        str = paramQfavAppInterface.getBuddyName(uin);
        break;
      case 2:
        str = paramQfavAppInterface.getTroopMemberName(groupId, uin);
        break;
      case 3:
        str = paramQfavAppInterface.getDiscussMemberName(groupId, uin);
        break;
      default:
        break;
      }
      // A lookup that comes back empty or just echoes the uin falls back to the caller's name
      // paramString1.
      if ((TextUtils.isEmpty(str)) || (str.equals(uin)))
        str = paramString1;
      // Only non-empty names are cached; when both lookup and fallback are empty the uin string is
      // returned uncached, so the next call looks it up again.
      if (!TextUtils.isEmpty(str))
        nameCache.put(key, str);
      else
        str = uin;
      // On success the result leaves through paramString1; if an exception is thrown before this
      // point, the caller's fallback name is returned as given.
      paramString1 = str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "Util:" + paramLong1 + ":" + paramLong2 + ":" + paramString1 + ":" + paramLong3 + ":" + paramString2);
    }
    return paramString1;
  }

  /**
   * Returns "" for author types other than 2 and 3; type 2 reads a troop name and 3 a discuss name
   * for the group id, falling back to paramString when the name is empty or equals the id.
   */
  public static String getGroupName(QfavAppInterface paramQfavAppInterface, long paramLong1, long paramLong2, String paramString)
  {
    String str;
    if ((paramLong1 != 2L) && (paramLong1 != 3L))
    {
      str = "";
    }
    else
    {
      String groupId = String.valueOf(paramLong2);
      if (2L == paramLong1)
        str = paramQfavAppInterface.getTroopName(groupId);
      else
        str = paramQfavAppInterface.getDiscussName(groupId);
      if ((TextUtils.isEmpty(str)) || (str.equals(groupId)))
        str = paramString;
    }
    return str;
  }

  /**
   * Prefixes the group name with a string resource chosen by type 2 or 3; an empty name stays
   * empty so no bare prefix is produced, and an exception returns the value built so far.
   */
  public static String getGroupLabel(QfavAppInterface paramQfavAppInterface, long paramLong1, long paramLong2, String paramString)
  {
    String str = "";
    try
    {
      switch ((int)paramLong1)
      {
      case 2:
        str = getGroupName(paramQfavAppInterface, paramLong1, paramLong2, paramString);
        if (!TextUtils.isEmpty(str))
          str = paramQfavAppInterface.getApplication().getString(2131494482) + str;
        break;
      case 3:
        str = getGroupName(paramQfavAppInterface, paramLong1, paramLong2, paramString);
        if (!TextUtils.isEmpty(str))
          str = paramQfavAppInterface.getApplication().getString(2131494481) + str;
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "Util:" + paramLong1 + ":" + paramLong2 + ":" + paramString + ":");
    }
    return str;
  }

  public static String getSourceLabel(QfavAppInterface paramQfavAppInterface, FavoriteData paramFavoriteData)
  {
    // The label starts with a string resource followed by mModifyTime formatted by TimeFormatter
    // in mode 3.
    String str = paramQfavAppInterface.getApplication().getString(2131494472) + String.valueOf(TimeFormatter.formatTime(paramQfavAppInterface.getApplication().getApplicationContext(), 3, paramFavoriteData.mModifyTime, false));
    String groupLabel = getGroupLabel(paramQfavAppInterface, paramFavoriteData.mAuthorType, paramFavoriteData.mAuthorGroupId, paramFavoriteData.mAuthorGroupName);
    // The group label is appended after two spaces only when one exists, so author types other
    // than 2 and 3 get the time part alone.
    if (!TextUtils.isEmpty(groupLabel))
      return str + "  " + groupLabel;
    return str;
  }

  public static Bitmap getAvatar(QfavAppInterface paramQfavAppInterface, long paramLong1, long paramLong2)
  {
    // Face bitmaps are looked up by the decimal string of paramLong2 alone.
    return paramQfavAppInterface.getFaceBitmap("" + paramLong2);
  }

  public static int getNetworkType(AppRuntime paramAppRuntime)
  {
    return NetworkUtil.getNetworkType(paramAppRuntime.getApplication().getApplicationContext());
  }

  /**
   * True only when the network is available and NetworkUtil reports type 5 or 1; any other type
   * gives false.
   */
  public static boolean isNetworkUsable(AppRuntime paramAppRuntime)
  {
    boolean bool = false;
    if (NetworkUtil.isNetworkAvailable(paramAppRuntime.getApplication().getApplicationContext()))
    {
      int i = NetworkUtil.getNetworkType(paramAppRuntime.getApplication().getApplicationContext());
      if ((i == 5) || (i == 1))
        bool = true;
    }
    return bool;
  }

  /**
   * Returns the cache path for drawable id paramInt, writing the decoded resource there the first
   * time; an existing file is reused as is, and a failed write returns "" instead of a path.
   */
  public static String getResourceFilePath(int paramInt)
  {
    String str = FavoriteHelper.getResourceCachePath(paramInt);
    File localFile = new File(str);
    if (!localFile.exists())
    {
      Bitmap localBitmap = BitmapFactory.decodeResource(BaseApplicationImpl.getContext().getResources(), paramInt);
      try
      {
        ImageUtil.a(localBitmap, localFile);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        if (QLog.isDevelopLevel())
          QLog.e("belbebex", 4, "exception: " + paramInt + "] save to file fail");
        str = "";
      }
    }
    return str;
  }

  /**
   * Joins whichever of title, sub_title and brief are set, each passed through
   * TextFormatter.formatText, inserting a newline only when text is already present; a summary
   * with only a brief gives just the brief.
   */
  public static String buildSummaryText(VelneliaCommonMessage$RichMediaSummary paramRichMediaSummary)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (paramRichMediaSummary.title.has())
      localStringBuilder.append(TextFormatter.formatText(paramRichMediaSummary.title.get()));
    if (paramRichMediaSummary.sub_title.has())
    {
      if (localStringBuilder.length() > 0)
        localStringBuilder.append("\n");
      localStringBuilder.append(TextFormatter.formatText(paramRichMediaSummary.sub_title.get()));
    }
    if (paramRichMediaSummary.brief.has())
    {
      if (localStringBuilder.length() > 0)
        localStringBuilder.append("\n");
      localStringBuilder.append(TextFormatter.formatText(paramRichMediaSummary.brief.get()));
    }
    return localStringBuilder.toString();
  }

  public static boolean isExternalStorageMounted()
  {
    // Compares the external storage state with the platform's "mounted" state string.
    return Environment.getExternalStorageState().equals("mounted");
  }

  public static HttpDownloader getNetEngine2(AppRuntime paramAppRuntime, int paramInt)
  {
    // The runtime must be a QfavAppInterface, or the cast throws ClassCastException.
    return ((QfavAppInterface)paramAppRuntime).getNetEngine(paramInt);
  }

  /**
   * Removes script and style blocks with their bodies first, then every remaining tag, matching
   * case-insensitively (flag 2); "<p>Hi<script>x</script></p>" becomes "Hi". Stripping plain tags
   * first would leave script and style bodies in the text.
   */
  public static String stripHtml(String paramString)
  {
    String str = new String(paramString);
    paramString = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", 2).matcher(str.toString()).replaceAll("");
    paramString = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", 2).matcher(paramString).replaceAll("");
    return Pattern.compile("<[^>]+>", 2).matcher(paramString).replaceAll("").trim();
  }

  /**
   * Returns an empty list unless there is a rich-media summary; otherwise the first entry is the
   * summary text and, when pictures exist, the second is the cover picture's uri with "140"
   * appended.
   */
  public static List<String> getSummaryTexts(FavoriteData paramFavoriteData, Context paramContext)
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    VelneliaCommonMessage$CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
    if ((localCollectionSummary != null) && (localCollectionSummary.rich_media_summary.has()))
    {
      // Every U+0014 character is removed from the joined summary text.
      String str = buildSummaryText((VelneliaCommonMessage$RichMediaSummary)localCollectionSummary.rich_media_summary.get()).replace("\u0014", "");
      // With no text but some pictures the count stands in for text: 3 pictures give "3" followed
      // by a string resource.
      if ((TextUtils.isEmpty(str)) && (localCollectionSummary.rich_media_summary.pic_list.size() != 0))
        localArrayList.add(localCollectionSummary.rich_media_summary.pic_list.size() + paramContext.getString(2131494519));
      else
        localArrayList.add(str);
      if (localCollectionSummary.rich_media_summary.pic_list.size() != 0)
      {
        // FavoriteHelper picks the cover, and its index is read back from the same pic_list.
        int i = FavoriteHelper.getCoverIndex(localCollectionSummary.rich_media_summary.pic_list.get());
        localArrayList.add(((VelneliaCommonMessage$PicInfo)localCollectionSummary.rich_media_summary.pic_list.get(i)).uri.get() + "140");
      }
    }
    return localArrayList;
  }

  /**
   * paramArrayOfInt is both input and output: slot 0 carries in an index used for file URLs and
   * carries out the matched index, slot 1 carries out a size parsed from an http URL. Null is
   * returned when any argument is null, the array is shorter than 2, or nothing matches.
   */
  public static VelneliaCommonMessage$PicInfo findPicInfo(List paramList, String paramString, int[] paramArrayOfInt)
  {
    if ((paramString != null) && (paramList != null) && (paramArrayOfInt != null) && (paramArrayOfInt.length >= 2))
    {
      int i = paramArrayOfInt[0];
      paramArrayOfInt[1] = -1;
      paramArrayOfInt[0] = -1;
      if (paramString.startsWith("http://"))
      {
        // a trailing numeric segment is the picture size; split it off before matching
        if (!paramString.endsWith("/"))
          try
          {
            int k = paramString.lastIndexOf(47);
            paramArrayOfInt[1] = Integer.parseInt(paramString.substring(k + 1));
            paramString = paramString.substring(0, k + 1);
          }
          catch (Exception localException)
          {
            if (QLog.isColorLevel())
              QLog.e("belbebex.Util", 2, "findPicInfo|exp:" + localException.getMessage());
          }
        // The first picture whose uri equals the trimmed URL ignoring case wins, so duplicates
        // resolve to the lowest index.
        for (int j = 0; j < paramList.size(); j++)
        {
          VelneliaCommonMessage$PicInfo localPicInfo = (VelneliaCommonMessage$PicInfo)paramList.get(j);
          if ((localPicInfo != null) && (localPicInfo.uri.get().equalsIgnoreCase(paramString)))
          {
            paramArrayOfInt[0] = j;
            return localPicInfo;
          }
        }
      }
      else if ((paramString.startsWith("file://")) && (i >= 0) && (i < paramList.size()) && (new File(paramString.substring("file://".length())).exists()))
      {
        paramArrayOfInt[0] = i;
        return (VelneliaCommonMessage$PicInfo)paramList.get(i);
      }
    }
    return null;
  }

  public static VelneliaCommonMessage$PicInfo findPicInfoInData(FavoriteData paramFavoriteData, String paramString, int[] paramArrayOfInt)
  {
    // A null record gives null without touching paramArrayOfInt.
    if (paramFavoriteData == null)
      return null;
    return findPicInfo(paramFavoriteData.getPicInfoList(), paramString, paramArrayOfInt);
  }

  /**
   * Builds an explicit intent for a browser activity in another package, carrying the URL and
   * whether the internal browser is forced; it is started only when paramContext is non-null and
   * is returned either way.
   */
  public static Intent openInternalBrowser(Context paramContext, String paramString, boolean paramBoolean)
  {
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.qqlite", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
    localIntent.putExtra("param_force_internal_browser", paramBoolean);
    localIntent.putExtra("injectrecommend", false);
    localIntent.putExtra("url", paramString);
    localIntent.addFlags(603979776);
    if (paramContext != null)
      paramContext.startActivity(localIntent);
    return localIntent;
  }

  /**
   * Type 2 is an image; a type 8 record not from another business counts when its summary
   * content_type is 3, or when its brief is empty and it holds at least one picture. Other types,
   * and type 8 without a rich-media summary, give false.
   */
  public static boolean isImageType(FavoriteData paramFavoriteData)
  {
    boolean bool = false;
    if (2 == paramFavoriteData.mType)
    {
      bool = true;
    }
    else if ((8 == paramFavoriteData.mType) && (!paramFavoriteData.isFromOtherBiz()))
    {
      VelneliaCommonMessage$CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
      if ((localCollectionSummary != null) && (localCollectionSummary.rich_media_summary.has()))
      {
        VelneliaCommonMessage$RichMediaSummary localRichMediaSummary = (VelneliaCommonMessage$RichMediaSummary)localCollectionSummary.rich_media_summary.get();
        if (3 == localRichMediaSummary.content_type.get())
        {
          bool = true;
        }
        else if (TextUtils.isEmpty(localRichMediaSummary.brief.get()))
        {
          List localList = paramFavoriteData.getPicInfoList();
          bool = (localList != null) && (!localList.isEmpty());
        }
        else if (3L == paramFavoriteData.mCategory)
        {
          bool = (TextUtils.isEmpty(localRichMediaSummary.brief.get())) && (TextUtils.isEmpty(localRichMediaSummary.sub_title.get()));
        }
      }
    }
    return bool;
  }

  /**
   * Maps type codes 1 through 7 to their own string resources; 8 leaves the switch and gets the
   * last resource, while every other code, 0 included, gets the default one.
   */
  public static int getTypeLabelRes(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return 2131494528;
    case 1:
      return 2131494529;
    case 2:
      return 2131494530;
    case 3:
      return 2131494531;
    case 4:
      return 2131494532;
    case 5:
      return 2131494533;
    case 6:
      return 2131494534;
    case 7:
      return 2131494535;
    case 8:
    }
    return 2131494537;
  }

  /**
   * Filter 0 accepts everything, 1 defers to isImageType, 2 to 4 require mType 3, 4 and 6, 5
   * accepts records from another business, 6 to 8 require mCategory 3, 2 and 5 from this business,
   * and unknown filters reject.
   */
  public static boolean matchesFilter(QfavAppInterface paramQfavAppInterface, int paramInt, FavoriteData paramFavoriteData)
  {
    boolean bool = true;
    switch (paramInt)
    {
    case 0:
      break;
    case 1:
      bool = isImageType(paramFavoriteData);
      break;
    case 2:
      if (paramFavoriteData.mType != 3)
        bool = false;
      break;
    case 3:
      if (paramFavoriteData.mType != 4)
        bool = false;
      break;
    case 4:
      if (paramFavoriteData.mType != 6)
        bool = false;
      break;
    case 5:
      bool = paramFavoriteData.isFromOtherBiz();
      break;
    case 6:
      // The break keeps bool true for a match; a miss falls through to set it false.
      if ((paramFavoriteData.mCategory == 3L) && (!paramFavoriteData.isFromOtherBiz()))
        break;
      bool = false;
      break;
    case 7:
      if ((paramFavoriteData.mCategory == 2L) && (!paramFavoriteData.isFromOtherBiz()))
        break;
      bool = false;
      break;
    case 8:
      if ((paramFavoriteData.mCategory == 5L) && (!paramFavoriteData.isFromOtherBiz()))
        break;
      bool = false;
      break;
    default:
      bool = false;
      break;
    }
    return bool;
  }

  /**
   * Gives the same result as matchesFilter for the same arguments.
   */
  public static boolean isFilterMatch(QfavAppInterface paramQfavAppInterface, int paramInt, FavoriteData paramFavoriteData)
  {
    return matchesFilter(paramQfavAppInterface, paramInt, paramFavoriteData);
  }

  /**
   * Returns "null" for a null picture and "" if building the text throws, so callers always get a
   * string for logging.
   */
  public static String describePicInfo(VelneliaCommonMessage$PicInfo paramPicInfo)
  {
    String str;
    if (paramPicInfo == null)
    {
      str = "null";
    }
    else
    {
      str = "";
      try
      {
        // The md5 bytes are turned into text by FavoriteHelper.md5ToString.
        str = "picid=" + paramPicInfo.pic_id.get() + ",md5=" + FavoriteHelper.md5ToString(paramPicInfo.md5.get()) + ",picType=" + paramPicInfo.type;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Reads the top activity's class name from the most recent running task, or "" when the task
   * list is null or empty.
   */
  public static String getTopActivityName(Context paramContext)
  {
    List localList = ((ActivityManager)paramContext.getSystemService("activity")).getRunningTasks(1);
    if ((localList != null) && (localList.size() > 0))
      return ((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity.getClassName();
    return "";
  }

  public static boolean isTopActivity(Context paramContext, String paramString)
  {
    // Exact, case-sensitive comparison against the full class name.
    return getTopActivityName(paramContext).equals(paramString);
  }

  public static boolean isQFavInForeground(Context paramContext)
  {
    String str = getTopActivityName(paramContext);
    boolean bool;
    // Substring match, so any class whose name contains either package text, at any position,
    // counts.
    if ((str.contains("cooperation.belbebex")) || (str.contains("com.belbebex")))
      bool = true;
    else
      bool = false;
    if (QLog.isColorLevel())
      QLog.i("belbebex.Util", 2, "isBelbeBexActivityRunningInTop=(" + bool + "), className=" + str);
    return bool;
  }

  /**
   * Same level check and log level as logIfColor.
   */
  public static void infoIfColor(String paramString1, String paramString2)
  {
    if (QLog.isColorLevel())
      QLog.i(paramString1, 2, paramString2);
  }

  /**
   * Debug output only at develop level, logged at level 4.
   */
  public static void debugIfDevelop(String paramString1, String paramString2)
  {
    if (QLog.isDevelopLevel())
      QLog.d(paramString1, 4, paramString2);
  }

  /**
   * Logs at level 1 with no level check.
   */
  public static void infoAlways(String paramString1, String paramString2)
  {
    QLog.i(paramString1, 1, paramString2);
  }

  /**
   * A record with a text or gallery summary comes back as a type 8 clone carrying a fresh
   * rich-media summary and content. Otherwise, when paramBoolean is false and drafts info exists,
   * a record rebuilt from the drafts is returned; in every other case the input itself is
   * returned, null included.
   */
  public static FavoriteData convertToRichMedia(FavoriteData paramFavoriteData, boolean paramBoolean)
  {
    if (paramFavoriteData != null)
    {
      VelneliaCommonMessage$CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
      if ((localCollectionSummary != null) && ((localCollectionSummary.text_summary.has()) || (localCollectionSummary.gallery_summary.has())))
      {
        // text and gallery favorites are rebuilt as a single-section rich media copy
        FavoriteData localFavoriteData = paramFavoriteData.clone();
        localFavoriteData.mType = 8;
        VelneliaCommonMessage$CollectionSummary localCollectionSummary2 = new VelneliaCommonMessage$CollectionSummary();
        localFavoriteData.setCollectionSummary(localCollectionSummary2);
        VelneliaCommonMessage$CollectionContent localCollectionContent;
        // Content is created when the old record has content or the summary is a gallery, so the
        // text branch writes to localCollectionContent only when old content exists and the
        // gallery branch always has it.
        if ((paramFavoriteData.getCollectionContent() == null) && (!localCollectionSummary.gallery_summary.has()))
        {
          localCollectionContent = null;
        }
        else
        {
          localCollectionContent = new VelneliaCommonMessage$CollectionContent();
          localFavoriteData.setCollectionContent(localCollectionContent);
        }
        VelneliaCommonMessage$RichMediaSummary localRichMediaSummary = new VelneliaCommonMessage$RichMediaSummary();
        VelneliaCommonMessage$RichMediaContent localRichMediaContent = new VelneliaCommonMessage$RichMediaContent();
        if (localCollectionSummary.text_summary.has())
        {
          // A text summary keeps only its brief; its text body becomes one section holding one
          // paragraph item of type 1.
          localRichMediaSummary.brief.set(localCollectionSummary.text_summary.brief.get());
          localCollectionSummary2.rich_media_summary.set(localRichMediaSummary);
          if (paramFavoriteData.getCollectionContent() != null)
          {
            VelneliaCommonMessage$CollectionContent localOldContent = (VelneliaCommonMessage$CollectionContent)paramFavoriteData.getCollectionContent().get();
            if ((localOldContent.text_content.has()) && (((VelneliaCommonMessage$TextContent)localOldContent.text_content.get()).data.has()))
            {
              VelneliaCommonMessage$RichMedia localRichMedia = new VelneliaCommonMessage$RichMedia();
              VelneliaCommonMessage$Section localSection = new VelneliaCommonMessage$Section();
              VelneliaCommonMessage$Item localItem = new VelneliaCommonMessage$Item();
              localItem.item_type.set(1);
              VelneliaCommonMessage$Paragraph localParagraph = new VelneliaCommonMessage$Paragraph();
              localParagraph.content.set(((VelneliaCommonMessage$TextContent)localOldContent.text_content.get()).data.get());
              localItem.parag.set(localParagraph);
              localSection.items.add(localItem);
              localRichMedia.sections.add(localSection);
              localRichMediaContent.rich_media.set(localRichMedia);
              localCollectionContent.rich_media_content.set(localRichMediaContent);
            }
          }
          paramFavoriteData = localFavoriteData;
        }
        else if (localCollectionSummary.gallery_summary.has())
        {
          // Only the first gallery picture is carried over, both into the summary and as a single
          // type 3 item; an empty pic_list makes get(0) throw.
          VelneliaCommonMessage$PicInfo localPicInfo = (VelneliaCommonMessage$PicInfo)((VelneliaCommonMessage$GallerySummary)localCollectionSummary.gallery_summary.get()).pic_list.get().get(0);
          localRichMediaSummary.pic_list.add(localPicInfo);
          localCollectionSummary2.rich_media_summary.set(localRichMediaSummary);
          VelneliaCommonMessage$RichMedia localRichMedia = new VelneliaCommonMessage$RichMedia();
          VelneliaCommonMessage$Section localSection = new VelneliaCommonMessage$Section();
          VelneliaCommonMessage$Item localItem = new VelneliaCommonMessage$Item();
          localItem.item_type.set(3);
          localItem.pic_info.set(localPicInfo);
          localSection.items.add(localItem);
          localRichMedia.sections.add(localSection);
          localRichMediaContent.rich_media.set(localRichMedia);
          localCollectionContent.rich_media_content.set(localRichMediaContent);
          paramFavoriteData = localFavoriteData;
        }
      }
      else if ((!paramBoolean) && (paramFavoriteData.getDraftsInfo() != null))
      {
        // Drafts are rebuilt through FavoriteFactory.fromCollectionInfo.
        paramFavoriteData = FavoriteFactory.fromCollectionInfo(paramFavoriteData.getDraftsInfo());
      }
    }
    return paramFavoriteData;
  }

  /**
   * Acts only on type 8 records with summary, content and raw_data set; it swaps in the gzip form
   * and sets content_type 2 only when that is shorter, which can happen only for payloads above
   * 204800 bytes since smaller ones come back unchanged.
   */
  public static void compressRawData(FavoriteData paramFavoriteData)
  {
    if ((8 == paramFavoriteData.mType) && (paramFavoriteData.getCollectionSummary() != null) && (paramFavoriteData.getCollectionContent() != null) && (paramFavoriteData.getCollectionContent().rich_media_content.raw_data.has()))
    {
      // raw_data is decoded as UTF-8 and re-encoded with the platform default charset before
      // compression.
      byte[] arrayOfByte1 = paramFavoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8().getBytes();
      byte[] arrayOfByte2 = compressBytes(arrayOfByte1);
      // Equal length means compressBytes returned its input, so the record is left alone and only
      // a debug line is written.
      if (arrayOfByte2.length < arrayOfByte1.length)
      {
        paramFavoriteData.getCollectionSummary().rich_media_summary.content_type.set(2);
        paramFavoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(arrayOfByte2));
      }
      else
      {
        debugIfDevelop("belbebex.Util", "compressAndSetRawData|no compress, do nothing. orig.len=" + arrayOfByte1.length + ",compress.len=" + arrayOfByte2.length);
      }
    }
  }

  /**
   * Gzips only arrays longer than 204800 bytes; smaller or null input, and any compression
   * exception, return the same array, so callers compare lengths to tell whether compression
   * happened.
   */
  public static byte[] compressBytes(byte[] paramArrayOfByte)
  {
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 204800))
      try
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
        localGZIPOutputStream.write(paramArrayOfByte);
        // close() must run before toByteArray() so the gzip trailer is flushed into the buffer.
        localGZIPOutputStream.close();
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        infoAlways("belbebex.Util", "compressHtmlContent|compressed. orig.len=" + paramArrayOfByte.length + ", compress.len=" + arrayOfByte.length);
        return arrayOfByte;
      }
      catch (Exception localException)
      {
        infoAlways("belbebex.Util", "compressHtmlContent|compress exp:" + localException.getMessage());
        return paramArrayOfByte;
      }
    if (paramArrayOfByte != null)
      debugIfDevelop("belbebex.Util", "compressHtmlContent|orgi.len less than 200k. len=" + paramArrayOfByte.length);
    return paramArrayOfByte;
  }

  /**
   * Escapes characters such as <, >, & and quotes via TextUtils.htmlEncode; null or empty input is
   * returned unchanged.
   */
  public static String htmlEncodeContent(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      String str = TextUtils.htmlEncode(paramString);
      debugIfDevelop("belbebex.Util", "htmlContentEncode|encode=" + str + ",  orig=" + paramString);
      return str;
    }
    return paramString;
  }
}
