/*
 * Binds a favorited rich-media item to a list row and forwards it. bindData flattens title,
 * sub-title and brief into two strings and switches to big-image mode when there is no text and
 * exactly one picture. It also works out a source line, then bindRichMediaSummary sizes the
 * thumbnail and places the text and source views, and adjustLayout sizes the row. Forwarding may
 * first fetch missing share data: showDeleteConfirm marks the item selected and sends a request,
 * and handleEvent rebinds on the reply and calls showDeleteConfirm again to finish.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbebex.R;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import cooperation.qqfav.QfavReport;
import cooperation.qqfav.QfavUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import mqq.app.BaseActivity;

public class RichMediaViewHolder extends BaseItemViewHolder {

    public RichMediaViewHolder(BaseActivity activity, ItemViewFactory host) {
        super(activity, host);
    }

    // 大图模式
    private boolean bigImageMode = false;

    // 调整布局高度
    @Override
    protected void adjustLayout(ViewGroup container, View itemView) {
        if (!bigImageMode) {
            super.adjustLayout(container, itemView);
        } else {
            // Big-image rows size to the image plus the nick line, plus the source line only when
            // it is shown. Example: heights 260, 40 and 36 give 336, and with 12 top and 12 bottom
            // padding the row minimum becomes 360.
            int totalHeight = summaryImage.getLayoutParams().height
                    + nickView.getLayoutParams().height
                    + (sourceView.getVisibility() == View.GONE ? 0 : sourceView
                            .getLayoutParams().height);

            contentLayout.setMinimumHeight(totalHeight);
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = totalHeight;
            contentLayout.setLayoutParams(lp);

            int paddings = itemView.getPaddingTop()
                    + itemView.getPaddingBottom();
            itemView.setMinimumHeight(totalHeight + paddings);
        }
    }

    private void bindRichMediaSummary(VelneliaCommonMessage.RichMediaSummary rich,
            String title, String subTile, String source) {

        // <1> 显示缩略图
        try {
            // The URL is built only when the chosen index falls inside the list; otherwise null is
            // passed on to the loader.
            int bestIndex = UrlUtils.selectPicIndex((rich.pic_list.get()));
            String urlString = (bestIndex < rich.pic_list.size()) ? appInterface
                    .getFavoriteService().getPicUrl(favorite,
                            rich.pic_list.get(bestIndex), 140) : null;

            // Items from other businesses keep the thumbnail visible even with no pictures, and
            // use their own icon as both placeholder and failure image.
            if (rich.pic_list.size() <= 0 && !favorite.isFromOtherBiz()) {
                // 没有缩略图
                this.summaryImage.setVisibility(View.GONE);
            } else {
                // 有缩略图
                summaryImage.setVisibility(View.VISIBLE);

                int icon = R.drawable.qfav_list_pic_default;
                int failIcon = R.drawable.qfav_list_pic_failed;
                if (favorite.isFromOtherBiz()) {
                    icon = R.drawable.qfav_list_thumb_qzone;
                    failIcon = R.drawable.qfav_list_thumb_qzone;
                }

                // 强制图片宽度 65dip/130dip
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // Converts dp to pixels, rounded to nearest: at density 1.5, 130 dp gives 195 px
                // and 65 dp gives 97.5 + 0.5 = 98 px.
                if (bigImageMode) {
                    ViewGroup.LayoutParams lp = summaryImage.getLayoutParams();
                    lp.width = (int) (130 * dm.density + 0.5f);
                    summaryImage.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = summaryImage.getLayoutParams();
                    lp.width = (int) (65 * dm.density + 0.5f);
                    summaryImage.setLayoutParams(lp);
                }

                super.loadSummaryImage(urlString, 140, icon, failIcon);
            }

        } catch (Exception e) {
            // Any failure while preparing the thumbnail hides it, and the text part below still
            // binds.
            e.printStackTrace();
            summaryImage.setVisibility(View.GONE);
        }

        // <2> 显示富媒体标题&来源
        if (bigImageMode) {
            // 大图，只显示来源
            summaryText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(source)) {
                try {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setMaxLines(1);
                    // Layout rules stay on the view between binds, so each mode sets its own rules
                    // and clears the other's. Here RIGHT_OF is cleared with anchor 0, and the
                    // source goes under the image, left-aligned to it.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sourceView
                            .getLayoutParams();
                    lp.addRule(RelativeLayout.RIGHT_OF, 0);
                    lp.addRule(RelativeLayout.BELOW, R.id.favorites_item_image_summery);
                    lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.favorites_item_image_summery);
                    sourceView.setLayoutParams(lp);
                    sourceView.setText(source);
                } catch (Exception e) {
                    sourceView.setVisibility(View.GONE);
                }
            } else {
                sourceView.setVisibility(View.GONE);
            }
        } else {

            summaryText.setVisibility(View.VISIBLE);

            try {
                if (!TextUtils.isEmpty(source)) {
                    // 显示两行标题；一行来源
                    summaryText.setMaxLines(2);
                    // An empty title falls back to the sub-title. For items from other businesses
                    // the title is always empty, so their joined text is what shows.
                    String visiableTilte = !TextUtils.isEmpty(title) ? title : subTile;
                    summaryText.setText(new UrlSpan(FaceTextUtils.encodeSysFaces(visiableTilte),
                            3, 20));
                    sourceView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sourceView
                            .getLayoutParams();
                    // This is the opposite of the big-image placement: ALIGN_LEFT is cleared and
                    // the source sits below the text, right of the image.
                    lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                    lp.addRule(RelativeLayout.BELOW, R.id.favorites_item_text_summery);
                    lp.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_item_image_summery);
                    sourceView.setLayoutParams(lp);
                    sourceView.setMaxLines(1);
                    sourceView.setText(source);
                } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTile)) {
                    // 显示两行标题，下面不跟来源
                    summaryText.setMaxLines(2);
                    // Reached only with no source and both titles present. The title fills the
                    // text view, and the sub-title goes into the source view through post, so it
                    // is set later from the view's message queue.
                    summaryText.setText(new UrlSpan(FaceTextUtils.encodeSysFaces(title),
                            3, 20));

                    // 二级标题
                    sourceView.post(new Runnable() {
                        @Override
                        public void run() {
                            sourceView.setVisibility(View.VISIBLE);
                            sourceView.setText(subTile);
                        }
                    });
                } else {
                    // 显示两行标题，下面不跟来源
                    summaryText.setMaxLines(2);
                    String visiableTilte = !TextUtils.isEmpty(title) ? title : subTile;
                    summaryText.setText(new UrlSpan(FaceTextUtils.encodeSysFaces(visiableTilte),
                            3, 20));
                    sourceView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void bindData(FavoriteData favorite) {
        // The base binding runs first. If the summary has no rich-media part, the method returns
        // after it and leaves the rich-media views untouched.
        super.bindData(favorite);

        VelneliaCommonMessage.CollectionSummary collectionSummary = favorite
                .getCollectionSummary();
        if (collectionSummary == null || !collectionSummary.rich_media_summary.has()) {
            return;
        }
        VelneliaCommonMessage.RichMediaSummary rich = collectionSummary.rich_media_summary.get();
        if (rich == null) {
            return;
        }

        // 结果是title & subTitle & brief
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Items from other businesses join title, sub-title and brief into sb2 with newlines and
        // leave sb1 empty; other items put the title in sb1 and join sub-title and brief in sb2.
        // Example: title A and brief C give sb1 A and sb2 C, but for another business sb1 is empty
        // and sb2 is A, newline, C.
        if (favorite.isFromOtherBiz()) {
            if (rich.title.has()) {
                sb2.append(FaceTextUtils.trimText(rich.title.get()));
            }

            if (rich.sub_title.has()) {
                if (sb2.length() > 0) {
                    sb2.append("\n");
                }
                sb2.append(FaceTextUtils.trimText(rich.sub_title.get()));
            }

            if (rich.brief.has()) {
                if (sb2.length() > 0) {
                    sb2.append("\n");
                }
                sb2.append(FaceTextUtils.trimText(rich.brief.get()));
            }
        } else {
            if (rich.title.has()) {
                sb1.append(FaceTextUtils.trimText(rich.title.get()));
            }
            if (rich.sub_title.has()) {
                sb2.append(FaceTextUtils.trimText(rich.sub_title.get()));
            }
            if (rich.brief.has()) {
                if (sb2.length() > 0) {
                    sb2.append("\n");
                }
                sb2.append(FaceTextUtils.trimText(rich.brief.get()));
            }
        }

        // With no text at all, several pictures become a count line (three pictures give 3
        // followed by a resource string), exactly one picture selects big-image mode, and no
        // pictures leaves both strings empty.
        bigImageMode = false;
        if (sb1.length() == 0 && sb2.length() == 0) {
            if (rich.pic_list.size() > 1) {
                sb2.append(rich.pic_list.size()).append(activity.getString(2131494519));
            } else if (rich.pic_list.size() == 1) {
                bigImageMode = true;
            }
        }

        String source = null;
        if (favorite.isFromOtherBiz()) {
            source = activity.getString(2131496148);
        } else if (rich.publisher.has()) {
            source = rich.publisher.get();
            // Except for category 4, the publisher is reduced to its host. A publisher without a
            // scheme gets an http scheme prefixed so that URI parses it as a host rather than a
            // path. A syntax error keeps the raw publisher, and a URI without a host yields null.
            if (4L != this.favorite.mCategory) {
                try {
                    URI uri = new URI(source.contains("://") ? source : "http://" + source);
                    source = uri.getHost();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        // A big image with no source line falls back to the group label built from the favorite's
        // author fields.
        if (bigImageMode && TextUtils.isEmpty(source)) {
            source = FavoriteUtil.getGroupLabel(appInterface, favorite.mAuthorType,
                    favorite.mAuthorGroupId, favorite.mAuthorGroupName);
        }

        // 绑定数据
        bindRichMediaSummary(rich, sb1.toString(), sb2.toString(), source);
    }

    @Override
    protected Intent createDetailIntent() {
        Intent i = new Intent(activity, RichMediaDetailActivity.class);
        super.putFavoriteExtras(i);
        return i;
    }

    @Override
    protected void showDeleteConfirm() {
        // Forwarding works in two steps. An already selected item means a fetch was pending: the
        // popup closes, the selection clears, and without a share URL a failure toast ends it. An
        // unselected item without a share URL starts a fetch instead of forwarding.
        if (host.isSelectedId(favorite.getId())) {
            super.showTitlePopup(false, 0);
            host.setSelectedId(-1);

            // 摘要数据仍为空时，提示后返回
            if (TextUtils.isEmpty(favorite.mShare_url)) {
                QfavUtil.showToastMsg(activity, 2131494489, 1);
                return;
            }
        } else {
            // 如果摘要数据为空也没有网络，不能转发
            if (TextUtils.isEmpty(favorite.mShare_url)) {
                // Without a share URL and without network the fetch cannot start, so only a toast
                // is shown and nothing is selected.
                if (!NetworkUtil.isNetworkAvailable(appInterface.getApplication().getApplicationContext())) {
                    QfavUtil.showToastMsg(activity, 2131494518, 1);
                    return;
                }

                host.setSelectedId(favorite.getId());
                super.showTitlePopup(true, 2131494488);

                // 来自其它业务，更新详情
                if (favorite.isFromOtherBiz()) {
                    appInterface.getFavoriteService().requestRichMediaDetail(
                            favorite.getId(), favorite.mUuid);
                } else {
                    // 更新摘要
                    boolean ret = appInterface.getFavoriteService()
                            .requestSummary(favorite.getId());
                    if (!ret) {
                        super.showTitlePopup(false, 0);
                        host.setSelectedId(-1);
                        QfavUtil.showToastMsg(activity, 2131494489, 1);
                    }
                }
                return;
            }
        }

        // Forwarding needs at least one summary text. The first text is the title and the second,
        // if present, the description, and the source comes from the view only while it is
        // visible.
        List<String> summaryTexts = FavoriteUtil.getSummaryTexts(favorite, activity);

        if (summaryTexts != null && summaryTexts.size() > 0) {
            QfavReport.report(null, "User_Forward",
                    FavoriteReportHelper.getFavReportType(favorite), 0, 1);
            ForwardHelper.forwardRichMedia(activity,
                    summaryTexts.get(0),
                    sourceView.getVisibility() == View.VISIBLE ? sourceView
                            .getText().toString() : "",
                    (summaryTexts.size() > 1) ? summaryTexts.get(1) : "",
                    favorite.mShare_url,
                    Long.toString(favorite.mAuthorNumId), buildForwardIntent());

            host.sEnabled = true;
        }
    }

    @Override
    public void handleEvent(int eventId, Object... args) {
        super.handleEvent(eventId, args);

        switch (eventId) {
            // Event 6 carries a success flag and the updated favorite, and on success the row
            // rebinds with it. A still-selected item then resumes the pending forward, which
            // clears the selection.
            case 6: {
                boolean ret = (Boolean) args[0];
                if (ret) {
                    super.bindView(itemView, (FavoriteData) args[1]);
                }

                if (host.isSelectedId(favorite.getId())) {
                    showDeleteConfirm();
                }
                break;
            }
            // Event 9 carries a success flag and a favorite id. The row rebinds with data reloaded
            // by that id, then resumes a pending forward.
            case 9: {
                boolean ret = (Boolean) args[0];
                if (ret) {
                    FavoriteData data = appInterface.getFavoriteService()
                            .getFavoriteData((Long) args[1], false);
                    super.bindView(itemView, data);
                }

                if (host.isSelectedId(favorite.getId())) {
                    showDeleteConfirm();
                }
                break;
            }
        }
    }
}
