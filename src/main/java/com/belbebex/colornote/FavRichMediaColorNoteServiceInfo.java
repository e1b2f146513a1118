/*
 * Builds the color note for a rich-media favorite. The constructor swaps in fresher data from the
 * favorite service and fixes colorNoteType once from it. getColorNote then joins the id and that
 * type into the key, uses the text from Util.a (or the source when the text is empty) as the
 * title, and adds a local thumbnail path and editor extra bytes when they exist.
 */
package com.belbebex.colornote;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.mobileqq.colornote.IServiceInfo;
import com.tencent.mobileqq.colornote.data.ColorNote;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

public class FavRichMediaColorNoteServiceInfo implements IServiceInfo {

    protected QfavAppInterface appInterface;

    protected FavoriteData favoriteData = null;


    private int colorNoteType = 0;

    public FavRichMediaColorNoteServiceInfo(QfavAppInterface appInterface, FavoriteData favoriteData) {
        this.favoriteData = favoriteData;
        this.appInterface = appInterface;
        if (favoriteData != null) {
            // The second argument here is false, while the audio variant passes true when it
            // refreshes.
            FavoriteData updateData = appInterface.getFavoriteService().a(this.favoriteData.getId(), false);
            if (updateData != null) {
                this.favoriteData = updateData;
            }
        }
        // Computed once, so later getColorNote calls reuse this type even if the favorite changes
        // afterwards.
        colorNoteType = Util.c(this.appInterface.getApp().getBaseContext(), this.favoriteData);
    }

    /**
     * 获取服务信息
     */
    @Override
    public ColorNote getColorNote() {
        // Without data there is nothing to describe, so no note is built and callers receive null.
        if (favoriteData == null) {
            return null;
        }
        ColorNote.Builder builder = new ColorNote.Builder();
        List<String> resultList = Util.a(appInterface.getApp(), favoriteData);

        String textContent = "";
        String source = "";
        // A non-null list is read as text at index 0 and source at index 1, so it needs at least
        // two entries.
        if(resultList!=null){
            textContent = resultList.get(0);
            source = resultList.get(1);
        }
        // An empty text falls back to the source, so a text of "" with source "S" gives the title
        // "S".
        if (TextUtils.isEmpty(textContent)) {
            textContent = source;
        }
        // For id 42 and colorNoteType 3 the key is "42-3".
        String key = favoriteData.getId() + "-" + colorNoteType;
        if (QLog.isColorLevel()) {
            QLog.i("FavRichMediaColorNoteServiceInfo", 2, "getColorNote: colorNote key " + "[" + key + "]");
        }
        builder.a(android.R.dimen.app_icon_size);
        builder.a(key);
        builder.b(textContent);
        builder.c(appInterface.getApp().getString(2131888937));

        String picUrl = getPicFileUrl();
        // Both null and "" skip the icon, leaving the builder's default.
        if (!TextUtils.isEmpty(picUrl)) {
            builder.d(picUrl);
        }
        // get extra
        byte[] extra = QfavEditHelper.d(favoriteData);
        if (extra != null) {
            builder.a(extra);

        }

        return builder.a();

    }

    /**
     * 获取图片url
     */
    private String getPicFileUrl() {
        String picUrl = "";
        try {
            VelneliaCommonMessage.CollectionSummary summary = favoriteData.getCollectionSummary();
            if (summary == null || !summary.rich_media_summary.has()) {
                return null;
            }
            VelneliaCommonMessage.RichMediaSummary rms = (VelneliaCommonMessage.RichMediaSummary) summary.rich_media_summary.get();
            if (rms == null) {
                return null;
            }
            int index = FavoriteFileUtil.a(rms.pic_list.get());
            // Guards against an index at or past the list end, for example 2 on a two-picture
            // list.
            if (index < rms.pic_list.size()) {
                picUrl = "file://" + appInterface.getFavoriteService().a(favoriteData, (VelneliaCommonMessage.PicInfo) rms.pic_list.get(index), 140);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return picUrl;
    }


}
