/*
 * Holds one search hit on a favorite, adding the item, the field that matched, a playable flag and
 * a cached source name to the hit's text and range. FavSearchHelper fills it through copyMatchFrom
 * and turns it into a string-valued Bundle through toBundle.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.data.FavoriteData;

public class FavSearchResult extends SearchHit {

    /**
     * Numbered in the order in which matchFavorite tries the fields.
     */
    public static final int MATCH_TITLE   = 0;
    public static final int MATCH_BRIEF   = 1;
    public static final int MATCH_NOTE    = 2;
    public static final int MATCH_AUTHOR  = 3;
    public static final int MATCH_CONTENT = 4;
    public static final int MATCH_LABEL   = 5;
    
    public FavoriteData favorite;
    public int matchType;
    public boolean playable;
    public String source;
    
    public void copyMatchFrom(SearchHit searchHit) {
        if (searchHit == null) {
            return;
        }
        sourceText = searchHit.sourceText;
        keyword = searchHit.keyword;
        text = searchHit.text;
        mode = searchHit.mode;
        start = searchHit.start;
        end = searchHit.end;
    }

    /**
     * favorite must be non-null. resolveTitle runs before start and end are written because it may
     * shift them, and source is computed once and then cached. highlightPart is "1" only for
     * author matches.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FavSearchHelper.KEY_FAV_ID,      favorite.getId()         + "");
        bundle.putString(FavSearchHelper.KEY_TITLE,       FavSearchHelper.resolveTitle(this));
        if (source == null) {
            source = FavSearchHelper.resolveSourceName(this);
        }
        bundle.putString(FavSearchHelper.KEY_FAV_SRC,     source);
        bundle.putString(FavSearchHelper.KEY_MODIFY_TIME, favorite.mModifyTime + "");
        bundle.putString(FavSearchHelper.KEY_FAV_TYPE,    favorite.mType         + "");
        bundle.putString(FavSearchHelper.KEY_PLAYABLE,    (playable ? 1 : 0)     + "");
        bundle.putString(FavSearchHelper.KEY_HIGHLIGHT_START, start + "");
        bundle.putString(FavSearchHelper.KEY_HIGHLIGHT_END,   end + "");
        bundle.putString(FavSearchHelper.KEY_HIGHLIGHT_PART,  (matchType == MATCH_AUTHOR ? 1 : 0) + "");
        bundle.putString(FavSearchHelper.KEY_MATCH_MODE,  mode + "");
        FavSearchHelper.putAuthorExtras(bundle, favorite);
        FavSearchHelper.putDrawableExtras(bundle, favorite);
        return bundle;
    }
}
