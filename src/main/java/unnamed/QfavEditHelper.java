/*
 * Converts a favorite item between its editable HTML and the protocol-buffer draft it is saved as.
 * buildDraft scans the HTML's img tags to build a text brief and a picture list, keeps the file
 * infos the HTML still mentions, and writes the summary and raw HTML into the item's drafts info.
 * applyDraftsInfo later copies that draft back onto the item. getInnerHtml goes the other way: it
 * takes HTML from compatible content or raw data, escapes script, then rewrites img and object
 * tags for display. Tag rewriting goes through replaceTag, which pairs nested start and end tags
 * by depth; buildDraft expects getDraftsInfo() to be non-null, as initDraftsInfo leaves it.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class QfavEditHelper
{
  /**
   * The bracket group is a character class of whitespace, '*' and '|', so any run of those may
   * follow '<', and the tag name must be lowercase "img", unlike the case-insensitive
   * imgStartPattern.
   */
  public static final String imgTagPattern = "<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>";
  public static final String objectEndPattern = "<[\\s]*/[\\s]*[oO][bB][jJ][eE][cC][tT][\\s]*\\s*>";
  public static final String objectSelfClosePattern = "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*?/[\\s]*>";
  public static final String objectStartPattern = "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*>";
  /**
   * Holds the same three expressions as objectSelfClosePattern, objectStartPattern and
   * objectEndPattern, in the order buildTagPatterns returns for "object".
   */
  public static String[] objectPatterns = { "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*?/[\\s]*>", "<[\\s]*[oO][bB][jJ][eE][cC][tT][^>]*>", "<[\\s]*/[\\s]*[oO][bB][jJ][eE][cC][tT][\\s]*\\s*>" };
  private static final String logTag = "belbebex.QfavEditHelper";
  /**
   * Same self-closing, start, end order as objectPatterns, equal to what buildTagPatterns builds
   * for "img".
   */
  public static String[] imgPatterns = { "<[\\s]*[iI][mM][gG][^>]*?/[\\s]*>", "<[\\s]*[iI][mM][gG][^>]*>", "<[\\s]*/[\\s]*[iI][mM][gG][\\s]*\\s*>" };
  public static final String imgEndPattern = "<[\\s]*/[\\s]*[iI][mM][gG][\\s]*\\s*>";
  public static final String imgSelfClosePattern = "<[\\s]*[iI][mM][gG][^>]*?/[\\s]*>";
  public static final String imgStartPattern = "<[\\s]*[iI][mM][gG][^>]*>";

  public static FavoriteData buildDraft(QfavAppInterface app, Context context, FavoriteData data, String title, String contentHtml)
  {
    VelneliaCommonMessage.CollectionSummary summary = new VelneliaCommonMessage.CollectionSummary();
    VelneliaCommonMessage.RichMediaSummary rich = new VelneliaCommonMessage.RichMediaSummary();
    // Content type 1 marks raw_data as uncompressed HTML, which is how getInnerHtml reads type 1
    // back.
    rich.content_type.set(1);
    StringBuilder sb = new StringBuilder();
    ArrayList picList = new ArrayList();
    ArrayList fileList = new ArrayList();
    StringBuilder extractMd5 = new StringBuilder();
    // For type 8 items with file infos, img tags are rewritten through ImgTagReplacer first, so
    // the later scans and the stored raw data see the replaced markup.
    if ((data.mType == 8) && (data.getFileInfo() != null)) {
      contentHtml = replaceImgTags(contentHtml, data.getFileInfo());
    }
    // Only file infos whose fid still occurs in the HTML reach file_list, so files whose reference
    // was removed from the text drop out of the draft.
    collectFileInfos(data, contentHtml, fileList);
    // Fills sb with the brief of about 100 characters and picList with one PicInfo per img tag
    // that genPicInfo can build.
    extractSummary(data, contentHtml, sb, picList, extractMd5);
    data.mLocalPicPathList = "";
    // An empty brief leaves the field unset rather than set to an empty string.
    if (sb.length() > 0) {
      rich.brief.set(sb.toString());
    }
    rich.pic_list.set(picList);
    rich.title.set(TextUtils.isEmpty(title) ? "" : title);

    // original_uri and publisher are carried over from the item's current summary when non-empty,
    // since the editor only supplies title and HTML.
    if ((data.getCollectionSummary() != null) && (data.getCollectionSummary().rich_media_summary != null) && (data.getCollectionSummary().rich_media_summary.has())) {
      VelneliaCommonMessage.RichMediaSummary summaryOld = data.getCollectionSummary().rich_media_summary;
      if (!TextUtils.isEmpty((CharSequence)summaryOld.original_uri.get())) {
        rich.original_uri.set((String)summaryOld.original_uri.get());
      }
      if (!TextUtils.isEmpty((CharSequence)summaryOld.publisher.get())) {
        rich.publisher.set((String)summaryOld.publisher.get());
      }
    }

    summary.rich_media_summary.set(rich);

    // Clearing before set makes the new summary replace the old one outright.
    data.getDraftsInfo().collection.summary.clear();
    data.getDraftsInfo().collection.summary.set(summary);
    VelneliaCommonMessage.CollectionContent content = new VelneliaCommonMessage.CollectionContent();
    VelneliaCommonMessage.RichMediaContent richContent = new VelneliaCommonMessage.RichMediaContent();
    // The same picList goes into both summary and content, so the n-th picture lines up with the
    // n-th img tag when replaceLocalPicPaths or replacePicUrls rewrite by position.
    richContent.pic_list.set(picList);
    richContent.file_list.set(fileList);
    // Empty HTML is stored as a zero-length byte string; getBytes uses the platform charset, which
    // on Android is UTF-8, matching the toStringUtf8 read in getInnerHtml.
    richContent.raw_data.set(ByteStringMicro.copyFrom(TextUtils.isEmpty(contentHtml) ? new byte[0] : contentHtml.getBytes()));
    content.rich_media_content.set(richContent);
    data.getDraftsInfo().content.set(content);

    return data;
  }

  /**
   * Walks the img tags in order, taking the text before each one and adding a placeholder per
   * image while fewer than 100 characters are collected. Text has comments and tags stripped and
   * five entities unescaped. Example: "ab<img src='x'>cd" gives "ab", the four-character
   * placeholder, then "cd", eight characters in all, plus one PicInfo for x.
   */
  public static void extractSummary(FavoriteData data, String contentHtml, StringBuilder sb, ArrayList<VelneliaCommonMessage.PicInfo> picList, StringBuilder extractMd5)
  {
    int txtLenMax = 100;
    int txtLenTmp = 0;
    int lastSumStart = 0, sumStart = 0, sumEnd = 0;
    // Stays true only while every text segment taken so far was empty; once any text is appended
    // it stays false.
    boolean bCanBeTitle = true;
    int allowLen = 0;

    Pattern p = Pattern.compile(imgTagPattern);
    Matcher m = p.matcher(contentHtml);
    while (m.find())
    {
      allowLen = txtLenMax - sb.length();
      if (allowLen > 0) {
        // Each segment runs from the previous tag's start to this tag's start, so it includes the
        // previous img tag, which the tag-stripping regex below removes.
        sumStart = m.start();
        String subHtml = contentHtml.substring(lastSumStart, sumStart);
        subHtml = subHtml.replaceAll("<!--[\\s\\S]*?-->", "");
        subHtml = subHtml.replaceAll("<[^>]*>", "");
        subHtml = unescapeHtml(subHtml);
        // Truncates to the remaining budget, e.g. allowLen 3 and segment "hello" appends "hel".
        txtLenTmp = subHtml.length() > allowLen ? allowLen : subHtml.length();
        sb.append(subHtml.subSequence(0, txtLenTmp).toString());
        if (bCanBeTitle) {
          bCanBeTitle = txtLenTmp <= 0;
        }
        // lastSumStart only moves while there is budget; after that the loop still collects
        // pictures but no more text.
        lastSumStart = sumStart;
      }
      sumEnd = m.end();
      String str = m.group();
      String url = extractAttribute(str, "(?i)src[\\s*|\\t*|\\r*|\\n*]*=");
      String name = extractAttribute(str, "(?i)name[\\s*|\\t*|\\r*|\\n*]*=");
      // A name of three numeric fields points at an entry of the item's existing pic_list;
      // anything else yields -1 and a fresh PicInfo is built from src.
      int secondField = parseSecondField(name);
      VelneliaCommonMessage.PicInfo pic = genPicInfo(data, secondField, url, extractMd5);
      if (pic != null) {
        picList.add(pic);
      }
      // The placeholder is added whenever there is any room, so the brief can end a little over
      // 100, e.g. 98 becomes 102.
      if (100 - sb.length() > 0)
        sb.append("[图片]");
    }
    allowLen = txtLenMax - sb.length();
    // sumEnd stays 0 when no img tag was found, so the whole HTML is taken as the trailing text.
    if ((allowLen > 0) && (sumEnd < contentHtml.length())) {
      String subHtml = contentHtml.substring(sumEnd);
      subHtml = subHtml.replaceAll("<!--[\\s\\S]*?-->", "");
      subHtml = subHtml.replaceAll("<[^>]*>", "");
      subHtml = unescapeHtml(subHtml);
      txtLenTmp = subHtml.length() > allowLen ? allowLen : subHtml.length();
      sb.append(subHtml.subSequence(0, txtLenTmp).toString());
      if (bCanBeTitle) {
        bCanBeTitle = txtLenTmp <= 0;
      }
    }
    // no text at all: leave the brief empty
    if (bCanBeTitle)
      sb.setLength(0);
  }

  private static void collectFileInfos(FavoriteData srcData, String html, ArrayList<Object> fileList)
  {
    // Only type 8 items carry file infos here; every other input leaves fileList untouched.
    if ((srcData == null) || (TextUtils.isEmpty(html)) || (fileList == null) || (srcData.mType != 8)) {
      return;
    }
    List<VelneliaCommonMessage.FileInfo> fileInfoList = srcData.getFileInfo();
    if (fileInfoList == null) {
      return;
    }
    ArrayList mdPics = new ArrayList();

    for (VelneliaCommonMessage.FileInfo fileInfo : fileInfoList) {
      String fid = fileInfo.fid.get();
      if (TextUtils.isEmpty(fid))
        continue;
      // A plain substring search over the whole HTML, so a fid found in any attribute or text
      // keeps the file; entries with an empty fid are skipped above.
      int posMd5 = html.indexOf(fid);
      if (posMd5 >= 0)
        fileList.add(fileInfo);
      else
        mdPics.add(fileInfo);
    }
  }
  /**
   * Handles only these five entities; "&amp;" is done last so "&amp;lt;" becomes "&lt;" and not
   * "<".
   */
  public static String unescapeHtml(String srcHtml){
    srcHtml = srcHtml.replaceAll("&nbsp;", " ");
    srcHtml = srcHtml.replaceAll("&lt;", "<");
    srcHtml = srcHtml.replaceAll("&gt;", ">");
    srcHtml = srcHtml.replaceAll("&quot;", "\"");
    srcHtml = srcHtml.replaceAll("&amp;", "&");
    return srcHtml;
  }

  /**
   * Rewrites the n-th img tag to a new img pointing at the local file of picList[n] at size 640,
   * falling back to FavConstants.defaultPicSrc when no local path exists. Matching is purely
   * positional, so picList must follow tag order; the name attribute comes from
   * FavImageSrcBuilder.buildPicName with the same index.
   */
  public static String replaceLocalPicPaths(QfavAppInterface app, FavoriteData data, String contentHtml, List<VelneliaCommonMessage.PicInfo> picList)
  {
    if ((TextUtils.isEmpty(contentHtml)) || (picList == null) || (picList.isEmpty())) {
      return contentHtml;
    }
    Matcher m = Pattern.compile(imgTagPattern).matcher(contentHtml);
    StringBuilder result = new StringBuilder();
    int idx = 0; int lastEnd = 0; String newTxt = null; String newLocalPath = null;
    while (m.find()) {
      result.append(contentHtml.substring(lastEnd, m.start()));
      // Tags past the end of picList are not appended at all; the text before them is kept.
      if (idx >= picList.size())
      {
        if (QLog.isColorLevel()) {
          QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|raw data pic num more than summary. discard:" + contentHtml.substring(m.start(), m.end()));
        }
      }
      else {
        newLocalPath = app.getFavoriteService().getPicLocalPath(data, (VelneliaCommonMessage.PicInfo)picList.get(idx), 640);
        newTxt = TextUtils.isEmpty(newLocalPath) ? FavConstants.defaultPicSrc : "file://" + newLocalPath;
        // Guards the case where the fallback constant is null, giving an empty src.
        if (newTxt == null)
          newTxt = "";
        // "%%" in the format produces the literal "100%" in the style attribute.
        newTxt = String.format("<img src=\"%s\"  style=\"max-width:100%%\" name=\"%s\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />", new Object[] { newTxt, FavImageSrcBuilder.buildPicName(data.getId(), idx, 640) });
        result.append(newTxt);
      }
      lastEnd = m.end();
      // idx counts every matched tag, including discarded ones, so it stays equal to the tag's
      // position.
      ++idx;
    }
    if (lastEnd < contentHtml.length()) {
      result.append(contentHtml.substring(lastEnd));
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex.QfavEditHelper", 4, result.toString());

    return result.toString();
  }

  /**
   * Same positional walk as replaceLocalPicPaths but emits bare img tags holding each PicInfo's
   * uri. For type 0 pictures, or uris under the collector prefix, "/0" is appended, or just "0"
   * when the uri already ends in "/": ".../abc" and ".../abc/" both become ".../abc/0". genPicInfo
   * gives new pictures type 1, so their uri stays unchanged unless it has that prefix.
   */
  public static String replacePicUrls(String contentHtml, List<VelneliaCommonMessage.PicInfo> picList)
  {
    if ((TextUtils.isEmpty(contentHtml)) || (picList == null) || (picList.isEmpty())) {
      return contentHtml;
    }
    Matcher m = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>").matcher(contentHtml);
    StringBuilder result = new StringBuilder();
    int idx = 0; int lastEnd = 0; String newTxt = null; String localUri = null;
    while (m.find()) {
      result.append(contentHtml.substring(lastEnd, m.start()));
      if (idx >= picList.size())
      {
        if (QLog.isColorLevel()) {
          QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|raw data pic num more than summary. discard:" + contentHtml.substring(m.start(), m.end()));
        }
      }
      else {
        localUri = ((VelneliaCommonMessage.PicInfo)picList.get(idx)).uri.get();
        if ((((VelneliaCommonMessage.PicInfo)picList.get(idx)).type.get() == 0) || (localUri.startsWith("http://shp.qpic.cn/collector")))
        {
          localUri = localUri + (localUri.endsWith("/") ? "0" : "/0");
        } else if (QLog.isColorLevel()) {
          QLog.w("belbebex.QfavEditHelper", 2, "replaceLocalPicPath|not qpic. idx=" + idx + ",type=" + ((VelneliaCommonMessage.PicInfo)picList.get(idx)).type.get() + ",url=" + localUri);
        }
        newTxt = String.format("<img src=\"%s\" />", new Object[] { localUri });
        result.append(newTxt);
      }
      lastEnd = m.end();
      ++idx;
    }
    if (lastEnd < contentHtml.length()) {
      result.append(contentHtml.substring(lastEnd));
    }
    if (QLog.isDevelopLevel())
      QLog.d("belbebex.QfavEditHelper", 4, result.toString());

    return result.toString();
  }

  /**
   * Returns the input unchanged when the HTML is empty, file is null, or fid, uuid and filename
   * are all empty; otherwise each self-closing or outermost paired object element is handed to a
   * FileObjectReplacer built from these values.
   */
  public static String updateFileObject(String sourceHtml, String fid, String uuid, String filename, VelneliaCommonMessage.FileInfo file)
  {
    if ((TextUtils.isEmpty(sourceHtml)) || (file == null)) {
      return sourceHtml;
    }
    if (QLog.isColorLevel()) {
      QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, param, id:" + fid + " md5:" + uuid + " name:" + filename);
    }
    if ((TextUtils.isEmpty(fid)) && (TextUtils.isEmpty(uuid)) && (TextUtils.isEmpty(filename))) {
      return sourceHtml;
    }
    if (QLog.isColorLevel()) {
      QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, update begin");
    }
    String target = "object";
    String html = replaceTag(sourceHtml, target, new FileObjectReplacer(fid, uuid, filename, file));

    return html;
  }

  // [0]: self-closing tag, [1]: start tag, [2]: end tag; the tag name is matched case-insensitively
  private static String[] buildTagPatterns(String tag)
  {
    String[] ret = null;
    if (TextUtils.isEmpty(tag)) {
      return ret;
    }
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTagPattern begin, tag:" + tag);
    ret = new String[3];

    StringBuilder pattern = new StringBuilder();
    pattern.append("<[\\s]*");
    String tagLower = tag.toLowerCase();
    String tagUpper = tag.toUpperCase();
    // Each character becomes a class of its lower and upper form, e.g. "img" gives "[iI][mM][gG]",
    // which is how the result equals imgPatterns and objectPatterns.
    for (int i = 0; i < tag.length(); ++i) {
      pattern.append("[");
      pattern.append(tagLower.charAt(i));
      pattern.append(tagUpper.charAt(i));
      pattern.append("]");
    }
    // The lazy "[^>]*?" stops at the first "/" that is followed only by optional whitespace and
    // ">".
    pattern.append("[^>]*?/[\\s]*>");
    ret[0] = pattern.toString();

    pattern.delete(0, pattern.length());
    pattern.append("<[\\s]*");
    for (int i = 0; i < tag.length(); ++i) {
      pattern.append("[");
      pattern.append(tagLower.charAt(i));
      pattern.append(tagUpper.charAt(i));
      pattern.append("]");
    }
    // This start form also matches self-closing tags, which is why replaceTag rewrites those first
    // and collects start tags from the result.
    pattern.append("[^>]*>");
    ret[1] = pattern.toString();

    pattern.delete(0, pattern.length());
    pattern.append("<[\\s]*/[\\s]*");
    for (int i = 0; i < tag.length(); ++i) {
      pattern.append("[");
      pattern.append(tagLower.charAt(i));
      pattern.append(tagUpper.charAt(i));
      pattern.append("]");
    }
    // Allows whitespace after "<", after "/" and before ">", e.g. "< / OBJECT >".
    pattern.append("[\\s]*\\s*>");
    ret[2] = pattern.toString();

    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTagPattern end, pattern:" + ret[0] + " " + ret[1] + " " + ret[2]);

    return ret;
  }

  /**
   * Works in two passes. First every self-closing tag is replaced in place. Then start and end
   * tags are found in the result: if there are no end tags each start tag is replaced on its own;
   * otherwise the counts must match and each outermost start-to-end span, nested tags included, is
   * replaced as one piece. Empty src, tag or replacer return src unchanged.
   */
  public static String replaceTag(String src, String tag, TagReplacer replacer)
  {
    if ((TextUtils.isEmpty(src)) || (replacer == null) || (TextUtils.isEmpty(tag))) {
      return src;
    }
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, src:" + src);
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, tag:" + tag);
    String[] tagPatterns = buildTagPatterns(tag);
    if ((tagPatterns == null) || (tagPatterns.length != 3)) {
      return src;
    }
    StringBuffer sb = new StringBuffer();
    Matcher m = Pattern.compile(tagPatterns[0]).matcher(src);
    while (m.find()) {
      String subStr = src.substring(m.start(), m.end());
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, find autoclose tag:" + subStr);
      String subStrNew = replacer.replace(subStr);
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, after replace:" + subStrNew);
      // quoteReplacement keeps any "$" or "\" in the replacer's output literal instead of being
      // read as group references.
      m.appendReplacement(sb, Matcher.quoteReplacement(subStrNew));
    }
    m.appendTail(sb);
    src = sb.toString();
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, after replace autoclosed tag:" + src);

    // Positions come from the string after pass one, since those replacements can change lengths.
    ArrayList listStart = findAllMatches(src, tagPatterns[1]);
    ArrayList listEnd = findAllMatches(src, tagPatterns[2]);
    // With no start tags the pass-one result is returned, so self-closing replacements still
    // apply.
    if ((listStart == null) || (listStart.size() == 0)) {
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, not found start tag");
      return src;
    }
    logPairList("listStart", listStart);
    logPairList("listEnd", listEnd);

    boolean bAutoClose = (listEnd == null) || (listEnd.size() == 0);
    if (bAutoClose)
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, is autoclose tag too");
    ArrayList listTarget = new ArrayList();

    if (bAutoClose)
    {
      listTarget.addAll(listStart);
    } else {
      ArrayList listAll = new ArrayList();
      Iterator it = listStart.iterator();
      while (it.hasNext()) {
        Pair p = (Pair)it.next();
        // Start entries are encoded as (start, -1) and end entries as (-1, end), so the sign of
        // first tells them apart after sorting.
        listAll.add(new Pair(p.first, Integer.valueOf(-1)));
      }
      it = listEnd.iterator();
      while (it.hasNext()) {
        Pair p = (Pair)it.next();
        listAll.add(new Pair(Integer.valueOf(-1), p.second));
      }
      logPairList("listAll", listAll);
      // Unequal counts return the pass-one result with no paired tags replaced.
      if (listStart.size() != listEnd.size()) {
        FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag, tag start and end not match!!!");
        return src;
      }

      // The walk below takes the sorted list as the order in which the tags appear.
      Collections.sort(listAll, new PairStartComparator());
      logPairList("listAllSort", listAll);

      // pair each outermost start tag with its matching end tag
      int count = 0; int start = 0;
      it = listAll.iterator();
      while (it.hasNext()) {
        // Depth example: starts at 0 and 10, ends finishing at 25 and 40 give counts 1, 2, 1, 0,
        // so one target (0, 40) and the inner object goes to the replacer inside the outer span.
        Pair p = (Pair)it.next();
        if (((Integer)p.first).intValue() >= 0) {
          count++;//start tag
          if (count == 1)
            start = ((Integer)p.first).intValue();
        }
        else
        {
          count--; //end tag
          // An end tag with no open start stops pairing; targets found before it are still
          // replaced.
          if (count < 0)
            break;
          if (count == 0) {
            Pair pStart = new Pair(Integer.valueOf(start), p.second);
            listTarget.add(pStart);
          }
        }
      }
    }

    logPairList("listTarget", listTarget);

    int lastEnd = 0;
    StringBuffer result = new StringBuffer();
    Iterator it = listTarget.iterator();
    while (it.hasNext()) {
      Pair p = (Pair)it.next();
      // Targets are disjoint and ascending, so the text between them is copied unchanged and
      // lastEnd only grows.
      if (((Integer)p.first).intValue() > lastEnd) {
        result.append(src.substring(lastEnd, ((Integer)p.first).intValue()));
      }
      // The replacer receives the whole span from the start tag through the closing tag, inner
      // content included.
      String newStr = replacer.replace(src.substring(((Integer)p.first).intValue(), ((Integer)p.second).intValue()));
      result.append(newStr);
      lastEnd = ((Integer)p.second).intValue();
    }
    if (lastEnd < src.length())
      result.append(src.substring(lastEnd));
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "replaceTag end:" + result.toString());
    return result.toString();
  }

  /**
   * Writes the pairs as "first-second;" on one debug line, or a fixed message for an empty or null
   * list.
   */
  private static void logPairList(String tag, List<Pair<Integer, Integer>> list) {
    if ((list == null) || (list.size() == 0)) {
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "dumpData, list is empty!");
      return;
    }

    StringBuilder msg = new StringBuilder();
    msg.append(tag).append(":");
    Iterator it = list.iterator();
    while (it.hasNext()) {
      Pair p = (Pair)it.next();
      msg.append(p.first).append("-").append(p.second).append(";");
    }
    FavoriteUtil.logDebug("belbebex.QfavEditHelper", msg.toString());
  }

  public static String replaceObjectTags(String src, List<VelneliaCommonMessage.FileInfo> fileList, List exDataList)
  {
    if ((TextUtils.isEmpty(src)) || (fileList == null) || (fileList.isEmpty())) {
      return src;
    }
    // No-op on empty src or file list; otherwise object elements are handed to ObjectTagReplacer
    // with both lists.
    return replaceTag(src, "object", new ObjectTagReplacer(fileList, exDataList));
  }

  public static String replaceImgTags(String src, List<VelneliaCommonMessage.FileInfo> fileList)
  {
    if ((TextUtils.isEmpty(src)) || (fileList == null) || (fileList.isEmpty())) {
      return src;
    }
    // Same as replaceObjectTags but for img elements, using ImgTagReplacer with the file list.
    return replaceTag(src, "img", new ImgTagReplacer(fileList));
  }

  // also used by the tag replacers of this package
  static Map<String, String> parseTopElementAttributes(String src)
  {
    // Returns null for empty input or when no tag is found, otherwise a map that may be empty.
    if (TextUtils.isEmpty(src)) {
      return null;
    }

    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTopElementAttributes begin:" + src);
    String tag = null;
    // Only the first "<...>" in src is examined, so attributes of nested elements are ignored.
    String pattern = "<[^>]*?>";
    Matcher m = Pattern.compile(pattern).matcher(src);
    if (m.find()) {
      tag = src.substring(m.start(), m.end());
    }
    if (TextUtils.isEmpty(tag)) {
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTopElementAttributes can not find tag");
      return null;
    }

    FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTopElementAttributes  find tag:" + tag);

    Map ret = new HashMap();
    // Values must be quoted with the same quote on both ends and hold at least one character, e.g.
    // id="a1" w='3' gives {id=a1, w=3}; unquoted values are not matched.
    pattern = "[\\w]+?[\\s]*=[\\s]*([\"']).+?\\1";
    m = Pattern.compile(pattern).matcher(tag);
    while (m.find()) {
      pattern = tag.substring(m.start(), m.end());
      int pos = pattern.indexOf('=');
      if (pos <= 0) {
        continue;
      }
      String key = pattern.substring(0, pos).trim();
      String value = pattern.substring(pos + 1).trim();
      // Drops the surrounding quotes; keys are lowercased, so a repeated key in any case keeps the
      // later value.
      value = value.substring(1, value.length() - 1);
      ret.put(key.toLowerCase(), value);
      FavoriteUtil.logDebug("belbebex.QfavEditHelper", "getTopElementAttributes  find attr, key:" + key + "  value:" + value);
    }

    return ret;
  }

  private static ArrayList<Pair<Integer, Integer>> findAllMatches(String input, String pattern) {
    // Null rather than an empty list for empty input; replaceTag treats both as nothing found.
    if ((TextUtils.isEmpty(input)) || (TextUtils.isEmpty(pattern))) {
      return null;
    }
    ArrayList list = new ArrayList();
    Matcher m = Pattern.compile(pattern).matcher(input);
    while (m.find()) {
      // Pairs are (start, end) of each non-overlapping match in ascending order.
      list.add(new Pair(Integer.valueOf(m.start()), Integer.valueOf(m.end())));
    }

    return list;
  }

  // also used by the tag replacers of this package
  static VelneliaCommonMessage.FileInfo findFileInfoById(List<VelneliaCommonMessage.FileInfo> fileInfos, String regular) {
    // Returns the first FileInfo whose fid equals the given string exactly, or null when none
    // match or inputs are empty.
    if ((fileInfos == null) || (fileInfos.size() == 0) || (TextUtils.isEmpty(regular))) {
      return null;
    }

    Iterator it = fileInfos.iterator();
    while (it.hasNext()) {
      VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo)it.next();
      if (regular.equals(fileInfo.fid.get())) {
        return fileInfo;
      }
    }
    return null;
  }
  private static VelneliaCommonMessage.PicInfo genPicInfo(FavoriteData item, int oldIndex, String filePath, StringBuilder extractMd5)
  {
    // Removes the file scheme so buildPicInfo and pic_id get a bare path.
    if (filePath.contains("file://")) {
      filePath = filePath.substring("file://".length());
    }
    VelneliaCommonMessage.PicInfo pic = null;
    // A negative index means a picture new to this edit: built from the path, with pic_id set to
    // the path and type 1.
    if (oldIndex < 0)
    {
      pic = FavoriteFactory.buildPicInfo(filePath, null, 0L, true);
      if (pic != null) {
        pic.pic_id.set(filePath);
        pic.type.set(1);
      }
    } else {
      List picList = null;
      VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
      if ((summary != null) && (summary.has()) && (summary.rich_media_summary != null) && (summary.rich_media_summary.has()) && (summary.rich_media_summary.pic_list != null) && (summary.rich_media_summary.pic_list.has()))
      {
        picList = summary.rich_media_summary.pic_list.get();
      }

      // An index beyond the item's current pic_list, or no list at all, falls back to building
      // from the path like a new picture.
      if ((picList == null) || (oldIndex >= picList.size()))
      {
        QLog.i("belbebex", 1, "genPicInfo : picList == null || oldIndex >= picList.size()");
        pic = FavoriteFactory.buildPicInfo(filePath, null, 0L, true);
        if (pic != null) {
          pic.pic_id.set(filePath);
          pic.type.set(1);
        }
      } else {
        // An in-range index reuses the existing PicInfo's data, keeping fields the HTML does not
        // carry.
        VelneliaCommonMessage.PicInfo oldPic = (VelneliaCommonMessage.PicInfo)picList.get(oldIndex);
        pic = new VelneliaCommonMessage.PicInfo();
        pic.set(oldPic);
      }

    }

    return pic;
  }

  // expects three numeric fields separated by '|', returns the middle one or -1
  public static int parseSecondField(String name) {
    int ret = -1;
    if (TextUtils.isEmpty(name)) {
      return ret;
    }

    String[] fields = name.split("\\|");
    if ((fields == null) || (fields.length != 3)) {
      return ret;
    }
    for (String field : fields) {
      // Every field must parse as an int, e.g. "3|12|0" gives 12, "3|x|0" and "1|2" give -1, and
      // "0|-5|1" gives -5, which genPicInfo treats as a new picture.
      try {
        Integer.valueOf(field);
      } catch (Exception e) {
        return ret;
      }
    }

    return Integer.valueOf(fields[1]).intValue();
  }

  public static String extractAttribute(String src, String fieldPattern)
  {
    // fieldPattern finds the attribute name and "="; the value is then read between the next two
    // quote characters, either kind closing it, e.g. src="a.png" gives "a.png".
    Matcher m = Pattern.compile(fieldPattern).matcher(src);
    if (m.find()) {
      int left = m.end();
      while (left < src.length()) {
        if ((src.charAt(left) == '\'') || (src.charAt(left) == '"')) {
          break;
        }
        ++left;
      }
      // With no quote after the match, the scan restarts at the end of the match.
      if (left >= src.length()) {
        left = m.end();
      }
      int right = left + 1;
      while (right < src.length()) {
        if ((src.charAt(right) == '\'') || (src.charAt(right) == '"')) {
          break;
        }
        ++right;
      }
      // No closing quote gives right = -1, so the check below returns an empty string.
      if (right >= src.length()) {
        right = -1;
      }
      if (right <= left)
      {
        QLog.i("belbebex", 1, "the format is wrong:" + src);
        return "";
      }
      String ret = src.substring(left + 1, right);

      if (!ret.contains("\u0014")) {
        ret = Html.fromHtml(ret).toString();
      }
      return ret.trim();
    }

    return "";
  }

  /**
   * URL-decodes as UTF-8; when decoding throws, e.g. on a malformed escape like "%zz", the result
   * of HtmlContentConverter.convert on the input is returned.
   */
  public static String decodeUrlString(String str) {
    try {
      str = URLDecoder.decode(str, "utf-8");
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "decodeString:" + str);
      }
      return str;
    } catch (Exception e) {
      String rst = HtmlContentConverter.convert(str, true);
      if (QLog.isColorLevel()) {
        QLog.i("belbebex", 2, "NewHtmlContent:" + rst);
      }
      e.printStackTrace();
      return rst;
    }
  }

  public static String replaceImgWithFace(String htmlContent) {
    int start = 0;
    StringBuilder result = new StringBuilder();
    Matcher m = Pattern.compile("<[\\s*|\\t*|\\r*|\\n*]*img[^>]*>").matcher(htmlContent);
    while (m.find())
    {
      int end = m.start();
      if (end > start) {
        result.append(htmlContent.subSequence(start, end));
      }

      // start moves past every tag, so text between tags is copied once whatever the tag becomes.
      start = m.end();
      String img = m.group();
      String id = extractAttribute(img, "(?i)id[\\s*|\\t*|\\r*|\\n*]*=");
      if (QLog.isDevelopLevel()) {
        QLog.i("belbebex", 4, "id:" + id);
      }
      id = id.trim();
      String facePrefix = "face";
      if (id.startsWith(facePrefix))
      {
        String[] fields = id.split("\\|");
        if (fields.length != 3) {
          result.append(img);
        } else if (fields[1].equals("sys")) {
          String sysTag = "";
          if (fields[2].startsWith("\u0014")) {
            sysTag = fields[2];
            result.append(sysTag);
            if (QLog.isColorLevel()) {
              QLog.i("belbebex", 2, "replaceImgTagToFace SysFace:" + sysTag);
            }

          }

        }
        else if (fields[1].equals("emoji"))
        {
          result.append(fields[2]);
          if (QLog.isColorLevel())
            QLog.i("belbebex", 2, "replaceImgTagToFace EmojiFace:" + fields[2]);
        }
        else
        {
          result.append(img);
        }
      } else {
        result.append(img);
      }

    }

    if (start < htmlContent.length()) {
      result.append(htmlContent.substring(start));
    }

    return result.toString();
  }

  /**
   * True only for a non-empty newV that differs from oldV; a null oldV counts as different, and
   * ("a", "") gives false.
   */
  public static boolean hasNewValue(String oldV, String newV)
  {
    if ((TextUtils.isEmpty(newV)) || (newV.equals(oldV))) {
      return false;
    }

    return true;
  }

  /**
   * Stores a snapshot of the item as a fresh full info on the item; buildDraft later replaces its
   * summary and content.
   */
  public static void initDraftsInfo(FavoriteData item)
  {
    VelneliaCommonMessage.CollectionFullInfo fullInfo = new VelneliaCommonMessage.CollectionFullInfo();
    VelneliaCommonMessage.Collection collection = VelneliaProtocol.toCollection(item, true);
    fullInfo.collection.set(collection);
    item.setDraftsInfo(fullInfo);
  }

  public static void applyDraftsInfo(FavoriteData item)
  {
    VelneliaCommonMessage.CollectionFullInfo fullInfo = item.getDraftsInfo();
    if (fullInfo == null) {
      return;
    }
    // Every supported type is saved as type 8; other types keep their own value.
    int type = FavoriteUtil.isSupportedType(item.mType) ? 8 : item.mType;
    item.mType = type;
    if (fullInfo.collection.summary.has())
      try {
        // Serialising and merging into a new message gives the item its own summary rather than
        // the draft's instance; a parse failure is only printed and the old summary stays.
        VelneliaCommonMessage.CollectionSummary summary = new VelneliaCommonMessage.CollectionSummary();
        item.setCollectionSummary((VelneliaCommonMessage.CollectionSummary)summary.mergeFrom(((VelneliaCommonMessage.CollectionSummary)fullInfo.collection.summary.get()).toByteArray()));
      } catch (InvalidProtocolBufferMicroException e) {
        e.printStackTrace();
      }
    // Content is applied only for type 8, so other types keep their existing content.
    if ((8 == type) && (fullInfo.content.has()))
      try {
        VelneliaCommonMessage.CollectionContent cc = new VelneliaCommonMessage.CollectionContent();
        item.setCollectionContent((VelneliaCommonMessage.CollectionContent)cc.mergeFrom(((VelneliaCommonMessage.CollectionContent)fullInfo.content.get()).toByteArray()));
      } catch (Exception e) {
        e.printStackTrace();
      }

    // Clearing compatible content makes getInnerHtml fall through to the new raw data instead of
    // stale compatible HTML.
    item.setCompatibleContent(null);
  }

  public static byte[] gunzip(byte[] gzipByte)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    GZIPInputStream gis = null;
    try {
      gis = new GZIPInputStream(new ByteArrayInputStream(gzipByte));
      byte[] buffer = new byte[2048];
      int offset = 0;
      // Reads in 2048-byte chunks; on an IOException whatever was decompressed so far, possibly
      // nothing, is returned instead of an exception.
      while ((offset = gis.read(buffer)) != -1)
        bos.write(buffer, 0, offset);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return bos.toByteArray();
  }

  public static String stripScript(String content)
  {
    if (!TextUtils.isEmpty(content)) {
      // Locale.US keeps the lowercasing independent of the device locale.
      String lower = content.toLowerCase(Locale.US);
      int beginSrcipt = lower.indexOf("<script");
      int endSrcipt = lower.indexOf("</script");
      if ((beginSrcipt > -1) || (endSrcipt > -1))
      {
        // Escapes the whole content through HtmlEscapes.escape instead of removing anything;
        // content with only a closing script tag is returned unchanged.
        if (beginSrcipt > -1)
        {
          content = HtmlEscapes.escape(content);
        }
      }
    }
    return content;
  }

  public static String getInnerHtml(QfavAppInterface app, FavoriteData item, boolean needBase64) {
    if (item == null) {
      return "";
    }
    String ret = null;
    // Compatible content is only used for the item's own category 3 items with content type 1 or
    // 2; when it is null the raw data below is tried.
    if ((!item.isFromOtherBiz()) && (item.mCategory == 3L))
    {
      VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
      if ((summary != null) && (summary.rich_media_summary.has())) {
        VelneliaCommonMessage.RichMediaSummary richSummary = (VelneliaCommonMessage.RichMediaSummary)summary.rich_media_summary.get();
        if (richSummary.content_type.has()) {
          int contentType = richSummary.content_type.get();
          if ((contentType == 1) || (contentType == 2)) {
            if (item.getCompatibleContent() != null) {
              ret = item.getCompatibleContent().html_content.get();
            } else {
              QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|compatible content null");
            }
          }
        }
      }
    }

    // Raw data is read for content types 1 and 2 and passed through stripScript.
    if (ret == null) {
      VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
      if ((summary != null) && (summary.rich_media_summary.has())) {
        VelneliaCommonMessage.RichMediaSummary richSummary = (VelneliaCommonMessage.RichMediaSummary)summary.rich_media_summary.get();
        if (richSummary.content_type.has()) {
          int contentType = richSummary.content_type.get();
          if ((contentType == 1) || (contentType == 2)) {
            VelneliaCommonMessage.CollectionContent content = item.getCollectionContent();
            if (content != null) {
              if ((content.rich_media_content.has()) && (content.rich_media_content.raw_data.has())) {
                ByteStringMicro bs = content.rich_media_content.raw_data.get();
                // content type 2 holds gzipped html
                if (contentType == 2) {
                  ret = stripScript(ByteStringMicro.copyFrom(gunzip(bs.toByteArray())).toStringUtf8());
                } else {
                  ret = stripScript(bs.toStringUtf8());
                }
              }
            } else {
              QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|html content null");
            }
          }
        }
      }
    }

    if (ret != null) {
      // needBase64 picks HtmlImageResolver.resolveImages; otherwise img tags are rewritten
      // positionally to local paths from the item's pic list, then the result is post-processed.
      String html = HtmlImageResolver.postProcess(needBase64 ? HtmlImageResolver.resolveImages(app, item, ret) : replaceLocalPicPaths(app, item, ret, item.getPicInfoList()));
      // Object tags are replaced only when the content has a file_list field; the result then goes
      // to FaceTextUtils.buildImageText with the face img format.
      ret = FaceTextUtils.buildImageText((item != null) && (item.getCollectionContent() != null) && (item.getCollectionContent().rich_media_content != null) && (item.getCollectionContent().rich_media_content.file_list != null) ? replaceObjectTags(html, item.getFileInfo(), item.getFileExDataList()) : html, 22, "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"%s\\|%s\\|%s\"/>");
    }

    // Last source when nothing above produced HTML; an exception leaves ret null and the
    // empty-string fallback below applies.
    if ((ret == null) && (item.getCollectionContent() != null)) {
      try {
        ret = FavImageSrcBuilder.buildHtml(app, item, needBase64);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (QLog.isColorLevel()) {
      QLog.d("belbebex", 2, "getInnerHtmlFromData:html = " + ret);
    }
    if (TextUtils.isEmpty(ret)) {
      ret = "";
      QLog.e("belbebex.QfavEditHelper", 1, "getInnerHtmlFromData|htmlContent null. fav:" + item.toSimpleString());
    }

    return ret;
  }

  public static boolean isTextOnly(FavoriteData item) {
    boolean bTextOnly = false;
    // Type 1 is always text only; other types count as text only when their rich media summary has
    // no pictures, and an item with no summary gives false.
    if (item.mType == 1) {
      bTextOnly = true;
    }
    else if ((item.getCollectionSummary() != null) && (item.getCollectionSummary().rich_media_summary.has()))
    {
      VelneliaCommonMessage.RichMediaSummary richSummary = (VelneliaCommonMessage.RichMediaSummary)item.getCollectionSummary().rich_media_summary.get();
      if ((richSummary != null) && ((richSummary.pic_list == null) || (!richSummary.pic_list.has()) || (richSummary.pic_list.size() == 0)))
      {
        bTextOnly = true;
      }
    }

    return bTextOnly;
  }

  public static boolean isTitleChanged(FavoriteData item, String now)
  {
    boolean changed = false;
    if (item != null) {
      VelneliaCommonMessage.CollectionSummary summary = item.getCollectionSummary();
      // A null item gives false; with no summary any non-empty title is a change; otherwise the
      // stored title is compared with equals, so a null now counts as changed and "" matches an
      // empty stored title.
      if (((summary == null) && (!TextUtils.isEmpty(now))) || ((summary != null) && (!((VelneliaCommonMessage.RichMediaSummary)summary.rich_media_summary.get()).title.get().equals(now))))
        changed = true;
      else
        changed = false;
    }
    else {
      changed = false;
    }
    return changed;
  }
}
