/*
 * Builds a color note for a rich-media favorite. Each call first re-reads the favorite from the
 * service by id, keeping the earlier copy if the lookup finds nothing. The key always ends in
 * "-5", and the title and subtitle are fixed strings.
 */
package unnamed;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.colornote.data.ColorNote;
import com.tencent.qphone.base.util.QLog;

public class FavRichMediaColorNote implements ColorNoteProvider {
    protected Long          favoriteId;
    protected QfavAppInterface appInterface;
    protected FavoriteData favoriteData;
    public FavRichMediaColorNote(QfavAppInterface appInterface, Long favoriteId, FavoriteData favoriteData){
        this.favoriteId = favoriteId;
        this.appInterface = appInterface;
        this.favoriteData = favoriteData;
    }

    @Override
    public ColorNote getColorNote() {
        // Refreshes the cached favorite on every call, so the serialized data reflects the latest
        // stored version.
        FavoriteData favData = appInterface.getFavoriteService().queryFavoriteData(favoriteId, true);
        if (favData != null){
            favoriteData = favData;
        }

        ColorNoteBuilder builder = new ColorNoteBuilder();


        // For favorite id 42 the key is "42-5"; with no favorite data it falls back to favoriteId,
        // whose unboxing throws if that id is null.
        String fuinAndFavType = "" + (favoriteData != null ? favoriteData.getId() : favoriteId.longValue()) + "-5";
        if (QLog.isColorLevel()){
            QLog.i("FavRichMediaColorNoteServiceInfo", 2, "getColorNote: colorNote key [" + fuinAndFavType + "]");
        }
        builder.setType(android.R.dimen.app_icon_size);
        builder.setKey(fuinAndFavType);
        builder.setTitle(appInterface.getApp().getString(2131689645));
        builder.setSubTitle(appInterface.getApp().getString(2131692324));

        // Without any favorite data the note carries only key, type and titles.
        if (favoriteData != null){
            byte[] msg = FavoriteEditHelper.serializeFavorite(favoriteData);

            if (msg!= null){
                builder.setData(msg);
            }
        }

        return builder.build();
    }
}
