/*
 * Shows the full text of a favorited text item with clickable links, plus a share button that
 * forwards that text. initUI builds the views and the action sheet. setData fills the text from
 * the full content once it is present, otherwise from the summary brief. When a content download
 * fails, the view is refilled from what is available. The forward target picked later is handled
 * in onActivityResult.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.QfavText;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.widget.ContextMenuTextView;

import cooperation.belbebex.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

public class TextDetailActivity extends BaseDetailActivity {

    protected ContextMenuTextView mEdtContent = null;

    @Override
    public void displayLoadingView(boolean visible) {
        super.displayLoadingView(visible);
        // The text view's visibility follows the flag: true shows it, false hides it.
        mEdtContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initUI() {
        super.setContentView(R.layout.qfav_activity_mediamore);
        super.setTitle(R.string.qfav_menu_type_text);

        mEdtContent = (ContextMenuTextView) (Object) findViewById(R.id.edt_content);
        // An empty listener still makes the text view clickable, with no action of its own.
        mEdtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mEdtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mEdtContent.setLinkTextColor(getResources().getColorStateList(R.color.qfav_link_text_color));
        mEdtContent.setSpannableFactory(QfavText.SPANNABLE_FACTORY);
        rightViewImg.setImageResource(R.drawable.gn_share_selector);
        rightViewImg.setContentDescription(getString(R.string.qfav_menu_forward_text));
        // The report action type passed to the action sheet is computed once, from mFavoriteData
        // as it stands when initUI runs.
        rightViewImg.setOnClickListener(new FavoriteActionSheet(this, new FavoriteActionSheet.DefaultActions() {
            @Override
            public void forwardFavorite() {
                // Without a record or its full content, forwarding stops with the text-specific
                // failure string.
                if (mFavoriteData == null || mFavoriteData.getCollectionContent() == null) {
                    QfavUtil.a(TextDetailActivity.this, R.string.qfav_forward_processing_failed_text, 1);
                } else {
                    VelneliaCommonMessage.TextContent textContent = mFavoriteData.getCollectionContent().text_content.get();
                    if (textContent != null) {
                        String content = TextUtils.FavoriteSymbol2Symbol(textContent.data.get());
                        ActionSheetUtil.forwardComposite_Text(TextDetailActivity.this, content);
                    }
                }
            }
        }, 1, FavoriteDataReport.toActionFromType(mFavoriteData), app));

    }

    @Override
    protected void setData() {
        super.setData();

        if (mFavoriteData == null)
            return;

        if (mFavoriteData.getCollectionContent() != null) {
            try {
                VelneliaCommonMessage.TextContent content = mFavoriteData.getCollectionContent().text_content.get();
                // Each \r becomes \r\n before symbol conversion; for example, a\rb becomes a\r\nb.
                String text = TextUtils.FavoriteSymbol2Symbol(content.data.get().replaceAll("\r", "\r\n"));
                mEdtContent.setText(new QfavText(text, 11, 22));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                VelneliaCommonMessage.TextSummary summary = mFavoriteData.getCollectionSummary().text_summary.get();
                String text = TextUtils.FavoriteSymbol2Symbol(summary.brief.get().replaceAll("\r", "\r\n"));
                mEdtContent.setText(new QfavText(text, 11, 22));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onContentDownloaded(boolean result, long taskid, VelneliaCommonMessage.CollectionContent content) {
        if (result) {
            super.onContentDownloaded(result, taskid, content);
        } else {
            // On failure the text view is made visible and refilled; with no content, setData
            // falls back to the summary brief.
            displayLoadingView(true);
            super.stopTitleProgress();
            setData();
            QfavUtil.a(this, R.string.date_show_error, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling and lets ActionSheetUtil act on the chosen forward target.
        ActionSheetUtil.onSelectForwardTarget(this, requestCode, resultCode, data);
    }

}
