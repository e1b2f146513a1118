/*
 * Static helpers for the favorites feature: they compress and convert favorite records, resolve
 * display names and picture entries, format sizes and times, test category membership, and query
 * running tasks and network state. Most methods read a FavoriteData or its protobuf summary and
 * content messages, and several feed each other: getFavTime uses getSrcDisplayName, which uses
 * getGroupOrDiscussName, and compressAndSetRawData depends on compressHtmlContent returning its
 * input unchanged when it does not compress. The only shared state is the static author-name cache
 * filled by getAuthorDisplayName. Logging goes through four wrappers that differ only in the QLog
 * level they check.
 */
package com.belbebex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.INetEngine;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.TimeFormatterUtils;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import mqq.app.AppRuntime;

public final class Util
{
  private static final String TAG = "belbebex.Util";
  /**
   * Process-wide cache from "authorType_uin_groupId" to a resolved display name; this class only
   * adds entries and never removes them.
   */
  private static HashMap<String, String> sAuthorNameHashMap = new HashMap<String, String>();

  /**
   * Returns true only when NetworkUtil.i reports true and NetworkUtil.a returns 1 or 5; every
   * other type code returns false.
   */
  public static boolean canAutoTransData(AppRuntime runtime)
  {
    boolean connected = NetworkUtil.i(runtime.getApplication().getApplicationContext());
    boolean result = false;
    if (!connected)
      return result;
    switch (NetworkUtil.a(runtime.getApplication().getApplicationContext()))
    {
    default:
      return result;
    // Cases 5 and 1 fall out of the switch to the final return true, while the default returns
    // false.
    case 5:
    case 1:
    }
    return true;
  }

  /**
   * Logs at info level only when color-level logging is on; colorLog below does the same.
   */
  public static void clrLog(String tag, String msg)
  {
    if (QLog.isColorLevel())
      QLog.i(tag, 2, msg);
  }

  public static void colorLog(String tag, String msg)
  {
    if (QLog.isColorLevel())
      QLog.i(tag, 2, msg);
  }

