/*
 * Builds a color note for a file-type favorite. The preview media type is computed once in the
 * constructor. Each getColorNote call builds a key of the form id-mediaType and takes its title
 * from the preview texts. It adds the thumbnail of the largest picture when one resolves, and
 * attaches the serialized favorite.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$RichMediaSummary;
import com.tencent.mobileqq.colornote.data.ColorNote;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

public class FavFileColorNote implements ColorNoteProvider {
    protected FavoriteData  favoriteData;
    protected QfavAppInterface appInterface;
    private int             mediaType;

    public FavFileColorNote(QfavAppInterface appInterface, FavoriteData data){
        this.favoriteData = data;
        this.appInterface = appInterface;
        // Computed only at construction, so the note key keeps this media type even if the
        // favorite's content later changes.
        mediaType = FavoriteUtil.getPreviewType(this.appInterface.getApp().getBaseContext(),  this.favoriteData);
    }

    @Override
    public ColorNote getColorNote() {
        if (favoriteData == null) return null;

        ColorNoteBuilder builder = new ColorNoteBuilder();
        // The list is read as index 0 for the description and index 1 for the title, so a non-null
        // list needs at least two entries.
        List texts = FavoriteUtil.getPreviewTexts(appInterface.getApp(), this.favoriteData);

        String desc = "";
        String title = "";

        if (texts != null){
            desc = (String)texts.get(0);
            title = (String)texts.get(1);
        }

        // A non-empty description replaces the title; for texts ["meeting notes", "report.pdf"]
        // the title becomes "meeting notes".
        if (!TextUtils.isEmpty(desc)){
            title = desc;
        }
        // For favorite id 42 and media type 3 the key is "42-3".
        String favIdAndMediaType = "" + favoriteData.getId() + "-" + mediaType;
        if (QLog.isColorLevel()){
            QLog.i("FavRichMediaColorNoteServiceInfo", 2, "getColorNote: colorNote key [" + favIdAndMediaType + "]");
        }

        builder.setType(android.R.dimen.app_icon_size);
        builder.setKey(favIdAndMediaType);
        builder.setTitle(title);
        builder.setSubTitle(appInterface.getApp().getString(2131692324));

        String url = getThumbnailUrl();
        // getThumbnailUrl can return null, an empty string or a file URL; isEmpty treats null and
        // empty alike, so only a real URL is set.
        if(!TextUtils.isEmpty(url)){
            builder.setPicUrl(url);
        }

        byte[] msg = FavoriteEditHelper.serializeFavorite(favoriteData);
        // Data is attached only when serialization yields bytes; otherwise the note is built
        // without it.
        if (msg!= null){
            builder.setData(msg);
        }

        return builder.build();
    }

    private String getThumbnailUrl() {
        String imageUrl = "";
        try{
            VelneliaCommonMessage$CollectionSummary collection = this.favoriteData.getCollectionSummary();
            if (collection == null || !collection.rich_media_summary.has()){
                return null;
            }

            VelneliaCommonMessage$RichMediaSummary richMedia = (VelneliaCommonMessage$RichMediaSummary)collection.rich_media_summary.get();
            if (richMedia == null){
                return null;
            }

            List picInfo = (List)richMedia.pic_list.get();
            int largetIndex = FavoriteFileUtil.findLargestPicIndex(picInfo);

            // Guards the lookup so an index at or past the list end leaves the URL empty instead
            // of reading past the list.
            if (largetIndex < richMedia.pic_list.size()){
                imageUrl = "file://" + this.appInterface.getFavoriteService().getPicPath(this.favoriteData, (VelneliaCommonMessage$PicInfo)richMedia.pic_list.get(largetIndex), 140);
            }
        } catch (Exception localException){
            localException.printStackTrace();
        }
        return imageUrl;
    }
}
