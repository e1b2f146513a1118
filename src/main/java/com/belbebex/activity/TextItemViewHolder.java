/*
 * Shows a text favorite as a list row, with its trimmed, symbol-converted brief and no thumbnail;
 * a tap opens RichMediaDetailActivity. Forwarding needs the full content. When it is absent,
 * startForward requests it with getAt(id, true), marks the item as forward-processing and waits.
 * EVENT_ContentDownloaded then refreshes the row and calls startForward again.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.QfavText;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.R;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.BaseActivity;

public class TextItemViewHolder extends BaseItemViewHolder
{
    private static final String TAG = "TextItemViewHolder";

    public TextItemViewHolder(BaseActivity activity, ItemViewFactory itemViewFactory)
    {
        super(activity, itemViewFactory);
    }

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
        String brief = "";
        // Without a text summary the brief stays at its initial value.
        if (summary != null && summary.text_summary.has()) {
            brief = summary.text_summary.get().brief.get();
        }
        mSummaryText.setText(new QfavText(TextUtils.FavoriteSymbol2Symbol(TextUtils.trim(brief)), 3, 20));
        mThumbnails.setVisibility(View.GONE);

        // Logged only at develop level, showing the brief before and after conversion.
        if (QLog.isDevelopLevel()) QLog.i("belbebex", 4, "TextItemViewHolder.setData(" +
                data.getId() + "): brief=[" + brief + "]->[" + mSummaryText.getText() + "]");
    }

    @Override
    protected Intent prepareIntent()
    {
        Intent intent = new Intent(mActivity, RichMediaDetailActivity.class);
        super.addDefaultParams(intent);
        return intent;
    }

    @Override
    protected void startForward() {
        VelneliaCommonMessage.CollectionContent content = mData.getCollectionContent();
        // Second entry: progress and the mark are cleared first, and if the content is still
        // missing the forward ends with the failure string.
        if (mFactory.isForwardProcessing(mData.getId())) {
            super.showProgress(false, 0);
            mFactory.setForwardProcessing(-1L);
            if (content == null) {
                QfavUtil.a(mActivity, R.string.qfav_forward_processing_failed, 1);
                return;
            }
        } else if (content == null) {
            // First entry without content: a fetch is requested, and the mark lets
            // EVENT_ContentDownloaded resume the forward.
            app.getFavoriteService().getAt(mData.getId(), true);
            mFactory.setForwardProcessing(mData.getId());
            super.showProgress(true, R.string.qfav_dlg_progress_downloading);
            return;
        }

        QfavReport.a(null, "User_Forward",
                FavoriteDataReport.toActionFromType(mData), 0, 1);

        VelneliaCommonMessage.TextContent textContent = content.text_content.get();
        if (content != null) {
            String text = TextUtils.FavoriteSymbol2Symbol(textContent.data.get());
            ActionSheetUtil.forwardComposite_Text(mActivity, text, prepareForwardIntent());
        }
    }

    @Override
    public void onFavoriteEvent(int what, Object... args) {
        switch (what) {
            case FavoriteService.EventListener.EVENT_ContentDownloaded: {
                // On success the row is renewed with the record whose id is args[1].
                if ((Boolean) args[0]) {
                    super.renewView(mHostingView, app.getFavoriteService().getAt((Long) args[1], false));
                }

                // Runs whether or not the download succeeded; startForward then reports a failure
                // if the content is still absent.
                if (mFactory.isForwardProcessing(mData.getId())) {
                    startForward();
                }
                break;
            }
        }
        // The base handler runs after this class's own handling of the event.
        super.onFavoriteEvent(what, args);
    }
}
