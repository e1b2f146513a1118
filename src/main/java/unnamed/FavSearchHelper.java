/*
 * Matches a search query against one favorite item and turns the hit into Bundles for display.
 * matchFavorite tries the title, brief, note, publisher, content and label matchers in that order
 * and keeps the first FavSearchResult. When FavSearchResult.toBundle runs, resolveTitle,
 * resolveSourceName and the extras helpers derive the display text, source name, highlight range
 * and icon. runGlobalSearch drives a whole search: it registers a task with ConfigManager, posts
 * the search to the main looper, waits on a lock shared with the collector, and returns one Bundle
 * per result followed by an end-marker Bundle. Several helpers write back into the result they are
 * given (playable, sourceText, start, end).
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.GlobalSearcher$3;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage$GetCompatibleCollectionInfoMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$Item;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$Section;
import com.tencent.common.app.BaseApplicationImpl;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class FavSearchHelper {
  /**
   * Equals the type value that the switches below label as a link.
   */
  public static final int LINK_FAV_TYPE = 6;
  /**
   * Keys of the per-result Bundle built by FavSearchResult.toBundle and the extras helpers. Every
   * value under them is stored as a String, except KEY_DRAWABLE_BITMAP, which holds a byte array.
   * KEY_FAV_ID and KEY_MODIFY_TIME are also reused by the end marker that runGlobalSearch appends.
   */
  public static final String KEY_FAV_ID = "favID";
  public static final String KEY_TITLE = "title";
  public static final String KEY_FAV_SRC = "favSrc";
  public static final String KEY_MODIFY_TIME = "favModifyTime";
  public static final String KEY_FAV_TYPE = "favType";
  public static final String KEY_PLAYABLE = "playable";
  public static final String KEY_HIGHLIGHT_START = "highlightS";
  public static final String KEY_HIGHLIGHT_END = "highlightE";
  public static final String KEY_HIGHLIGHT_PART = "highlightPart";
  public static final String KEY_MATCH_MODE = "matchMode";
  public static final String KEY_AUTHOR_UIN = "favAuthorUin";
  public static final String KEY_AUTHOR_TYPE = "favAuthorType";
  public static final String KEY_DRAWABLE_URL = "drawableUrl";
  public static final String KEY_DRAWABLE_RES_ID = "drawableResId";
  public static final String KEY_DRAWABLE_BITMAP = "drawableBitmap";
  /**
   * Passed as the first argument to ellipsizeAround wherever a snippet is cut, always paired with
   * 14.
   */
  public static final int MAX_SNIPPET_LEN = 30;

  /**
   * Returns a new SearchTextFormatter on each call, so each search gets its own instance.
   */
  public static SpellingResolver createMatcher() {
    return new SearchTextFormatter();
  }

  /**
   * Picks a display name for where a favorite came from. Type-specific sources are tried first,
   * then the author's group label, then the author display name, then a fixed default string, so a
   * non-null result with a non-null favorite always yields a non-empty name. A null result or
   * favorite gives null. For link favorites the method also sets result.playable as a side effect.
   */
  public static String resolveSourceName(FavSearchResult result) {
    String name = null;

    if (result == null || result.favorite == null) {
      return name;
    }

    FavoriteData favorite = result.favorite;

    switch (favorite.mType) {
      case 6: { // link
        // A non-zero link type marks the item playable even when the publisher check below does
        // not.
        if (favorite.getCollectionSummary().link_summary.type.get() != 0) {
          result.playable = true;
        }

        // An empty publisher is reset to null so that the host fallback below runs.
        if (!TextUtils.isEmpty((name = favorite.getCollectionSummary().link_summary.publisher.get()))) {// 分享的音乐
          if ("QQ音乐".equals(name)) {// 分享的音乐
            result.playable = true;
          }
        } else {
          name = null;
        }

        if (name == null) {
          name = extractHost(favorite.getCollectionSummary().link_summary.uri.get());
          if (TextUtils.isEmpty(name)) {
            name = null;
          }
        }
        break;
      }
      case 8: { // rich media
        // Items for which isFromOtherBiz is true show a fixed string resource instead of their
        // publisher.
        if (favorite.isFromOtherBiz()) {
          name = BaseApplicationImpl.getContext().getString(2131496148);
        }
        if (name == null) {
          if (!TextUtils.isEmpty(name = favorite.getCollectionSummary().rich_media_summary.publisher.get())) {
          } else {
            name = null;
          }
        }
        if (name == null) {
          name = extractHost(favorite.getCollectionSummary().rich_media_summary.original_uri.get());
          if (TextUtils.isEmpty(name)) {
            name = null;
          }
        }
        break;
      }
    }

    // Empty strings from every source are turned into null so that each later fallback still
    // fires.
    if (name == null && !TextUtils.isEmpty(favorite.mAuthorGroupName)) {
      name = FavoriteUtil.getGroupLabel((QfavAppInterface) BaseApplicationImpl.getApplication().getAppInterface(), favorite.mAuthorType, favorite.mAuthorGroupId,
        favorite.mAuthorGroupName);
      if (TextUtils.isEmpty(name)) {
        name = null;
      }
    }
    if (name == null) {
      name = FavoriteUtil.getDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getAppInterface(), favorite.mAuthorType, favorite.mAuthorNumId,
        favorite.mAuthorStrId, favorite.mAuthorGroupId, favorite.mAuthorGroupName);
      if (TextUtils.isEmpty(name)) {
        name = null;
      }
    }
    // Reached only when every earlier source was empty or null.
    if (name == null) {
      name = "QQ收藏";
    }

    return name;
  }

  /**
   * Returns a URI string for the favorite's preview image, or null. For type 3 it is a file URI
   * built from a local path chosen by file type, and only if that file exists. For other types it
   * is the URI of the picture that UrlUtils.pickIndex selects from the picture list.
   */
  public static String getThumbnailUrl(FavoriteData favoriteData) {
    String url = null;
    if (favoriteData == null) return url;

    if (favoriteData.mType == 3) {
      String fileName = favoriteData.getCollectionSummary().file_summary.src_file_info.name.get();
      int fileType = FileNameUtil.getFileType(fileName);

      String realPath = UrlUtils.getFilePath(favoriteData);
      boolean hasThumbnail = !TextUtils.isEmpty(realPath);

      String localPath = "";
      // File type 0 prefers the local file path and falls back to getFilePath's result when the
      // local path is empty. Type 2 uses only the local path. Any other type gets an empty path;
      // new File("").exists() is false, so the URL stays null.
      if (fileType == 0) {
        localPath = UrlUtils.getLocalFilePath(favoriteData);
        if (hasThumbnail && TextUtils.isEmpty(localPath)) {
          localPath = realPath;
        }
      } else if (2 == fileType) {
        localPath = UrlUtils.getLocalFilePath(favoriteData);
      } else {
        localPath = "";
      }

      if (localPath != null) {
        File img = new File(localPath);
        if (img != null && img.exists()) {
          Uri uri = Uri.fromFile(img);
          url = uri.toString();
        }
      }
    } else {
      List<VelneliaCommonMessage$PicInfo> pics = favoriteData.getPicInfoList();
      // A null or empty picture list leaves the URL null.
      if (pics != null && !pics.isEmpty()) {
        url = pics.get(UrlUtils.pickIndex(pics)).uri.get();
      }
    }
    return url;
  }

  /**
   * Returns 0 only for null data. For type 3 the id comes from the file name through
   * UrlUtils.getFileIconRes, and type 8 keeps the generic id unless isFromOtherBiz is true.
   */
  public static int getDefaultIconRes(FavoriteData data) {
    int resId = 0;

    if (null == data) {
      return resId;
    }

    // generic icon unless the type has its own
    resId = 2130839562;
    switch (data.mType) {
      case 3:
        resId = UrlUtils.getFileIconRes(data.getCollectionSummary().file_summary.file_info.name.get());
        break;
      case 4:
      case 9:
        resId = 2130839563;
        break;
      case 8:
        if (data.isFromOtherBiz()) {
          resId = 2130839553;
        }
        break;
      case 7:
        resId = 2130839561;
        break;
      case 6:
        resId = 2130839560;
        break;
    }

    return resId;
  }

  private static byte[] getThumbnailBytes(FavoriteData data) {
    byte[] bytes = null;
    if (data == null) {
      return bytes;
    }

    switch (data.mType) {
      default:
        break;
    }

    return bytes;
  }

  public static String extractHost(String url) {
    String host = null;

    if (url != null) {
      String prefix = "://";
      int index = url.indexOf(prefix);
      if (index > 0) {
        int end = url.indexOf(':', index + prefix.length());
        int slash = url.indexOf('/', index + prefix.length());
        // If there is no colon, or a slash comes before the colon, the host ends at the slash; if
        // both are -1, end stays -1 and the rest of the string is taken.
        if (end == -1 || (slash != -1 && slash < end)) {
          end = slash;
        }
        if (end == -1) {
          host = url.substring(index + prefix.length());
        } else {
          host = url.substring(index + prefix.length(), end);
        }
      } else {
        try {
          URI uri = new URI("http://" + url);
          host = uri.getHost();
        } catch (URISyntaxException e) {
          host = null;
        }
      }
    }

    return host;
  }

  /**
   * Builds the title text for a result according to which field matched, ending with a fixed
   * default string when nothing non-empty is found; a null result gives null. The MATCH_NOTE and
   * MATCH_LABEL branches change result's sourceText, start and end. toBundle calls this method
   * before it writes the highlight range, so the Bundle carries the changed offsets, and each
   * further call on the same result prepends and shifts again.
   */
  public static String resolveTitle(FavSearchResult result) {
    String tips = null;

    if (result == null) {
      return tips;
    }

    switch (result.matchType) {
      // For an author match the title is built from the item's type instead of the hit text: a
      // location name or address, a file name, an audio note, a picture count or a title, each
      // with a fixed label when empty.
      case FavSearchResult.MATCH_AUTHOR:
        switch (result.favorite.mType) {
          case 1:
            tips = "文本";
            break;
          case 2:
            tips = "图片";
            break;
          case 7:
            tips = result.favorite.getCollectionSummary().location_summary.name.get();
            if (TextUtils.isEmpty(tips)) {
              tips = result.favorite.getCollectionSummary().location_summary.address.get();
            }
            if (TextUtils.isEmpty(tips)) {
              tips = "位置";
            }
            break;
          case 3:
            tips = result.favorite.getCollectionSummary().file_summary.file_info.name.get();
            break;
          case 4:
          case 9:
            tips = result.favorite.getCollectionSummary().audio_summary.note.get();
            if (TextUtils.isEmpty(tips)) {
              tips = "语音";
            } else
              tips = "备注：" + tips;
            break;
          case 8:
            if (FavoriteUtil.isImageType(result.favorite)) {
              // For example, 3 pictures give "3张图片", while one picture or none gives "图片".
              int n = result.favorite.getCollectionSummary().rich_media_summary.pic_list.size();
              if (n > 1) {
                tips = n + "张图片";
              } else
                tips = "图片";
            } else {
              tips = result.favorite.getCollectionSummary().rich_media_summary.title.get();
              if (TextUtils.isEmpty(tips)) {
                tips = result.favorite.getCollectionSummary().rich_media_summary.brief.get();
              }
            }
            break;
          case 6:
            tips = result.favorite.getCollectionSummary().link_summary.title.get();
            if (TextUtils.isEmpty(tips)) {
              tips = "链接";
            }
            break;
          case 5:
            tips = result.favorite.getCollectionSummary().video_summary.title.get();
            if (TextUtils.isEmpty(tips)) {
              tips = "视频";
            }
            break;
          default:
            break;
        }
        // character 20 marks a system face
        if (tips != null && -1 != tips.indexOf(20)) {
          tips = FaceTextUtils.encodeSysFaces(tips);
        }
        break;
      case FavSearchResult.MATCH_TITLE:
      case FavSearchResult.MATCH_BRIEF:
      case FavSearchResult.MATCH_CONTENT:
      default:
        // Cuts a snippet around the hit. Title, brief, content and any unknown match type share
        // this branch.
        tips = result.ellipsizeAround(MAX_SNIPPET_LEN, 14).sourceText;
        break;
      case FavSearchResult.MATCH_NOTE:
        if ((result.favorite.mType == 4) || (result.favorite.mType == 9)) {
          // shift the highlight past the prefix
          result.sourceText = "备注：" + result.sourceText;
          // The prefix is three characters long, so a hit at 0..2 in the note becomes 3..5 in the
          // prefixed text.
          result.start += 3;
          result.end += 3;
        }
        tips = result.ellipsizeAround(MAX_SNIPPET_LEN, 14).sourceText;
        break;
      case FavSearchResult.MATCH_LABEL:
        if ((result.favorite.mType == 4) || (result.favorite.mType == 9)) {
          tips = result.favorite.getCollectionSummary().audio_summary.note.get();
          if (!TextUtils.isEmpty(tips)) {
            tips = "备注：" + tips;
            // The text shown is the note rather than the label that matched, so the highlight
            // range is cleared to -1.
            result.end = -1;
            result.start = -1;
          } else {
            tips = "语音";
          }
        } else {
          tips = result.ellipsizeAround(MAX_SNIPPET_LEN, 14).sourceText;
        }
        break;
    }

    // Also covers null from an unknown type under MATCH_AUTHOR and an empty snippet.
    if (TextUtils.isEmpty(tips)) {
      tips = "未命名收藏";
    }

    return tips;
  }

  /**
   * Writes an author id and an author type string: the numeric id with type "1" when it is
   * positive, else the group id with type "2" when that is positive, else nothing.
   */
  static void putAuthorExtras(Bundle bundle, FavoriteData favoriteData) {
    if (favoriteData == null || bundle == null) {
      return;
    }
    if (favoriteData.mAuthorNumId > 0) {
      bundle.putString(KEY_AUTHOR_UIN, favoriteData.mAuthorNumId + "");
      bundle.putString(KEY_AUTHOR_TYPE, 1 + "");
    } else if (favoriteData.mAuthorGroupId > 0) {
      bundle.putString(KEY_AUTHOR_UIN, favoriteData.mAuthorGroupId + "");
      bundle.putString(KEY_AUTHOR_TYPE, 2 + "");
    }
  }

  /**
   * Puts at most one drawable key, taking the first source that yields a value: the thumbnail URL,
   * then a positive icon resource id, then thumbnail bytes.
   */
  static void putDrawableExtras(Bundle bundle, FavoriteData favoriteData) {
    if (favoriteData == null || bundle == null) {
      return;
    }
    String url = FavSearchHelper.getThumbnailUrl(favoriteData);
    if (!TextUtils.isEmpty(url)) {
      bundle.putString(KEY_DRAWABLE_URL, url);
      return;
    }

    int id = FavSearchHelper.getDefaultIconRes(favoriteData);
    if (id > 0) {
      bundle.putString(KEY_DRAWABLE_RES_ID, id + "");
      return;
    }

    byte[] bytes = FavSearchHelper.getThumbnailBytes(favoriteData);
    if (bytes != null) {
      bundle.putByteArray(KEY_DRAWABLE_BITMAP, bytes);
      return;
    }
  }

  /**
   * Returns the first hit in a fixed field order, so matchType reports the earliest field that
   * matched even when later fields also contain the text. For instance, a query found in both a
   * link's title and its publisher is reported as MATCH_TITLE. Null or empty text, or a null
   * favorite, gives null.
   */
  public static FavSearchResult matchFavorite(String text, FavoriteData favorite, boolean logd) {
    if (TextUtils.isEmpty(text) || favorite == null) {
      return null;
    }

    FavSearchResult result = null;

    result = matchByTitle(text, favorite, logd);

    if (result == null) {
      result = matchByBrief(text, favorite, logd);
    }
    if (result == null) {
      result = matchByNote(text, favorite, logd);
    }
    if (result == null) {
      result = matchByPublisher(text, favorite, logd);// 名称
    }
    if (result == null) {
      result = matchByContent(text, favorite, logd);
    }
    if (result == null) {
      result = matchByLabel(text, favorite, logd);
    }

    return result;
  }

  /**
   * Picks the title field by type; types without one search a null title. The field is searched
   * with a fresh matcher, and on a non-null hit list the first hit is copied into a MATCH_TITLE
   * result; otherwise the method returns null.
   */
  public static FavSearchResult matchByTitle(String text, FavoriteData favorite, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favorite || null == favorite.getCollectionSummary()) {
      return null;
    }
    FavSearchResult result = new FavSearchResult();

    String title = null;
    switch (favorite.mType) {
      case 3:
        title = favorite.getCollectionSummary().file_summary.file_info.name.get();
        break;
      case 8:
        title = favorite.getCollectionSummary().rich_media_summary.title.get();
        break;
      case 6:
        title = favorite.getCollectionSummary().link_summary.title.get();
        break;
      case 5:
        title = favorite.getCollectionSummary().video_summary.title.get();
        break;
      case 7:
        title = favorite.getCollectionSummary().location_summary.name.get();
        break;
      default:
        break;
    }

    List<SearchHit> sh = FavSearchMatcher.search(text, title, 0, 1, 31, FavSearchHelper.createMatcher());
    if (sh != null) {
      result.matchType = FavSearchResult.MATCH_TITLE;
      result.favorite = favorite;
      result.copyMatchFrom(sh.get(0));
    }
    return sh == null ? null : result;
  }

  /**
   * Same shape as matchByTitle, reading the brief of types 1, 8 and 6.
   */
  public static FavSearchResult matchByBrief(String text, FavoriteData favorite, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favorite || null == favorite.getCollectionSummary()) {
      return null;
    }
    FavSearchResult result = new FavSearchResult();
    String brief = null;
    switch (favorite.mType) {
      case 1:
        brief = favorite.getCollectionSummary().text_summary.brief.get();
        break;
      case 8:
        brief = favorite.getCollectionSummary().rich_media_summary.brief.get();
        break;
      case 6:
        brief = favorite.getCollectionSummary().link_summary.brief.get();
        break;
      default:
        break;
    }

    List<SearchHit> sh = FavSearchMatcher.search(text, brief, 0, 1, 31, FavSearchHelper.createMatcher());
    if (sh != null) {
      result.matchType = FavSearchResult.MATCH_BRIEF;
      result.favorite = favorite;
      result.copyMatchFrom(sh.get(0));
    }
    return sh == null ? null : result;
  }

  /**
   * Same shape again, over the note field of types 4, 9, 2, 7 and 5.
   */
  public static FavSearchResult matchByNote(String text, FavoriteData favoriteData, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favoriteData || null == favoriteData.getCollectionSummary()) {
      return null;
    }

    FavSearchResult result = new FavSearchResult();

    String note = null;
    switch (favoriteData.mType) {
      case 4:
      case 9:
        note = favoriteData.getCollectionSummary().audio_summary.note.get();
        break;
      case 2:
        note = favoriteData.getCollectionSummary().gallery_summary.notes.get();
        break;
      case 7:
        note = favoriteData.getCollectionSummary().location_summary.note.get();
        break;
      case 5:
        note = favoriteData.getCollectionSummary().video_summary.preview_pic_info.note.get();
        break;
    }

    List<SearchHit> sh = FavSearchMatcher.search(text, note, 0, 1, 31, FavSearchHelper.createMatcher());
    if (sh != null) {
      result.matchType = FavSearchResult.MATCH_NOTE;
      result.favorite = favoriteData;
      result.copyMatchFrom(sh.get(0));
    }
    return sh == null ? null : result;
  }

  /**
   * Searches name-like fields in turn and stops at the first that matches: the type's publisher or
   * its URL host, then the author group label when a group name is set, then the author display
   * name. playable is set on the result before matching, but the result is returned only on a
   * match.
   */
  public static FavSearchResult matchByPublisher(String text, FavoriteData favoriteData, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favoriteData || null == favoriteData.getCollectionSummary()) {
      return null;
    }

    FavSearchResult result = new FavSearchResult();
    List<SearchHit> sh = null;
    switch (favoriteData.mType) {
      case 6: {
        if (favoriteData.getCollectionSummary().link_summary.type.get() != 0) {
          result.playable = true;
        }

        String publisher = favoriteData.getCollectionSummary().link_summary.publisher.get();
        sh = FavSearchMatcher.search(text, publisher, 0, 1, 31, FavSearchHelper.createMatcher());
        // For these publisher values the URL host is not searched: the first value marks the item
        // playable, and the other two are only excluded from the host fallback.
        if ("QQ音乐".equals(publisher)) {// 分享的音乐
          result.playable = true;
        } else if (sh == null && !"应用分享".equals(publisher) && !"企鹅FM".equals(publisher)) {
          sh = FavSearchMatcher.search(text, extractHost(favoriteData.getCollectionSummary().link_summary.uri.get()), 0, 1,
            31, FavSearchHelper.createMatcher());
        }
        break;
      }
      case 8:
        if (favoriteData.isFromOtherBiz()) {
          sh = FavSearchMatcher.search(text, BaseApplicationImpl.getContext().getString(2131496148), 0, 1,
            31, FavSearchHelper.createMatcher());
        } else {
          sh = FavSearchMatcher.search(text, favoriteData.getCollectionSummary().rich_media_summary.publisher.get(), 0, 1,
            31, FavSearchHelper.createMatcher());
          if (sh == null) {
            sh = FavSearchMatcher.search(text, extractHost(favoriteData.getCollectionSummary().rich_media_summary.original_uri.get()), 0, 1,
              31, FavSearchHelper.createMatcher());
          }
        }
        break;
      default:
        break;
    }

    // Unlike in resolveSourceName, an empty but non-null group name still leads to a group label
    // search here.
    if (sh == null && favoriteData.mAuthorGroupName != null) {
      sh = FavSearchMatcher.search(text, FavoriteUtil.getGroupLabel((QfavAppInterface) BaseApplicationImpl.getApplication().getAppInterface(), favoriteData.mAuthorType,
        favoriteData.mAuthorGroupId, favoriteData.mAuthorGroupName), 0, 1, 31, FavSearchHelper.createMatcher());
    }

    if (sh == null) {
      sh = FavSearchMatcher.search(text, FavoriteUtil.getDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getAppInterface(), favoriteData.mAuthorType,
        favoriteData.mAuthorNumId, favoriteData.mAuthorStrId, favoriteData.mAuthorGroupId, favoriteData.mAuthorGroupName), 0, 1,
        31, FavSearchHelper.createMatcher());
    }

    if (sh != null) {
      result.matchType = FavSearchResult.MATCH_AUTHOR;
      result.favorite = favoriteData;
      result.copyMatchFrom(sh.get(0));
      // Storing the snippet in source makes toBundle show the matched text instead of calling
      // resolveSourceName.
      result.source = result.ellipsizeAround(MAX_SNIPPET_LEN, 14).sourceText;
    }
    return sh == null ? null : result;
  }

  /**
   * Searches the item's body. For type 1 that is the text content; for type 8 it is the paragraph
   * items of every section in order, then the HTML-stripped compatible content. It passes 3 as the
   * fifth search argument where the summary searches pass 31. Empty text, a null favorite, or any
   * other type gives null.
   */
  public static FavSearchResult matchByContent(String text, FavoriteData favoriteData, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favoriteData) {
      return null;
    }

    FavSearchResult result = new FavSearchResult();

    List<SearchHit> sh = null;
    VelneliaCommonMessage$CollectionContent collectionContent = favoriteData.getCollectionContent();
    switch (favoriteData.mType) {
      case 1:
        if (null != collectionContent) {
          sh = FavSearchMatcher.search(text, collectionContent.text_content.data.get(), 0, 1, 3,
            FavSearchHelper.createMatcher());
        }
        break;
      case 8:
        if (null != collectionContent) {
          List<VelneliaCommonMessage$Section> sections = collectionContent.rich_media_content.rich_media.sections.get();
          if (null != sections) {
            outer: for (VelneliaCommonMessage$Section section : sections) {
              List<VelneliaCommonMessage$Item> items = section.items.get();
              if (null != items) {
                for (VelneliaCommonMessage$Item item : items) {
                  // only paragraph items carry text
                  if (item.item_type.get() == 1) {
                    sh = FavSearchMatcher.search(text, item.parag.content.get(), 0, 1, 3,
                      FavSearchHelper.createMatcher());
                    if (null != sh) {
                      // The labeled break leaves both loops at the first matching paragraph, so
                      // later sections are not searched and the fallback below is skipped.
                      break outer;
                    }
                  }
                }
              }
            }
          }
        }

        // Also reached when the content or its sections are null.
        if (null == sh) {
          VelneliaCommonMessage$GetCompatibleCollectionInfoMsgRsp compatibleContent = favoriteData.getCompatibleContent();
          if (null != compatibleContent) {
            sh = FavSearchMatcher.search(text, FavoriteUtil.stripHtml(compatibleContent.html_content.get()), 0, 1,
              3, FavSearchHelper.createMatcher());
          }
        }

        break;
      default:
        break;
    }

    if (sh != null) {
      result.matchType = FavSearchResult.MATCH_CONTENT;
      result.favorite = favoriteData;
      result.copyMatchFrom(sh.get(0));
    }

    return sh == null ? null : result;
  }

  /**
   * Matches only when the query equals the type's label word exactly, then searches a display text
   * with no matcher. For example, a rich media item with 3 pictures and the query "图片" is searched
   * in "3张图片", and the hit is recorded as MATCH_LABEL. Types 3, 6, 7, non-image type 8 and unknown
   * types have no label and never match here.
   */
  public static FavSearchResult matchByLabel(String text, FavoriteData favoriteData, boolean logd) {
    if (TextUtils.isEmpty(text) || null == favoriteData) {
      return null;
    }

    FavSearchResult result = new FavSearchResult();

    List<SearchHit> sh = null;
    String alias = null;
    switch (favoriteData.mType) {
      case 3:
      case 7:
        alias = null;
        break;
      case 4:
      case 9:
        alias = "语音";
        break;
      case 8:
        if (FavoriteUtil.isImageType(favoriteData)) {
          int n = favoriteData.getCollectionSummary().rich_media_summary.pic_list.size();
          if (n > 1) {
            result.sourceText = n + "张图片";
          } else
            result.sourceText = "图片";
          alias = "图片";
        } else {
          alias = null;
        }
        break;
      case 6:
        alias = null;
        break;
      case 2:
        alias = "图片";
        break;
      case 5:
        alias = "视频";
        break;
      default:
        break;
    }

    if (text.equals(alias)) {
      // Keeps the picture-count text set above; other types display the label itself.
      if (result.sourceText == null)
        result.sourceText = alias;
      sh = FavSearchMatcher.search(text, result.sourceText, 0, 1, 1, null);
      if (sh != null) {
        result.matchType = FavSearchResult.MATCH_LABEL;
        result.favorite = favoriteData;
        result.copyMatchFrom(sh.get(0));
      }
    }

    return sh == null ? null : result;
  }

  /**
   * Runs a search through ConfigManager and blocks the caller until the search ends or the wait
   * times out. params must hold exactly four strings: key, count, starting timestamp and a
   * boolean. A non-numeric count or timestamp makes valueOf throw NumberFormatException, and an
   * empty key or a count below 1 returns null.
   */
  public static List runGlobalSearch(QfavAppInterface qav, String[] params) {
    if (qav == null || params == null || params.length != 4) {
      return null;
    }

    String key = params[0];
    int count = Integer.valueOf(params[1]);
    long iterator = Long.valueOf(params[2]);
    boolean local = Boolean.valueOf(params[3]);
    if (TextUtils.isEmpty(key) || count < 1) {
      return null;
    }

    ArrayList<FavSearchResult> results = new ArrayList<FavSearchResult>();
    Object lock = new Object();
    Bundle bundle = new Bundle();
    bundle.putString("search_params_key", key);
    // The fourth parameter is stored inverted under this key.
    bundle.putBoolean("search_params_iterator_querylocaldb", !local);
    bundle.putInt("search_params_req_cnt", count);
    bundle.putLong("search_params_iterator_timestamp", iterator);
    bundle.putBoolean("is_global_search", true);
    // The task id ties together the bundle, the collector and the later removeTask call.
    long taskId = ConfigManager.getInstance().addSearchTask(bundle);

    // The collector receives both the result list and the lock that this method waits on below.
    ResultCollector collector = new ResultCollector(results, lock);
    ConfigManager.getInstance().setCallback(taskId, collector);

    // The search starts on the main looper. If this method itself runs on the main thread, the
    // posted runnable cannot run until the wait below has timed out.
    new Handler(Looper.getMainLooper()).post(new GlobalSearcher$3(qav, bundle, collector));
    // wait for the search to end, at most 2.5 s
    try {
      synchronized (lock) {
        // The wait is skipped if the bundle already has search_params_end set. An interrupt simply
        // ends the wait.
        if (!bundle.getBoolean("search_params_end")) {
          lock.wait(2500L);
        }
      }
    } catch (InterruptedException e) {
    }
    // The task is removed before collecting, then one more wait of up to 50 ms follows before the
    // results are read.
    ConfigManager.getInstance().removeTask(taskId);
    try {
      synchronized (lock) {
        if (!bundle.getBoolean("search_params_end")) {
          lock.wait(50L);
        }
      }
    } catch (InterruptedException e) {
    }

    List result;
    // Results are read under the list's own monitor. The end marker's favID is -1 by default, and
    // -2 when the local search ended and either the boolean parameter was false or the remote
    // search also ended. Its modify time is the bundle's timestamp, or the one passed in if the
    // bundle has none.
    synchronized (results) {
      Bundle endBundle = new Bundle();
      endBundle.putString(FavSearchHelper.KEY_MODIFY_TIME, (bundle.getLong("search_params_iterator_timestamp", iterator)) + "");
      endBundle.putString(FavSearchHelper.KEY_FAV_ID, -1 + "");
      if (bundle.getBoolean("search_params_local_end")) {
        if (!local || bundle.getBoolean("search_params_remote_end")) {
          endBundle.putString(FavSearchHelper.KEY_FAV_ID, -2 + "");
        }
      }
      if (results.size() > 0) {
        result = new ArrayList<Bundle>(results.size());
        for (FavSearchResult r : results) {
          result.add(r.toBundle());
        }
      } else {
        // With no results the list still holds the end marker, so it is never empty.
        result = new ArrayList<Bundle>(1);
      }
      result.add(endBundle);// "finished" flag
    }
    return result;
  }
}
