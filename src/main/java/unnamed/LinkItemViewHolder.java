/*
 * Shows a favorited link as a list row and handles taps on it. Binding fills a title, a source
 * line and a thumbnail from the link summary, falling back to the brief or the raw uri when fields
 * are empty. Links whose summary type is 2 are treated as music: the thumbnail then gets a play or
 * stop overlay, and tapping it starts or stops the app's music player for this favorite. Other
 * taps stop playback before the base holder handles them, except taps on the status icon.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.R;
import com.belbebex.activity.AudioMsgPlayer;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.music.SongInfo;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavReport;

import java.net.URI;
import java.net.URISyntaxException;

import mqq.app.BaseActivity;

public class LinkItemViewHolder extends BaseItemViewHolder {

    private static final String TAG3 = "LinkItemViewHolder";

    /**
     * Set to a key built from the favorite id each time a link is bound.
     */
    String mCacheKey = null;

    public LinkItemViewHolder(BaseActivity activity, ItemViewFactory host) {
        super(activity, host);
    }

    @Override
    protected void loadSummaryImage(String url, int requestWidth, int loadingImageId, int failedImageId) {
        // For music links the thumbnail is requested at the view's current width and height rather
        // than requestWidth; before layout Android reports both as 0.
        if (summaryImage != null && isLinkType()) {
            URLDrawable drawable = host.getThumbnail(url, summaryImage.getWidth(), summaryImage.getHeight() , loadingImageId, failedImageId);
            summaryImage.setBackgroundDrawable(drawable);

            // The overlay shows stop while this favorite is the one playing and play otherwise, so
            // it reflects player state only as of the last bind.
            if (appInterface.getMusicPlayer().isPlaying(favorite.getId())) {
                summaryImage.setImageResource(R.drawable.qfav_list_music_stop);
                if (QLog.isDevelopLevel()) {
                    QLog.i(TAG3, 4, "setdata,qfav_list_music_stop");
                }
            } else {
                summaryImage.setImageResource(R.drawable.qfav_list_music_play);
                if (QLog.isDevelopLevel()) {
                    QLog.i(TAG3, 4, "setdata,qfav_list_music_play");
                }
            }
        } else {
            super.loadSummaryImage(url, requestWidth, loadingImageId, failedImageId);
        }
    }

    @Override
    protected void bindData(FavoriteData fav) {
        super.bindData(fav);
        VelneliaCommonMessage.CollectionSummary summary_outer = fav.getCollectionSummary();
        if ((summary_outer != null) && summary_outer.link_summary.has()) {
            VelneliaCommonMessage.LinkSummary summary = (VelneliaCommonMessage.LinkSummary) summary_outer.link_summary.get();

            // setdata，设置summaryImage
            String url = null;
            if ((summary != null) && (summary.pic_list.size() > 0)) {
                VelneliaCommonMessage.PicInfo pic = (VelneliaCommonMessage.PicInfo) summary.pic_list.get(0);
                // Only the first picture of the summary is used, at size 140; with no pictures,
                // url stays null and the link placeholder is shown instead.
                url = appInterface.getFavoriteService().getThumbUrl(fav, pic, 140);
            }
            mCacheKey = "2" + favorite.getId();

            loadSummaryImage(url, 140, R.drawable.qfav_list_thumb_link, R.drawable.qfav_list_thumb_link);
            // setdata，设置显示原文的内容
            String summaryText_str = summary.title.get();
            String url_str = summary.brief.get();
            String sourceView_str = FaceTextUtils.trimText(summary.publisher.get());

            // Title falls back to brief, then to uri: an empty title with an empty brief shows the
            // uri itself.
            if (TextUtils.isEmpty(summaryText_str)) {
                if (TextUtils.isEmpty(url_str)) {
                    url_str = summary.uri.get();
                }
                summaryText_str = url_str;
            }

            if (TextUtils.isEmpty(sourceView_str)) {
                try {
                    if(summary.uri.get().contains("://")){
                        sourceView_str = new URI(summary.uri.get()).getHost();
                    }else {
                        sourceView_str = new URI("http://"+summary.uri.get()).getHost();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            this.summaryText.setText(summaryText_str);
            this.sourceView.setText(sourceView_str);
            this.sourceView.setVisibility(0);

            this.summaryText.setMaxLines(2);
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "LinkItemViewHolder.setData(" + fav.getId() + "): thumb=" + url + ", url=" + summary.uri.get());
            }
        }
    }

    @Override
    protected Intent createDetailIntent() {
        Intent intent = null;
        VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
        if ((summary_outer != null) && summary_outer.link_summary.has()) {
            VelneliaCommonMessage.LinkSummary summary = (VelneliaCommonMessage.LinkSummary) summary_outer.link_summary.get();
            if (summary == null) {
                return null;
            }

            if (summary.uri.has() && summary.uri.get() != null) {
                String url = summary.uri.get();
                if(!url.contains("://")){
                    url = "http://"+url;
                }
                FavoriteUtil.openInternalBrowser(activity, url, true);
                AudioMsgPlayer.getInstance(appInterface).stop();
            }
        }
        return intent;
    }

    @Override
    protected View createItemView() {
        View itemView = super.createItemView();
        summaryImage.setOnClickListener(this);
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // A thumbnail tap on a music link toggles playback, and a SongInfo built from the summary
        // is passed to play; missing fields stay as empty strings.
        if ((view == summaryImage) && isLinkType()) {
            String image_url = "";
            String title = "";
            String U = "";
            String A = "";
            String M = "";

            VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
            if ((summary_outer != null) && summary_outer.link_summary.has()) {
                VelneliaCommonMessage.LinkSummary summary = (VelneliaCommonMessage.LinkSummary) summary_outer.link_summary.get();
                if (summary.pic_list.size() > 0) {
                    VelneliaCommonMessage.PicInfo picInfo = (VelneliaCommonMessage.PicInfo) summary.pic_list.get(0);
                    image_url = picInfo.uri.get() + "0";
                }
                if (summary.uri.has()) {
                    U = summary.uri.get();
                }
                if (summary.title.has()) {
                    title = summary.title.get();
                }
                if (summary.brief.has()) {
                    A = summary.brief.get();
                }
                if (summary.resource_uri.has()) {
                    M = summary.resource_uri.get();
                }
            }
            SongInfo songInfo = new SongInfo();
            songInfo.coverUrl = image_url;
            songInfo.detailUrl = U;
            songInfo.summary = A;
            songInfo.title = title;
            songInfo.musicUrl = M;

            if (appInterface.getMusicPlayer().isPlaying(favorite.getId())) {
                appInterface.getMusicPlayer().stop();
            } else {
                appInterface.getMusicPlayer().play(favorite.getId(), songInfo);
            }

        } else if (view == delButton) {
            if (appInterface.getMusicPlayer().isPlaying(favorite.getId())) {
                appInterface.getMusicPlayer().stop();
            }
            super.onClick(view);
        } else if (view == statusIcon) {
            super.onClick(view);
        } else {
            // Any other tap on the row stops the player whether or not this favorite is playing.
            appInterface.getMusicPlayer().stop();
            super.onClick(view);
        }

    }

    /**
     * Reads the summary on every call, so the answer follows the favorite currently bound to the
     * holder.
     */
    private boolean isLinkType() {
        // 链接类型为2时是音乐
        VelneliaCommonMessage.LinkSummary summary = null;
        VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
        if ((summary_outer != null) && summary_outer.link_summary.has()) {
            summary = (VelneliaCommonMessage.LinkSummary) summary_outer.link_summary.get();
        }
        return ((summary != null) && summary.type.has() && (summary.type.get() == 2));
    }

    @Override
    protected void showDeleteConfirm() {
        VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
        if ((summary_outer == null) || !summary_outer.link_summary.has()) {
            return;
        }

        VelneliaCommonMessage.LinkSummary summary = (VelneliaCommonMessage.LinkSummary) summary_outer.link_summary.get();
        if (summary == null) {
            return;
        }

        // Title and content are taken from the text views as bound, not from the summary, so they
        // reflect the fallbacks applied in bindData.
        String title = summaryText.getText().toString();
        String content = sourceView.getText().toString();
        String thumb = "";
        if (summary.pic_list.size() > 0) {
            VelneliaCommonMessage.PicInfo pic = (VelneliaCommonMessage.PicInfo) summary.pic_list.get(0);
            thumb = pic.uri.get() + "140";
        }
        String targetUrl = summary.uri.get();
        // Reports a forward event and forwards the link with its first picture, the uri as target,
        // and the author id.
        QfavReport.report(null, "User_Forward", FavoriteReportHelper.getFavReportType(favorite), 0, 1);
        ForwardHelper.forward(activity, title, content, thumb, targetUrl, Long.toString(favorite.mAuthorNumId),
                buildForwardIntent());
    }
}
