/*
 * Binds a plain-text favorite to a list row and forwards its text. bindData shows the brief from
 * the text summary and hides the thumbnail. Forwarding needs the full collection content. When it
 * is missing, showDeleteConfirm requests it and marks the item selected, and event 5 later rebinds
 * the row and calls showDeleteConfirm again to forward.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavReport;
import cooperation.qqfav.QfavUtil;

import mqq.app.BaseActivity;

public class TextItemViewHolder extends BaseItemViewHolder {
    private static final String TAG6 = "TextItemViewHolder";

    public TextItemViewHolder(BaseActivity activity, ItemViewFactory host) {
        super(activity, host);
    }

    @Override
    protected void bindData(FavoriteData favorite) {
        super.bindData(favorite);

        VelneliaCommonMessage.CollectionSummary collectionSummary = favorite
                .getCollectionSummary();
        // Stays empty when there is no text summary, so the row shows empty text.
        String weibo = "";
        if (collectionSummary != null && collectionSummary.text_summary.has()) {
            weibo = collectionSummary.text_summary.get().brief.get();
        }

        summaryText.setText(new UrlSpan(FaceTextUtils.encodeSysFaces(
                FaceTextUtils.trimText(weibo)),
                3, 20));

        summaryImage.setVisibility(View.GONE);

        // Logs the raw brief next to the bound text, only at develop log level.
        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, TAG6
                    + ".setData(" + favorite.getId()
                    + "): brief=[" + weibo
                    + "]->[" + summaryText.getText() + "]"
            );
        }
    }

    @Override
    protected Intent createDetailIntent() {
        Intent i = new Intent(activity, RichMediaDetailActivity.class);
        super.putFavoriteExtras(i);
        return i;
    }

    @Override
    protected void showDeleteConfirm() {
        VelneliaCommonMessage.CollectionContent collectionContent = favorite
                .getCollectionContent();

        // A selected item means a fetch was pending: the popup closes, the selection clears, and
        // if the content is still missing a failure toast ends it. An unselected item without
        // content starts the fetch instead of forwarding.
        if (host.isSelectedId(favorite.getId())) {
            super.showTitlePopup(false, 0);
            host.setSelectedId(-1);
            if (collectionContent == null) {
                QfavUtil.showToastMsg(activity, 2131494489, 1);
                return;
            }
        } else {
            if (collectionContent == null) {
                appInterface.getFavoriteService().getFavoriteData(favorite.getId(), true);
                host.setSelectedId(favorite.getId());
                super.showTitlePopup(true, 2131494488);
                return;
            }
        }

        QfavReport.report(null, "User_Forward",
                FavoriteReportHelper.getFavReportType(favorite), 0, 1);

        // 正文、转发
        VelneliaCommonMessage.TextContent textContent = collectionContent.text_content
                .get();
        // Only a present text content entry is forwarded, after passing its data through
        // encodeSysFaces.
        if (textContent != null) {
            String title = FaceTextUtils.encodeSysFaces(textContent.data.get());
            ForwardHelper.forwardTextWithIntent(activity, title, buildForwardIntent());
        }
    }

    @Override
    public void handleEvent(int eventId, Object... args) {
        switch (eventId) {
            // Event 5 carries a success flag and a favorite id. On success the row rebinds with
            // data reloaded by that id, and a still-selected item resumes forwarding. The base
            // handler runs afterwards here, unlike in the rich-media holder.
            case 5: {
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
        super.handleEvent(eventId, args);
    }
}
