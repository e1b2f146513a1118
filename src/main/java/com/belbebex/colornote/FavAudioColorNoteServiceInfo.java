/*
 * Builds the color note for one audio favorite. Each getColorNote call first asks the favorite
 * service for fresh data by id and, when some comes back, replaces the cached FavoriteData. The
 * note key is that data's id, or the constructor id when there is no data, with a fixed "-5"
 * suffix: id 42 gives "42-5". Title, summary and icon come from fixed resources. Extra bytes from
 * QfavEditHelper are attached only when favorite data is present.
 */
package com.belbebex.colornote;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.tencent.mobileqq.colornote.IServiceInfo;
import com.tencent.mobileqq.colornote.data.ColorNote;
import com.tencent.qphone.base.util.QLog;

public class FavAudioColorNoteServiceInfo implements IServiceInfo {


    protected QfavAppInterface appInterface;

    protected Long favoriteId;

    protected FavoriteData favoriteData = null;

    public FavAudioColorNoteServiceInfo(QfavAppInterface appInterface, Long favoriteId, FavoriteData favoriteData) {
        this.favoriteId = favoriteId;
        this.appInterface = appInterface;
        this.favoriteData = favoriteData;
    }


    @Override
    public ColorNote getColorNote() {
        // Refreshes on every call, so the note reflects current data; a null result keeps the
        // previous cached copy, which may itself be null.
        FavoriteData updateData = appInterface.getFavoriteService().a(favoriteId.longValue(), true);
        if (updateData != null) {
            this.favoriteData = updateData;
        }
        ColorNote.Builder builder = new ColorNote.Builder();
        // Falls back to the constructor id so a key can still be built when no data was ever
        // found.
        String key = (this.favoriteData != null ? this.favoriteData.getId() : favoriteId.longValue()) + "-5";
        if (QLog.isColorLevel()) {
            QLog.i("FavRichMediaColorNoteServiceInfo", 2, "getColorNote: colorNote key " + "[" + key + "]");
        }
        builder.a(android.R.dimen.app_icon_size);
        builder.a(key);
        builder.b(appInterface.getApp().getString(2131886226));
        builder.c(appInterface.getApp().getString(2131888937));
        builder.d("resdrawable://2130846330");
        if (favoriteData != null) {
            // get extra
            byte[] extra = QfavEditHelper.d(favoriteData);
            if (extra != null) {
                builder.a(extra);
            }
        }

        return builder.a();
    }

}
