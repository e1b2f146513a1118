/*
 * Binds a picture favorite to a list row: the first image in the favorite's gallery summary is
 * fetched from the favorite service at size 280 as the thumbnail, and the source name fills an
 * info line that is hidden when empty. The row height is derived from the thumbnail, the nickname
 * and the info line when it is visible. Forwarding needs the full image. When that image is not
 * yet local, the holder marks itself as the pending forward in the shared factory, shows progress,
 * and retries from onFavoriteEvent when the matching download event arrives.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.Util;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.BaseActivity;

public class PictureItemViewHolder extends BaseItemViewHolder {
    private static final String TAG = "PictureItemViewHolder";

    public PictureItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
        super(activity, factory);
    }

    /**
     * Thumbnail path and first picture from the last setData; startForward uses both.
     */
    private String mThumbnail = null;
    private VelneliaCommonMessage.PicInfo mPicInfo = null;

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);

        String thumb = null;
        // Cleared first so that a row reused for a favorite without pictures does not keep the
        // previous favorite's picture.
        mPicInfo = null;
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
        // Null when the summary or its gallery part is absent; the thumbnail path then stays null.
        VelneliaCommonMessage.GallerySummary picSummary = summary == null || !summary.gallery_summary.has() ? null : summary.gallery_summary.get();
        if (picSummary != null && picSummary.pic_list.size() != 0) {
            VelneliaCommonMessage.PicInfo pic = picSummary.pic_list.get(0);
            mPicInfo = pic;
            thumb = app.getFavoriteService().queryPicFile(data, pic, 280);
        }
        super.setThumbnailImage(thumb, 280, 0, 0);
        mThumbnail = thumb;

        String source = Util.getSrcDisplayName(app, data.mAuthorType, data.mAuthorGroupId, data.mAuthorGroupName);
        if (TextUtils.isEmpty(source)) {
            mInfo.setVisibility(View.GONE);
        } else {
            mInfo.setText(source);
            mInfo.setVisibility(View.VISIBLE);
        }

        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "PictureItemViewHolder.setData(" + data.getId() + "): thumb=" + thumb);
        }
    }

    @Override
    protected void remeasureHeight(ViewGroup parent, View view) {
        // Sums the layout heights, for example 100 + 20 + 18 = 138 when the info line is visible,
        // and adds the view's top and bottom padding for the row's minimum height.
        int minHeight = 0, h = mThumbnails.getLayoutParams().height;
        h += mNickName.getLayoutParams().height;
        if (mInfo.getVisibility() != View.GONE) {
            h += mInfo.getLayoutParams().height;
        }
        minHeight = h;
        mSideContainer.setMinimumHeight(minHeight);

        ViewGroup.LayoutParams lp = mSideContainer.getLayoutParams();
        lp.height = h;
        mSideContainer.setLayoutParams(lp);

        minHeight += view.getPaddingTop() + view.getPaddingBottom();
        view.setMinimumHeight(minHeight);
    }

    @Override
    protected Intent prepareIntent() {
        Intent intent = new Intent(mActivity, RichMediaDetailActivity.class);
        super.addDefaultParams(intent);
        return intent;
    }

    @Override
    protected View inflate() {
        View root = mActivity.getLayoutInflater().inflate(2131428484, null);
        if (root == null) return null;

        initCommonView(root);

        mThumbnails = (ImageView)root.findViewById(R.id.thumbnails);
        mInfo = (TextView)root.findViewById(R.id.info);

        return root;
    }

    @Override
    protected void startForward() {
        // Looks up the full-size picture; an empty result means it is not local yet.
        String pic = app.getFavoriteService().queryPicFile(mData, mPicInfo, 0, false, true);
        // When this item is the pending forward, the call came from a download event. Progress is
        // hidden and the marker cleared, so a file that is still missing ends with a message
        // instead of another wait.
        if (mFactory.isForwardProcessing(mData.getId())) {
            super.showProgress(false, 0);
            mFactory.setForwardProcessing(-1);
            if (TextUtils.isEmpty(pic)) {
                QfavUtil.a(mActivity, 2131692008, 1);
                return;
            }
        } else if (TextUtils.isEmpty(pic)) {
            mFactory.setForwardProcessing(mData.getId());
            super.showProgress(true, 2131692009);
            return;
        }

        // Reports the forward using the action derived from the data type, then forwards the image
        // along with its thumbnail.
        int action = FavoriteDataReport.toActionFromType(mData);
        QfavReport.a(null, "User_Forward", action, 0, 1);
        ActionSheetUtil.forwardImage(mActivity, pic, mThumbnail, prepareForwardIntent());
    }

    @Override
    public void onFavoriteEvent(int event, Object... params) {
        super.onFavoriteEvent(event, params);

        // Only a file-download event for the pending item, with a path equal to params[4], resumes
        // the forward; other downloads are ignored here.
        if (event == FavoriteService.EventListener.EVENT_FileDownloaded) {
            if (mFactory.isForwardProcessing(mData.getId())) {
                String path = app.getFavoriteService().queryPicFilePath(mData, mPicInfo, 0);
                if (path != null && path.equals((String) params[4])) {
                    this.startForward();
                }
            }
        }
        super.onFavoriteEvent(event, params);
    }
}