  /**
   * Works only on type 8 records that have both a summary and content with raw data, and rewrites
   * them only when the gzip output is strictly shorter. For example, 300000 bytes that compress to
   * 40000 get stored compressed; input of 204800 bytes or less comes back unchanged, fails the
   * length test and leaves the record as it was.
   */
  public static void compressAndSetRawData(FavoriteData favData)
  {
    if (8 != favData.mType)
      return;
    if ((favData.getCollectionSummary() == null) || (favData.getCollectionContent() == null))
      return;
    if (!favData.getCollectionContent().rich_media_content.raw_data.has())
      return;
    byte[] origBytes = favData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8().getBytes();
    byte[] compressedBytes = compressHtmlContent(origBytes);
    if (compressedBytes.length < origBytes.length)
    {
      // content type 2 marks the raw data as gzip-compressed
      favData.getCollectionSummary().rich_media_summary.content_type.set(2);
      favData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(compressedBytes));
      return;
    }
    devLog("belbebex.Util", "compressAndSetRawData|no compress, do nothing. orig.len=" + origBytes.length + ",compress.len=" + compressedBytes.length);
  }

  /**
   * Returns null for null input, returns the same array for input up to 204800 bytes, and
   * otherwise returns the gzip bytes; any exception while compressing also returns the original
   * array.
   */
  public static byte[] compressHtmlContent(byte[] content)
  {
    if (content == null)
      return content;
    // only content larger than 200k is gzipped
    if (content.length <= 204800)
    {
      devLog("belbebex.Util", "compressHtmlContent|orgi.len less than 200k. len=" + content.length);
      return content;
    }
    try
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
      gzipStream.write(content);
      // Closing the gzip stream writes its trailer, so the byte array must be read after close or
      // the data would be incomplete.
      gzipStream.close();
      byte[] compressed = byteStream.toByteArray();
      usrLog("belbebex.Util", "compressHtmlContent|compressed. orig.len=" + content.length + ", compress.len=" + compressed.length);
      return compressed;
    }
    catch (Exception e)
    {
      usrLog("belbebex.Util", "compressHtmlContent|compress exp:" + e.getMessage());
    }
    return content;
  }

  /**
   * Logs at debug level only when develop-level logging is on, so its messages are dropped in
   * normal builds.
   */
  public static void devLog(String tag, String msg)
  {
    if (QLog.isDevelopLevel())
      QLog.d(tag, 4, msg);
  }

  /**
   * Picks the largest unit that keeps the value at least 1 and prints whole numbers without
   * decimals. For example, 2048 gives "2KB", 1536 gives "1.50KB", 3145728 gives "3MB", and
   * anything under 1024 gives "0KB"; sizes of a terabyte or more stay in TB.
   */
  public static String formatTotalSpace(long size)
  {
    StringBuilder builder = new StringBuilder();
    if (size < 1024L)
    {
      builder.append("0KB");
    }
    else if ((size >= 1024L) && (size < 1048576L))
    {
      if (size % 1024L == 0L)
        builder.append(size / 1024L + "KB");
      else
        builder.append(String.format("%.2fKB", new Object[] { Float.valueOf(size / 1024.0F) }));
    }
    else if ((size >= 1048576L) && (size < 1073741824L))
    {
      if (size % 1048576L == 0L)
        builder.append(size / 1048576L + "MB");
      else
        builder.append(String.format("%.2fMB", new Object[] { Float.valueOf(size / 1048576.0F) }));
    }
    else if ((size >= 1073741824L) && (size < 1099511627776L))
    {
      if (size % 1073741824L == 0L)
        builder.append(size / 1073741824L + "GB");
      else
        builder.append(String.format("%.2fGB", new Object[] { Float.valueOf(size / 1073741824.0F) }));
    }
    else if (size % 1099511627776L == 0L)
    {
      builder.append(size / 1099511627776L + "TB");
    }
    else
    {
      builder.append(String.format("%.2fTB", new Object[] { Float.valueOf(size / 1.0995116E12F) }));
    }
    return builder.toString();
  }

  /**
   * Resolves a name in this order: the anonymous string, the given name for uin 50000000, the
   * cache, a lookup by author type, the given name when the lookup is empty or just echoes the
   * uin, and finally the uin as text. Only non-empty names are cached. For example, type 2, uin
   * 12345 and group 678 use cache key "2_12345_678" and a troop-member lookup.
   */
  public static String getAuthorDisplayName(QfavAppInterface app, long authorType, long authorUin, String authorName, long groupId, String extra)
  {
    if (isAnonymousUin(authorUin))
      return BaseApplicationImpl.getContext().getString(2131689970);
    if ((authorUin == 50000000L) && (!android.text.TextUtils.isEmpty(authorName)))
      return authorName;
    try
    {
      String uin = String.valueOf(authorUin);
      String groupUin = String.valueOf(groupId);
      String cacheKey = authorType + "_" + uin + "_" + groupUin;
      if (sAuthorNameHashMap.containsKey(cacheKey))
        return sAuthorNameHashMap.get(cacheKey);
      String name;
      switch ((int)authorType)
      {
      case 1:
        name = app.getBuddyName(uin);
        break;
      case 2:
        name = app.getTroopMemberName(groupUin, uin);
        break;
      case 3:
        name = app.getDiscussMemberName(groupUin, uin);
        break;
      default:
        // Unknown author types skip the lookup, so the result rests on the passed name or the uin.
        name = "";
      }
      if ((android.text.TextUtils.isEmpty(name)) || (name.equals(uin)))
        name = authorName;
      if (!android.text.TextUtils.isEmpty(name))
      {
        sAuthorNameHashMap.put(cacheKey, name);
        authorName = name;
      }
      else
      {
        authorName = uin;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "Util:" + authorType + ":" + authorUin + ":" + authorName + ":" + groupId + ":" + extra);
    }
    return authorName;
  }

  /**
   * authorType is not used; the face is looked up by the uin as a string.
   */
  public static Bitmap getAuthorFaceBitmap(QfavAppInterface app, long authorType, long authorUin)
  {
    return app.getFaceBitmap("" + authorUin);
  }

  public static VelneliaCommonMessage.PicInfo findPicInfo(List<VelneliaCommonMessage.PicInfo> picList, String url, int[] result)
  {
    if ((url == null) || (picList == null) || (result == null) || (result.length < 2))
      return null;
    // result[0] carries an index hint in and the found index out; result[1] receives the size suffix of an http url
    int hintIndex = result[0];
    // Both outputs are reset before searching, so callers can treat -1 as not found or no size
    // suffix even when null is returned.
    result[1] = -1;
    result[0] = -1;
    if (url.startsWith("http://"))
    {
      if (!url.endsWith("/"))
      {
        try
        {
          int sepIndex = url.lastIndexOf('/') + 1;
          result[1] = Integer.parseInt(url.substring(sepIndex));
          url = url.substring(0, sepIndex);
        }
        catch (Exception e)
        {
          if (QLog.isColorLevel())
            QLog.e("belbebex.Util", 2, "findPicInfo|exp:" + e.getMessage());
        }
      }
      for (int i = 0; i < picList.size(); i++)
      {
        VelneliaCommonMessage.PicInfo info = picList.get(i);
        if ((info != null) && (info.uri.get().equalsIgnoreCase(url)))
        {
          result[0] = i;
          return info;
        }
      }
    }
    else if ((hintIndex >= 0) && (hintIndex < picList.size())
        && (((url.startsWith("file://")) && (new File(url.substring(7)).exists())) || (new File(url).exists())))
    {
      result[0] = hintIndex;
      return picList.get(hintIndex);
    }
    return null;
  }

  /**
   * Returns null for a null record; otherwise searches its picture list with the same rules and
   * outputs as the list overload.
   */
  public static VelneliaCommonMessage.PicInfo findPicInfo(FavoriteData favData, String url, int[] result)
  {
    if (favData == null)
      return null;
    return findPicInfo(favData.getPicInfoList(), url, result);
  }

  /**
   * Joins the trimmed title, subtitle and brief that are present, putting a newline only between
   * non-empty parts, so a summary with only a brief yields the brief with no leading newline.
   */
  public static String getSimpleTextSummaryFromRichMedia(VelneliaCommonMessage.RichMediaSummary summary)
  {
    StringBuilder builder = new StringBuilder();
    if (summary.title.has())
      builder.append(TextUtils.trim(summary.title.get()));
    if (summary.sub_title.has())
    {
      if (builder.length() > 0)
        builder.append("\n");
      builder.append(TextUtils.trim(summary.sub_title.get()));
    }
    if (summary.brief.has())
    {
      if (builder.length() > 0)
        builder.append("\n");
      builder.append(TextUtils.trim(summary.brief.get()));
    }
    return builder.toString();
  }

  /**
   * Builds the label from a string resource plus the formatted modify time, then adds two spaces
   * and the source name only when getSrcDisplayName returns non-empty text.
   */
  public static String getFavTime(QfavAppInterface app, FavoriteData favData)
  {
    String favTime = app.getApplication().getString(2131692027) + String.valueOf(TimeFormatterUtils.a(app.getApplication().getApplicationContext(), 3, favData.mModifyTime, false));
    String srcName = getSrcDisplayName(app, favData.mAuthorType, favData.mAuthorGroupId, favData.mAuthorGroupName);
    if (!android.text.TextUtils.isEmpty(srcName))
      favTime = favTime + "  " + srcName;
    return favTime;
  }

  /**
   * Returns "" for types other than 2 and 3, and falls back to defaultName when the lookup is
   * empty or only returns the id itself.
   */
  public static String getGroupOrDiscussName(QfavAppInterface app, long groupType, long groupId, String defaultName)
  {
    if ((groupType != 2L) && (groupType != 3L))
      return "";
    String uin = String.valueOf(groupId);
    String name;
    if (2L == groupType)
      name = app.getTroopName(uin);
    else
      name = app.getDiscussName(uin);
    if ((android.text.TextUtils.isEmpty(name)) || (name.equals(uin)))
      return defaultName;
    return name;
  }

  /**
   * The runtime must be a QfavAppInterface; any other runtime makes the cast throw
   * ClassCastException.
   */
  public static INetEngine getNetEngine(AppRuntime runtime, int engineType)
  {
    return ((QfavAppInterface)runtime).getNetEngine(engineType);
  }

  public static int getNetworkType(AppRuntime runtime)
  {
    return NetworkUtil.a(runtime.getApplication().getApplicationContext());
  }

  /**
   * Returns the cached file path when that file already exists; otherwise decodes the drawable and
   * passes it to ImageUtil.a with that file, returning the path if no exception is thrown.
   */
  public static String getPathFromDrawable(int resId)
  {
    String path = FavoriteFileUtil.getPicCachePath(resId);
    File file = new File(path);
    if (file.exists())
      return path;
    Resources resources = BaseApplicationImpl.getContext().getResources();
    try
    {
      ImageUtil.a(BitmapFactory.decodeResource(resources, resId), file);
      return path;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (QLog.isDevelopLevel())
        QLog.e("belbebex", 4, "exception: " + resId + "] save to file fail");
      // Both failure paths return "", so callers must test for an empty path rather than null.
      return "";
    }
    catch (OutOfMemoryError e)
    {
      usrLog("belbebex", "BitmapFactory.decodeResource OutOfMemoryError");
      return "";
    }
  }

  public static List<String> getRichMediaForwardInfo(FavoriteData favData, Context context)
  {
    List<String> infoList = new ArrayList<String>();
    VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
    if ((collectionSummary != null) && (collectionSummary.rich_media_summary.has()))
    {
      String text = getSimpleTextSummaryFromRichMedia(collectionSummary.rich_media_summary.get()).replace("\u0014", "");
      if ((android.text.TextUtils.isEmpty(text)) && (collectionSummary.rich_media_summary.pic_list.size() != 0))
        infoList.add(collectionSummary.rich_media_summary.pic_list.size() + context.getString(2131693699));
      else
        infoList.add(text);
      if (collectionSummary.rich_media_summary.pic_list.size() != 0)
      {
        int index = FavoriteFileUtil.chooseSuitableThumbnail(collectionSummary.rich_media_summary.pic_list.get());
        infoList.add(collectionSummary.rich_media_summary.pic_list.get(index).uri.get() + "140");
      }
    }
    return infoList;
  }

  /**
   * Types 2 and 3 get a type-specific string resource prefix before the group name, but an empty
   * name is returned as "" without the prefix; every other type returns defaultName unchanged.
   */
  public static String getSrcDisplayName(QfavAppInterface app, long authorType, long groupId, String defaultName)
  {
    String groupName = "";
    try
    {
      switch ((int)authorType)
      {
      case 2:
        groupName = getGroupOrDiscussName(app, authorType, groupId, defaultName);
        if (android.text.TextUtils.isEmpty(groupName))
          return groupName;
        return app.getApplication().getString(2131692013) + groupName;
      case 3:
        groupName = getGroupOrDiscussName(app, authorType, groupId, defaultName);
        if (android.text.TextUtils.isEmpty(groupName))
          return groupName;
        return app.getApplication().getString(2131692003) + groupName;
      default:
        return defaultName;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "Util:" + authorType + ":" + groupId + ":" + defaultName + ":");
    }
    return groupName;
  }

  /**
   * Category 7 and unknown values share the default resource id, and category 8 falls out of the
   * switch to the final return.
   */
  public static int getCategoryResId(int category)
  {
    switch (category)
    {
    case 7:
    default:
      return 2131690413;
    case 1:
      return 2131690420;
    case 2:
      return 2131690416;
    case 3:
      return 2131690414;
    case 4:
      return 2131690417;
    case 5:
      return 2131690423;
    case 6:
      return 2131690422;
    case -2:
      return 2131690421;
    case 8:
    }
    return 2131690419;
  }

  /**
   * Compares against "mounted", the value of Environment.MEDIA_MOUNTED.
   */
  public static boolean hasSDCard()
  {
    return Environment.getExternalStorageState().equals("mounted");
  }

  /**
   * Null and empty input are returned as they are; otherwise TextUtils.htmlEncode escapes
   * characters such as <, > and &, and both versions are logged at develop level.
   */
  public static String htmlContentEncode(String content)
  {
    if (android.text.TextUtils.isEmpty(content))
      return content;
    String encoded = android.text.TextUtils.htmlEncode(content);
    devLog("belbebex.Util", "htmlContentEncode|encode=" + encoded + ",  orig=" + content);
    return encoded;
  }

  public static boolean isActivityRunningInTop(Context context, String className)
  {
    return getTopRunningActivityClassName(context).equals(className);
  }

  /**
   * Only uin 80000000 counts as anonymous; getAuthorDisplayName tests it first.
   */
  public static boolean isAnonymousUin(long uin)
  {
    return uin == 80000000L;
  }

  /**
   * Type 2 always counts as a picture; otherwise only type 8 records not from another business
   * qualify. Content type 3 qualifies; an empty brief qualifies only with a non-empty picture
   * list, and a non-empty brief returns false.
   */
  public static boolean isPictureCategory(FavoriteData favData)
  {
    if (2 == favData.mType)
      return true;
    if ((8 != favData.mType) || (favData.isFromOtherBiz()))
      return false;
    VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
    if ((collectionSummary == null) || (!collectionSummary.rich_media_summary.has()))
      return false;
    VelneliaCommonMessage.RichMediaSummary summary = collectionSummary.rich_media_summary.get();
    if (3 == summary.content_type.get())
      return true;
    if (android.text.TextUtils.isEmpty(summary.brief.get()))
    {
      List<VelneliaCommonMessage.PicInfo> picList = favData.getPicInfoList();
      if ((picList == null) || (picList.isEmpty()))
        return false;
    }
    else if ((3L != favData.mCategory) || (!android.text.TextUtils.isEmpty(summary.brief.get())) || (!android.text.TextUtils.isEmpty(summary.sub_title.get())))
    {
      return false;
    }
    return true;
  }

  /**
   * Matches when the top class name contains either package fragment, so any activity under those
   * packages counts.
   */
  public static boolean isBelbeBexActivityRunningInTop(Context context)
  {
    String className = getTopRunningActivityClassName(context);
    boolean inTop = false;
    if (className.contains("cooperation.belbebex"))
      inTop = true;
    else if (className.contains("com.belbebex"))
      inTop = true;
    if (QLog.isColorLevel())
      QLog.i("belbebex.Util", 2, "isBelbeBexActivityRunningInTop=(" + inTop + "), className=" + className);
    return inTop;
  }

  /**
   * Checks every running task and returns true as soon as any task's top activity is the proxy
   * activity.
   */
  public static boolean isRunning(Context context)
  {
    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(Integer.MAX_VALUE);
    if (tasks != null)
    {
      for (ActivityManager.RunningTaskInfo task : tasks)
      {
        if (task.topActivity.getClassName().equals("cooperation.belbebex.QfavPluginProxyActivity"))
          return true;
      }
    }
    return false;
  }

  public static boolean isSameCategory(QfavAppInterface app, int category, FavoriteData favData)
  {
    return matchCategory(app, category, favData);
  }

  /**
   * True for a rich media summary with no title, no brief and exactly one picture, or a gallery
   * summary with exactly one picture.
   */
  public static boolean isSinglePic(FavoriteData favData)
  {
    VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
    if ((collectionSummary != null) && (collectionSummary.rich_media_summary.has()))
    {
      VelneliaCommonMessage.RichMediaSummary richSummary = collectionSummary.rich_media_summary.get();
      if ((android.text.TextUtils.isEmpty(richSummary.title.get())) && (android.text.TextUtils.isEmpty(richSummary.brief.get())) && (richSummary.pic_list.has()) && (richSummary.pic_list.size() == 1))
        return true;
    }
    if ((collectionSummary != null) && (collectionSummary.gallery_summary.has()))
    {
      VelneliaCommonMessage.GallerySummary gallerySummary = collectionSummary.gallery_summary.get();
      if ((gallerySummary.pic_list.has()) && (gallerySummary.pic_list.size() == 1))
        return true;
    }
    return false;
  }

  /**
   * The intent is started only when a context is given, and it is returned in both cases so a
   * caller without a context can start it.
   */
  public static Intent launchQQBrowser(Context context, String url, boolean forceInternal, long appShareId)
  {
    Intent intent = new Intent();
    intent.setClassName("com.tencent.qidianpre", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
    intent.putExtra("param_force_internal_browser", forceInternal);
    intent.putExtra("injectrecommend", false);
    intent.putExtra("url", url);
    intent.putExtra("appShareID", appShareId);
    intent.addFlags(603979776);
    if (context != null)
      context.startActivity(intent);
    return intent;
  }

  /**
   * Category 0 matches every record and unknown categories match none; categories 5, 6 and 8 test
   * mCategory and exclude records from other businesses, while -2 matches only those records.
   */
  public static boolean matchCategory(QfavAppInterface app, int category, FavoriteData favData)
  {
    switch (category)
    {
    default:
      return false;
    case -2:
      return favData.isFromOtherBiz();
    case 0:
      return true;
    case 1:
      return isPictureCategory(favData);
    case 2:
      return favData.mType == 3;
    case 3:
      return (favData.mType == 4) || (favData.mType == 9);
    case 4:
      return favData.mType == 6;
    case 5:
      return (favData.mCategory == 3L) && (!favData.isFromOtherBiz());
    case 6:
      return (favData.mCategory == 2L) && (!favData.isFromOtherBiz());
    case 8:
      return (favData.mCategory == 5L) && (!favData.isFromOtherBiz());
    }
  }

  /**
   * Returns false only for types 4, 7 and 9.
   */
  public static boolean needChangeTypeOnModify(int type)
  {
    return (type != 7) && (type != 4) && (type != 9);
  }

  /**
   * Returns "null" for a null argument and "" when building the text throws.
   */
  public static String picInfoToString(VelneliaCommonMessage.PicInfo picInfo)
  {
    if (picInfo == null)
      return "null";
    String str;
    try
    {
      str = "picid=" + picInfo.pic_id.get() + ",md5=" + FavoriteFileUtil.md5StringFromByteString(picInfo.md5.get()) + ",picType=" + picInfo.type;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      str = "";
    }
    return str;
  }

  /**
   * Null or empty input gives "", and longer text is cut to its first 500 characters.
   */
  public static String refineBrief(String brief)
  {
    if (android.text.TextUtils.isEmpty(brief))
      return "";
    if (brief.length() > 500)
      return brief.substring(0, 500);
    return brief;
  }

  /**
   * Script and style blocks are removed with their contents before the generic tag pattern runs,
   * or their code text would stay behind once the tags were gone; flag 2 is
   * Pattern.CASE_INSENSITIVE. A null html throws NullPointerException.
   */
  public static String delHTMLTag(String html)
  {
    String str = new String(html);
    Matcher scriptMatcher = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", 2).matcher(str);
    str = scriptMatcher.replaceAll("");
    Matcher styleMatcher = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", 2).matcher(str);
    str = styleMatcher.replaceAll("");
    Matcher tagMatcher = Pattern.compile("<[^>]+>", 2).matcher(str);
    return tagMatcher.replaceAll("").trim();
  }

  // reads an int as an unsigned 32-bit value
  public static long uint32(int value)
  {
    // For example, -1 becomes 4294967295 instead of staying negative.
    return value & 0xffffffffL;
  }

  /**
   * Logs at info level without checking any log level first, so these messages always reach QLog.
   */
  public static void usrLog(String tag, String msg)
  {
    QLog.i(tag, 1, msg);
  }

  /**
   * Records with a text or gallery summary are cloned as type 8 rich media records; the original
   * is not modified. Other records are replaced by one built from their draft when keepDraft is
   * false and a draft exists, and are returned unchanged otherwise.
   */
  public static FavoriteData translateFavData(FavoriteData favData, boolean keepDraft)
  {
    if (favData == null)
      return favData;
    VelneliaCommonMessage.CollectionSummary collectionSummary = favData.getCollectionSummary();
    if ((collectionSummary != null) && ((collectionSummary.text_summary.has()) || (collectionSummary.gallery_summary.has())))
    {
      // text and gallery favorites are converted into rich media ones
      FavoriteData newData = favData.clone();
      newData.mType = 8;
      VelneliaCommonMessage.CollectionSummary newSummary = new VelneliaCommonMessage.CollectionSummary();
      newData.setCollectionSummary(newSummary);
      VelneliaCommonMessage.CollectionContent newContent = null;
      // New content is created when the old record had content or for galleries, whose picture
      // must go into it; a text record without content gets only the summary.
      if ((favData.getCollectionContent() != null) || (collectionSummary.gallery_summary.has()))
      {
        newContent = new VelneliaCommonMessage.CollectionContent();
        newData.setCollectionContent(newContent);
      }
      VelneliaCommonMessage.RichMediaSummary richMediaSummary = new VelneliaCommonMessage.RichMediaSummary();
      VelneliaCommonMessage.RichMediaContent richMediaContent = new VelneliaCommonMessage.RichMediaContent();
      // A text summary is handled first, so a record with both summaries is converted as text.
      if (collectionSummary.text_summary.has())
      {
        richMediaSummary.brief.set(collectionSummary.text_summary.brief.get());
        newSummary.rich_media_summary.set(richMediaSummary);
        if (favData.getCollectionContent() != null)
        {
          VelneliaCommonMessage.CollectionContent oldContent = favData.getCollectionContent().get();
          if ((oldContent.text_content.has()) && (oldContent.text_content.get().data.has()))
          {
            VelneliaCommonMessage.RichMedia richMedia = new VelneliaCommonMessage.RichMedia();
            VelneliaCommonMessage.Section section = new VelneliaCommonMessage.Section();
            VelneliaCommonMessage.Item item = new VelneliaCommonMessage.Item();
            // The old text becomes one item of type 1 holding a paragraph, inside one section.
            item.item_type.set(1);
            VelneliaCommonMessage.Paragraph paragraph = new VelneliaCommonMessage.Paragraph();
            paragraph.content.set(oldContent.text_content.get().data.get());
            item.parag.set(paragraph);
            section.items.add(item);
            richMedia.sections.add(section);
            richMediaContent.rich_media.set(richMedia);
            newContent.rich_media_content.set(richMediaContent);
          }
        }
        return newData;
      }
      if (collectionSummary.gallery_summary.has())
      {
        // Only the first gallery picture is kept; the list must hold at least one picture or
        // get(0) throws.
        VelneliaCommonMessage.PicInfo picInfo = collectionSummary.gallery_summary.get().pic_list.get().get(0);
        richMediaSummary.pic_list.add(picInfo);
        newSummary.rich_media_summary.set(richMediaSummary);
        VelneliaCommonMessage.RichMedia richMedia = new VelneliaCommonMessage.RichMedia();
        VelneliaCommonMessage.Section section = new VelneliaCommonMessage.Section();
        VelneliaCommonMessage.Item item = new VelneliaCommonMessage.Item();
        // The picture becomes a single item of type 3 inside one section, and the summary gets the
        // same picture.
        item.item_type.set(3);
        item.pic_info.set(picInfo);
        section.items.add(item);
        richMedia.sections.add(section);
        richMediaContent.rich_media.set(richMedia);
        newContent.rich_media_content.set(richMediaContent);
        return newData;
      }
      return favData;
    }
    if ((!keepDraft) && (favData.getDraftsInfo() != null))
      return FavoriteFactory.createFavoriteData(favData.getDraftsInfo());
    return favData;
  }

  public static String getTopRunningActivityClassName(Context context)
  {
    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1);
    // With no tasks the result is "", which never contains the package names checked in
    // isBelbeBexActivityRunningInTop.
    if ((tasks != null) && (tasks.size() > 0))
      return tasks.get(0).topActivity.getClassName();
    return "";
  }
}
