/*
 * Matches a search keyword against favorite items and packages the hits as Bundles for a global
 * search. matchAll tries six field matchers in a fixed priority. Each fills a SearchResult whose
 * matchType (0 to 5) records which field hit, and whose highlight range comes from the first
 * KeywordMatch found. When SearchResult.toBundle flattens a hit, it calls back into getTitle,
 * getSourceText and the author and drawable helpers here to derive display values. globalSearch
 * registers a parameter Bundle with SearchParamsCache, posts the search to the main looper and
 * blocks its own thread on a lock that SearchResultCollector notifies, sharing both the result
 * list and that Bundle across threads.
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

public class FavoriteUtils
{
    /**
     * Returns a fresh converter on every call, so each KeywordMatcher.match call below gets its
     * own instance.
     */
    public static PinyinConverter createSpellConverter()
    {
        return new SpellConverterImpl();
    }

    /**
     * Picks the display source for a hit. It tries the type-specific fields first: for type 6 the
     * link publisher, then the link host; for type 8 a string resource for items from another
     * business, then the publisher, then the original URI's host. After that it tries the group
     * name, then the author name, then a fixed literal. It returns null only when the result or
     * its favorite is null. As a side effect it can set searchResult.playable for type 6, which
     * toBundle relies on by calling this before it writes the playable key.
     */
    public static String getSourceText(SearchResult searchResult)
    {
        if (searchResult == null || searchResult.favorite == null)
        {
            return null;
        }
        String sourceText = null;
        int type = searchResult.favorite.mType;
        if (type == 6)
        {
            // A non-zero link type alone marks the hit playable, even when this branch yields no
            // source text.
            if (searchResult.favorite.getCollectionSummary().link_summary.type.get() != 0)
            {
                searchResult.playable = true;
            }
            String publisher = searchResult.favorite.getCollectionSummary().link_summary.publisher.get();
            if (!TextUtils.isEmpty(publisher))
            {
                // A publisher equal to this literal also marks the hit playable and still becomes
                // the source text.
                if ("QQ音乐".equals(publisher))
                {
                    searchResult.playable = true;
                }
                sourceText = publisher;
            }
            // Falls back to the link's host only when no publisher was set; an empty host leaves
            // sourceText null for the later fallbacks.
            if (sourceText == null)
            {
                String uri = searchResult.favorite.getCollectionSummary().link_summary.uri.get();
                String host = extractHost(uri);
                if (!TextUtils.isEmpty(host))
                {
                    sourceText = host;
                }
            }
        }
        else if (type == 8)
        {
            if (searchResult.favorite.isFromOtherBiz())
            {
                sourceText = BaseApplicationImpl.getContext().getString(2131717058);
            }
            if (sourceText == null)
            {
                String publisher = searchResult.favorite.getCollectionSummary().rich_media_summary.publisher.get();
                if (!TextUtils.isEmpty(publisher))
                {
                    sourceText = publisher;
                }
            }
            if (sourceText == null)
            {
                String uri = searchResult.favorite.getCollectionSummary().rich_media_summary.original_uri.get();
                String host = extractHost(uri);
                if (!TextUtils.isEmpty(host))
                {
                    sourceText = host;
                }
            }
        }
        // The group name is tried only when the favorite carries a non-empty group name, and is
        // used only if getGroupName returns non-empty text.
        if (sourceText == null && !TextUtils.isEmpty(searchResult.favorite.mAuthorGroupName))
        {
            String groupName = FavoriteUtil.getGroupName(
                    (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
                    searchResult.favorite.mAuthorType,
                    searchResult.favorite.mAuthorGroupId,
                    searchResult.favorite.mAuthorGroupName);
            if (!TextUtils.isEmpty(groupName))
            {
                sourceText = groupName;
            }
        }
        if (sourceText == null)
        {
            String authorName = FavoriteUtil.getAuthorName(
                    (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
                    searchResult.favorite.mAuthorType,
                    searchResult.favorite.mAuthorNumId,
                    searchResult.favorite.mAuthorStrId,
                    searchResult.favorite.mAuthorGroupId,
                    searchResult.favorite.mAuthorGroupName);
            if (!TextUtils.isEmpty(authorName))
            {
                sourceText = authorName;
            }
        }
        // Final fallback, so any result that has a favorite gets non-null source text.
        if (sourceText == null)
        {
            sourceText = "QQ收藏";
        }
        return sourceText;
    }

    /**
     * Returns a thumbnail location or null. File favorites (type 3) resolve to a local file that
     * must exist, returned as a file URI string. Every other type uses the URI of the picture that
     * FavoriteFileUtil.findLargestPicIndex selects, with no existence check, or null when the
     * picture list is null or empty.
     */
    public static String getThumbnailUrl(FavoriteData favoriteData)
    {
        String thumb = null;
        if (favoriteData == null)
        {
            return null;
        }
        if (favoriteData.mType == 3)
        {
            // The source file's name from the summary decides the media type.
            String fileExt = favoriteData.getCollectionSummary().file_summary.src_file_info.name.get();
            int mediaType = FileTypeUtil.getFileType(fileExt);
            String thumbSrc = FavoriteFileUtil.getSourceFilePath(favoriteData);
            boolean tempThumb = !TextUtils.isEmpty(thumbSrc);
            // Media type 0 takes the best thumbnail and falls back to the source file path when
            // there is no thumbnail but a source path exists. Type 2 takes the best thumbnail
            // only, with no fallback. Any other type gets an empty path.
            if (mediaType == 0)
            {
                thumb = FavoriteFileUtil.getBestThumbPath(favoriteData);
                if (tempThumb && TextUtils.isEmpty(thumb))
                {
                    thumb = thumbSrc;
                }
            }
            else if (2 == mediaType)
            {
                thumb = FavoriteFileUtil.getBestThumbPath(favoriteData);
            }
            else
            {
                thumb = "";
            }
            // Any path left is kept only if that file exists, and is then turned into a file URI
            // string; a missing file yields null, so putDrawableExtras falls back to an icon.
            if (thumb != null)
            {
                File f = new File(thumb);
                if (f.exists())
                {
                    thumb = Uri.fromFile(f).toString();
                }
                else
                {
                    thumb = null;
                }
            }
        }
        else
        {
            List<VelneliaCommonMessage$PicInfo> picInfoList = favoriteData.getPicInfoList();
            if (picInfoList != null && !picInfoList.isEmpty())
            {
                thumb = picInfoList.get(FavoriteFileUtil.findLargestPicIndex(picInfoList)).uri.get();
            }
        }

        return thumb;
    }
    /**
     * Picks an icon resource id for the favorite's type, returning 0 only for a null favorite.
     * Types not handled below, type 5, and type 8 items not from another business keep the default
     * id. Type 3 takes whatever FavoriteFileUtil.getMediaType returns for the file name.
     */
    public static int getIconResId(FavoriteData favoriteData)
    {
        if (favoriteData == null)
        {
            return 0;
        }
        int iconResId = 2130843395;
        switch (favoriteData.mType)
        {
        case 3:
            iconResId = FavoriteFileUtil.getMediaType(favoriteData.getCollectionSummary().file_summary.file_info.name.get());
            break;
        case 4:
        case 9:
            iconResId = 2130843396;
            break;
        case 5:
            break;
        case 6:
            iconResId = 2130843393;
            break;
        case 7:
            iconResId = 2130843394;
            break;
        case 8:
            if (favoriteData.isFromOtherBiz())
            {
                iconResId = 2130843378;
            }
            break;
        default:
            break;
        }
        return iconResId;
    }

    private static byte[] getBitmapBytes(FavoriteData favoriteData)
    {
        if (favoriteData == null)
        {
            return null;
        }
        if (favoriteData.mType != 4)
        {
        }
        return null;
    }

    /**
     * Returns the host part of a URL-like string, or null for null input. When a scheme separator
     * is present, the host is cut out by hand, starting at the character right after "://".
     */
    public static String extractHost(String url)
    {
        String host = null;
        if (url == null)
        {
            return null;
        }
        // start > 0 requires at least one character before "://"; a string that begins with "://"
        // goes to the URI branch instead.
        int start = url.indexOf("://");
        if (start > 0)
        {
            start += 3;
            // the host ends at the port separator, otherwise at the first path separator
            int end = url.indexOf(':', start);
            int slash = url.indexOf('/', start);
            if (end == -1 || (slash != -1 && slash < end))
            {
                end = slash;
            }
            host = end == -1 ? url.substring(start) : url.substring(start, end);
        }
        else
        {
            try
            {
                host = new URI("http://" + url).getHost();
            }
            catch (URISyntaxException e)
            {
            }
        }
        return host;
    }

    /**
     * Adds the author id and kind as strings. A positive numeric author id wins with kind "1",
     * otherwise a positive group id with kind "2"; if neither is positive, both keys stay absent.
     */
    static void putAuthorExtras(Bundle outBundle, FavoriteData favoriteData)
    {
        if (favoriteData == null || outBundle == null) return;
        if (favoriteData.mAuthorNumId > 0)
        {
            outBundle.putString(SearchResult.KEY_AUTHOR, "" + favoriteData.mAuthorNumId);
            outBundle.putString(SearchResult.KEY_AUTHOR_TYPE, "1");
        }
        else if (favoriteData.mAuthorGroupId > 0)
        {
            outBundle.putString(SearchResult.KEY_AUTHOR, "" + favoriteData.mAuthorGroupId);
            outBundle.putString(SearchResult.KEY_AUTHOR_TYPE, "2");
        }
    }

    /**
     * Adds at most one drawable hint, in priority order: the thumbnail URL when it is non-empty,
     * otherwise the icon resource id as a string when it is positive.
     */
    static void putDrawableExtras(Bundle outBundle, FavoriteData favoriteData)
    {
        if (favoriteData == null || outBundle == null) return;
        String url = getThumbnailUrl(favoriteData);
        if (!TextUtils.isEmpty(url))
        {
            outBundle.putString(SearchResult.KEY_DRAWABLE_URL, url);
        }
        else
        {
            int resId = getIconResId(favoriteData);
            if (resId > 0)
            {
                outBundle.putString(SearchResult.KEY_DRAWABLE_RES_ID, "" + resId);
            }
            else
            {
                byte[] icon = getBitmapBytes(favoriteData);
                if (icon != null)
                {
                    outBundle.putByteArray(SearchResult.KEY_DRAWABLE_BITMAP, icon);
                }
            }
        }
    }

    /**
     * Returns the first hit in fixed priority: title, brief, note, source, content, then type
     * label. An item that matches in both its title and its content therefore reports the title
     * match (matchType 0). An empty keyword or a null favorite gives null.
     */
    public static SearchResult matchAll(String keyword, FavoriteData favoriteData, boolean ignoreCase)
    {
        if (TextUtils.isEmpty(keyword) || favoriteData == null)
        {
            return null;
        }
        SearchResult result = matchTitle(keyword, favoriteData, ignoreCase);
        if (result == null)
        {
            result = matchBrief(keyword, favoriteData, ignoreCase);
        }
        if (result == null)
        {
            result = matchNote(keyword, favoriteData, ignoreCase);
        }
        if (result == null)
        {
            result = matchSource(keyword, favoriteData, ignoreCase);
        }
        if (result == null)
        {
            result = matchContent(keyword, favoriteData, ignoreCase);
        }
        if (result == null)
        {
            result = matchTypeLabel(keyword, favoriteData, ignoreCase);
        }
        return result;
    }

    /**
     * Matches against the title field for the favorite's type: file name for 3, video title for 5,
     * link title for 6, location name for 7, rich-media title for 8. Other types leave source null
     * and pass that to KeywordMatcher. A hit gets matchType 0 and copies only the first
     * KeywordMatch in the list.
     */
    public static SearchResult matchTitle(String keyword, FavoriteData favorite, boolean ignoreSpell)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null || favorite.getCollectionSummary() == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        String source = null;
        switch (favorite.mType)
        {
        case 3:
            source = favorite.getCollectionSummary().file_summary.file_info.name.get();
            break;
        case 5:
            source = favorite.getCollectionSummary().video_summary.title.get();
            break;
        case 6:
            source = favorite.getCollectionSummary().link_summary.title.get();
            break;
        case 7:
            source = favorite.getCollectionSummary().location_summary.name.get();
            break;
        case 8:
            source = favorite.getCollectionSummary().rich_media_summary.title.get();
            break;
        default:
            break;
        }
        List<KeywordMatch> list = KeywordMatcher.match(keyword, source, 0, 1, 31, createSpellConverter());
        if (list != null)
        {
            result.matchType = 0;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
        }
        // Null from KeywordMatcher means no hit, and the prepared result is then discarded.
        return list == null ? null : result;
    }

    /**
     * Follows the same flow as matchTitle over the brief of text (1), link (6) and rich-media (8)
     * items, tagging hits with matchType 1.
     */
    public static SearchResult matchBrief(String keyword, FavoriteData favorite, boolean ignoreSpell)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null || favorite.getCollectionSummary() == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        String source = null;
        switch (favorite.mType)
        {
        case 1:
            source = favorite.getCollectionSummary().text_summary.brief.get();
            break;
        case 6:
            source = favorite.getCollectionSummary().link_summary.brief.get();
            break;
        case 8:
            source = favorite.getCollectionSummary().rich_media_summary.brief.get();
            break;
        default:
            break;
        }
        List<KeywordMatch> list = KeywordMatcher.match(keyword, source, 0, 1, 31, createSpellConverter());
        if (list != null)
        {
            result.matchType = 1;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
        }
        return list == null ? null : result;
    }

    /**
     * Follows the same flow over the note fields: gallery notes (2), video preview note (5), audio
     * note (4 and 9) and location note (7). Hits get matchType 2, which getTitle later uses to
     * prefix audio notes.
     */
    public static SearchResult matchNote(String keyword, FavoriteData favorite, boolean ignoreSpell)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null || favorite.getCollectionSummary() == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        String source = null;
        switch (favorite.mType)
        {
        case 2:
            source = favorite.getCollectionSummary().gallery_summary.notes.get();
            break;
        case 5:
            source = favorite.getCollectionSummary().video_summary.preview_pic_info.note.get();
            break;
        case 4:
        case 9:
            source = favorite.getCollectionSummary().audio_summary.note.get();
            break;
        case 7:
            source = favorite.getCollectionSummary().location_summary.note.get();
            break;
        default:
            break;
        }
        List<KeywordMatch> list = KeywordMatcher.match(keyword, source, 0, 1, 31, createSpellConverter());
        if (list != null)
        {
            result.matchType = 2;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
        }
        return list == null ? null : result;
    }

    // Matches the keyword against the publisher or link host, then against the group or author name
    public static SearchResult matchSource(String keyword, FavoriteData favorite, boolean ignoreSpell)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null || favorite.getCollectionSummary() == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        List<KeywordMatch> list = null;
        switch (favorite.mType)
        {
        case 6:
        {
            // Playable is set on the result before any match is known, so it reaches callers only
            // when a later step matches and the result is returned.
            final int type = favorite.getCollectionSummary().link_summary.type.get();
            if (type != 0)
            {
                result.playable = true;
            }
            final String publisher = favorite.getCollectionSummary().link_summary.publisher.get();
            list = KeywordMatcher.match(keyword, publisher,
                    0, 1,
                    31, createSpellConverter());
            // For this publisher literal the host fallback is skipped. It is also skipped for a
            // publisher equal to the resource string or the other literal checked below, and
            // whenever the publisher itself matched.
            if ("QQ音乐".equals(publisher))
            {
                result.playable = true;
            }
            else if (list == null
                    && !AppResources.getString2(2131705287).equals(publisher)
                    && !"企鹅FM".equals(publisher))
            {
                final String url = favorite.getCollectionSummary().link_summary.uri.get();
                final String host = extractHost(url);
                list = KeywordMatcher.match(keyword, host,
                        0, 1,
                        31, createSpellConverter());
            }
            break;
        }
        case 8:
        {
            // Items from another business are matched only against that fixed resource string,
            // never against their publisher or host.
            if (favorite.isFromOtherBiz())
            {
                final String srcName = BaseApplicationImpl.getContext().getString(2131717058);
                list = KeywordMatcher.match(keyword, srcName,
                    0, 1,
                    31, createSpellConverter());
            }
            else
            {
                final String publisher = favorite.getCollectionSummary().rich_media_summary.publisher.get();
                list = KeywordMatcher.match(keyword,
                        publisher, 0, 1,
                        31, createSpellConverter());
                if (list == null)
                {
                    final String url = favorite.getCollectionSummary().rich_media_summary.original_uri.get();
                    final String host = extractHost(url);
                    list = KeywordMatcher.match(keyword,
                            host, 0, 1,
                            31, createSpellConverter());
                }
            }
            break;
        }
        default:
            break;
        }
        // Group and author names are tried for every type, after any type-specific source. The
        // group step needs only a non-null group name, unlike getSourceText, which also skips an
        // empty one.
        if (list == null && favorite.mAuthorGroupName != null)
        {
            list = KeywordMatcher.match(
                    keyword,
                    FavoriteUtil.getGroupName(
                            (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
                            favorite.mAuthorType,
                            favorite.mAuthorGroupId,
                            favorite.mAuthorGroupName),
                    0,
                    1,
                    31,
                    createSpellConverter());
        }
        if (list == null)
        {
            list = KeywordMatcher.match(
                    keyword,
                    FavoriteUtil.getAuthorName(
                            (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
                            favorite.mAuthorType,
                            favorite.mAuthorNumId,
                            favorite.mAuthorStrId,
                            favorite.mAuthorGroupId,
                            favorite.mAuthorGroupName),
                    0,
                    1,
                    31,
                    createSpellConverter());
        }
        if (list != null)
        {
            result.matchType = 3;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
            // The ellipsized matched text is stored as sourceName, so toBundle shows the text that
            // matched instead of recomputing the source with getSourceText.
            result.sourceName = result.ellipsize(30, 14).sourceText;
        }
        return list == null ? null : result;
    }

    /**
     * Searches the body text. For type 1 that is the full text; for type 8 it is the paragraph
     * items of the rich-media content and then, if none matched, the plain text of the compatible
     * HTML content. Content matches pass 3 to KeywordMatcher where field matches pass 31. Hits get
     * matchType 4, and other types never match.
     */
    public static SearchResult matchContent(String keyword, FavoriteData favorite, boolean ignoreCase)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        List<KeywordMatch> list = null;
        VelneliaCommonMessage$CollectionContent content = favorite.getCollectionContent();
        switch (favorite.mType)
        {
        case 1:
            if (content != null)
            {
                String source = content.text_content.data.get();
                list = KeywordMatcher.match(keyword, source, 0, 1, 3, createSpellConverter());
            }
            break;
        case 8:
            if (content != null)
            {
                List<VelneliaCommonMessage$Section> sections = content.rich_media_content.rich_media.sections.get();
                if (sections != null)
                {
                    for (VelneliaCommonMessage$Section section : sections)
                    {
                        List<VelneliaCommonMessage$Item> items = section.items.get();
                        if (items == null)
                        {
                            continue;
                        }
                        // only paragraph items carry searchable text
                        for (VelneliaCommonMessage$Item item : items)
                        {
                            if (item.item_type.get() != 1)
                            {
                                continue;
                            }
                            final String text = item.parag.content.get();
                            list = KeywordMatcher.match(keyword, text, 0, 1, 3, createSpellConverter());
                            if (list != null)
                            {
                                // The inner break stops at the first matching paragraph, and the
                                // check after this loop stops the section loop too, so list holds
                                // that first hit.
                                break;
                            }
                        }
                        if (list != null)
                        {
                            break;
                        }
                    }
                }
            }
            // Runs for type 8 even when the structured content was null, so items that have only
            // compatible content are still searched.
            if (list == null)
            {
                VelneliaCommonMessage$GetCompatibleCollectionInfoMsgRsp rsp = favorite.getCompatibleContent();
                if (rsp != null)
                {
                    final String source = rsp.html_content.get();
                    // The HTML goes through FavoriteUtil.htmlToText before matching, so the
                    // highlight offsets refer to that converted text.
                    final String pure = FavoriteUtil.htmlToText(source);
                    list = KeywordMatcher.match(keyword, pure,
                            0,
                            1,
                            3, createSpellConverter());
                }
            }
        }
        if (list != null)
        {
            result.matchType = 4;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
        }
        return list == null ? null : result;
    }

    /**
     * Matches only when the keyword equals a type label exactly: the label for types 2, 4/9 and 5,
     * and for type 8 only plain-text items. Types with no label leave it null, and
     * keyword.equals(null) is false, so they never match. A hit gets matchType 5 and is matched
     * against result.sourceText with no spell converter.
     */
    public static SearchResult matchTypeLabel(String keyword, FavoriteData favorite, boolean ignoreCase)
    {
        if (TextUtils.isEmpty(keyword) || favorite == null)
        {
            return null;
        }
        SearchResult result = new SearchResult();
        String label = null;
        List<KeywordMatch> list = null;
        switch (favorite.mType)
        {
        case 2:
            label = AppResources.getString2(2131705284);
            break;
        case 4:
        case 9:
            label = AppResources.getString2(2131705295);
            break;
        case 5:
            label = AppResources.getString2(2131705286);
            break;
        case 8:
            if (FavoriteUtil.isPlainTextFav(favorite))
            {
                label = AppResources.getString2(2131705299);
                // For plain-text rich media, the matched text becomes a picture phrase. With 3
                // pictures it is "3" followed by a resource suffix; with 0 or 1 picture it is a
                // single resource string.
                final int picCount = favorite.getCollectionSummary().rich_media_summary.pic_list.size();
                if (picCount > 1)
                {
                    result.sourceText = picCount + AppResources.getString2(2131705296);
                }
                else
                {
                    result.sourceText = AppResources.getString2(2131705289);
                }
            }
        default:
            break;
        }
        if (keyword.equals(label))
        {
            // When no picture phrase was set, the label itself is the text matched, so the keyword
            // is matched against identical text.
            if (result.sourceText == null)
            {
                result.sourceText = label;
            }
            list = KeywordMatcher.match(keyword, result.sourceText, 0, 1, 1, null);
        }
        if (list != null)
        {
            result.matchType = 5;
            result.favorite = favorite;
            result.copyFrom(list.get(0));
        }
        return list == null ? null : result;
    }

    /**
     * Builds the display title for a hit from its matchType. This can modify the result
     * (sourceText for audio notes, start and end for matchTypes 2 and 5). So toBundle calls it
     * before writing the highlight range, and a second call on the same result would add the audio
     * prefix again. An empty title ends as a fallback resource string.
     */
    public static String getTitle(SearchResult result)
    {
        if (result == null)
        {
            return null;
        }
        String title = "";
        switch (result.matchType)
        {
        case 2:
            // Note hits on audio items get a resource prefix, and start and end move by 3 to keep
            // the highlight on the note text; this offset is right only while that prefix is three
            // characters long.
            if (result.favorite.mType == 4 || result.favorite.mType == 9)
            {
                result.sourceText = AppResources.getString2(2131705298)
                        + result.sourceText;
                result.start += 3;
                result.end += 3;
            }
            title = result.ellipsize(30, 14).sourceText;
            break;
        // Source hits matched the author or publisher, not the title, so the title comes from the
        // favorite's own fields with per-type fallbacks instead of from the matched text.
        case 3:
            switch (result.favorite.mType)
            {
            case 1:
                title = AppResources.getString2(2131705294);
                break;
            case 2:
                title = AppResources.getString2(2131705288);
                break;
            case 3:
                title = result.favorite.getCollectionSummary().file_summary.file_info.name.get();
                break;
            case 4:
            case 9:
                title = result.favorite.getCollectionSummary().audio_summary.note.get();
                if (TextUtils.isEmpty(title))
                {
                    title = AppResources.getString2(2131705292);
                }
                else
                {
                    title = AppResources.getString2(2131705301)
                            + title;
                }
                break;
            case 5:
                title = result.favorite.getCollectionSummary().video_summary.title.get();
                if (TextUtils.isEmpty(title))
                {
                    title = AppResources.getString2(2131705293);
                }
                break;
            case 6:
                title = result.favorite.getCollectionSummary().link_summary.title.get();
                if (TextUtils.isEmpty(title))
                {
                    title = AppResources.getString2(2131705300);
                }
                break;
            case 7:
                // The location title falls back from name to address to a resource string.
                title = result.favorite.getCollectionSummary().location_summary.name.get();
                if (TextUtils.isEmpty(title))
                {
                    title = result.favorite.getCollectionSummary().location_summary.address.get();
                }
                if (TextUtils.isEmpty(title))
                {
                    title = AppResources.getString2(2131705290);
                }
                break;
            // Plain-text rich media show a picture-count phrase (for 4 pictures, "4" plus a
            // resource suffix); other rich media use the title, then the brief.
            case 8:
                if (FavoriteUtil.isPlainTextFav(result.favorite))
                {
                    final int picCount = result.favorite.getCollectionSummary().rich_media_summary.pic_list.size();
                    if (picCount > 1)
                    {
                        title = picCount + AppResources.getString2(2131705285);
                    }
                    else
                    {
                        title = AppResources.getString2(2131705302);
                    }
                }
                else
                {
                    title = result.favorite.getCollectionSummary().rich_media_summary.title.get();
                    if (TextUtils.isEmpty(title))
                    {
                        title = result.favorite.getCollectionSummary().rich_media_summary.brief.get();
                    }
                }
                break;
            }
            // Only titles that contain the character 0x14 are passed through
            // FavoriteTextUtils.encodeEmojiTags.
            if (title != null && -1 != title.indexOf(0x14))
            {
                title = FavoriteTextUtils.encodeEmojiTags(title);
            }
            break;
        case 5:
            if (result.favorite.mType != 4 && result.favorite.mType != 9)
            {
                title = result.ellipsize(30, 14).sourceText;
            }
            else
            {
                // Label hits on audio items show the note behind a resource prefix; start and end
                // become -1 because the keyword matched the label, not this note.
                String note = result.favorite.getCollectionSummary().audio_summary.note.get();
                if (!TextUtils.isEmpty(note))
                {
                    title = AppResources.getString2(2131705303) + note;
                    result.end = -1;
                    result.start = -1;
                }
                else
                {
                    title = AppResources.getString2(2131705297);
                }
            }
            break;
        default:
            // Title, brief and content hits (matchTypes 0, 1 and 4) show the matched text
            // shortened by ellipsize(30, 14).
            title = result.ellipsize(30, 14).sourceText;
            break;
        }
        if (TextUtils.isEmpty(title))
        {
            title = AppResources.getString2(2131705291);
        }
        return title;
    }

    /**
     * Runs a global search synchronously and must be called off the main thread. On the main
     * thread, the wait below would block the very looper the search is posted to until the
     * timeout. params must hold exactly four strings: keyword, requested count, iterator timestamp
     * and a cache-only flag, for example {"abc", "20", "0", "false"}. Bad arguments return null;
     * otherwise the result is the collected hits as Bundles followed by one marker Bundle.
     */
    public static List<Bundle> globalSearch(QfavAppInterface runtime, String[] params)
    {
        if (runtime == null || params == null || params.length != 4)
        {
            return null;
        }
        String keyword = params[0];
        // Integer.valueOf and Long.valueOf throw NumberFormatException on non-numeric text;
        // Boolean.valueOf yields false for anything but "true", ignoring case.
        int reqCount = Integer.valueOf(params[1]);
        long timestamp = Long.valueOf(params[2]);
        boolean cacheOnly = Boolean.valueOf(params[3]);
        if (TextUtils.isEmpty(keyword) || reqCount < 1)
        {
            return null;
        }
        final List<SearchResult> list = new ArrayList<SearchResult>();
        final Object lock = new Object();
        final Bundle bundle = new Bundle();
        bundle.putString("search_params_key", keyword);
        // The local-DB flag is the inverse of the cache-only argument.
        bundle.putBoolean("search_params_iterator_querylocaldb", !cacheOnly);
        bundle.putInt("search_params_req_cnt", reqCount);
        bundle.putLong("search_params_iterator_timestamp", timestamp);
        bundle.putBoolean("is_global_search", true);
        // The Bundle is registered under an id, the collector is attached to that id, and the id
        // is removed from the cache after the main wait.
        final long id = SearchParamsCache.getInstance().saveParams(bundle);
        final SearchResultListener l = new SearchResultCollector(list, lock);
        SearchParamsCache.getInstance().putResult(id, l);
        // The Bundle and collector are handed to GlobalSearcher$3 on the main looper; after this,
        // the calling thread only reads their shared state.
        new Handler(Looper.getMainLooper()).post(new GlobalSearcher$3(runtime, bundle, l));
        // wait for the search on the main thread to report its end
        try
        {
            // The end flag is checked under the lock before waiting, so a search that has already
            // finished does not cost the full 2500 ms. A notify from SearchResultCollector or the
            // timeout ends the wait, and an interrupt is swallowed.
            synchronized (lock)
            {
                if (!bundle.getBoolean("search_params_end"))
                {
                    lock.wait(2500);
                }
            }
        }
        catch (InterruptedException e)
        {
        }
        SearchParamsCache.getInstance().remove(id);
        // A second short wait of up to 50 ms after removal gives a late end signal one more chance
        // before the results are read.
        try
        {
            synchronized (lock)
            {
                if (!bundle.getBoolean("search_params_end"))
                {
                    lock.wait(50);
                }
            }
        }
        catch (InterruptedException e)
        {
        }
        List<Bundle> result;
        final int size;
        // Synchronizing on the list uses the same monitor SearchResultCollector holds while
        // appending, so a batch is never copied half-added.
        synchronized (list)
        {
            size = list.size();
            if (size > 0)
            {
                result = new ArrayList<Bundle>(size);
                for (SearchResult r : list)
                {
                    result.add(r.toBundle());
                }
            }
            else
            {
                result = new ArrayList<Bundle>(1);
            }
            // trailing marker: "-1" means more results may follow, "-2" means the search is complete
            Bundle end = new Bundle();
            // The marker carries the iterator timestamp currently in the shared Bundle, which
            // starts as the caller's value.
            end.putString(SearchResult.KEY_MODIFY_TIME, "" + bundle.getLong("search_params_iterator_timestamp", timestamp));
            end.putString(SearchResult.KEY_ID, "-1");
            // The marker reads "-2" only if the local end flag is set and, when cacheOnly is true,
            // the remote end flag is set too; for example, cacheOnly true with only the local end
            // set gives "-1".
            if (bundle.getBoolean("search_params_local_end")
                    && (!cacheOnly || bundle.getBoolean("search_params_remote_end")))
            {
                end.putString(SearchResult.KEY_ID, "-2");
            }
            result.add(end);
        }
        return result;
    }
}
