/*
 * Holds one search hit: the KeywordMatch fields copied from the matcher, the favorite they came
 * from, which matcher produced it, a playable flag and an optional source name. The FavoriteUtils
 * matchers fill it, and toBundle flattens it under the KEY_ names, writing every value as a string
 * and calling back into FavoriteUtils for title, source, author and drawable data.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteData;

public class SearchResult extends KeywordMatch
{
    public static final String KEY_ID = "favID";
    public static final String KEY_AUTHOR = "favAuthorUin";
    public static final String KEY_AUTHOR_TYPE = "favAuthorType";
    public static final String KEY_DRAWABLE_URL = "drawableUrl";
    public static final String KEY_DRAWABLE_RES_ID = "drawableResId";
    public static final String KEY_DRAWABLE_BITMAP = "drawableBitmap";
    public static final String KEY_MODIFY_TIME = "favModifyTime";
    public static final String KEY_TYPE = "favType";
    public static final String KEY_SOURCE = "favSrc";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MATCH_MODE = "matchMode";
    public static final String KEY_MATCH_PART = "highlightPart";
    public static final String KEY_HIGHLIGHT_START = "highlightS";
    public static final String KEY_HIGHLIGHT_END = "highlightE";
    public static final String KEY_PLAYABLE = "playable";

    public FavoriteData favorite;
    /**
     * 0 title, 1 brief, 2 note, 3 source, 4 content, 5 type label, as set by the FavoriteUtils
     * matchers.
     */
    public int matchType;
    public boolean playable;
    /**
     * Set by matchSource; when it is still null, toBundle fills it from getSourceText.
     */
    public String sourceName;

    public void copyFrom(KeywordMatch match)
    {
        if (match == null)
        {
            // A null match leaves every field unchanged.
            return;
        }
        sourceText = match.sourceText;
        keyword = match.keyword;
        text = match.text;
        mode = match.mode;
        start = match.start;
        end = match.end;
    }

    public Bundle toBundle()
    {
        Bundle result = new Bundle();
        result.putString(KEY_ID, "" + favorite.getId());
        // The title is computed before the highlight keys are written, because getTitle may shift
        // or clear start and end; favorite must be non-null here.
        result.putString(KEY_TITLE, FavoriteUtils.getTitle(this));
        if (sourceName == null)
        {
            // getSourceText may set playable for link items, which is why this runs before the
            // playable key is written.
            sourceName = FavoriteUtils.getSourceText(this);
        }
        result.putString(KEY_SOURCE, sourceName);
        result.putString(KEY_MODIFY_TIME, "" + favorite.mModifyTime);
        result.putString(KEY_TYPE, "" + favorite.mType);
        result.putString(KEY_PLAYABLE, "" + (playable ? 1 : 0));
        result.putString(KEY_HIGHLIGHT_START, "" + start);
        result.putString(KEY_HIGHLIGHT_END, "" + end);
        // "1" only for source matches (matchType 3), "0" otherwise.
        result.putString(KEY_MATCH_PART, "" + (matchType == 3 ? 1 : 0));
        result.putString(KEY_MATCH_MODE, "" + mode);
        FavoriteUtils.putAuthorExtras(result, favorite);
        FavoriteUtils.putDrawableExtras(result, favorite);
        return result;
    }
}
