/*
 * Shows a favorited short video as a list row and makes sure both its preview picture and its
 * video file are on disk before the player or the forward screen opens. A tap on the row or a
 * forward request checks the thumbnail file first and then the video file. Anything missing is
 * requested through the favorite service, and the flow resumes in onFavoriteEvent as completion
 * events arrive. Two markers decide which flow an event resumes: the factory's forward-processing
 * id for forwarding, and the shared static sClickedFavId for opening the player. The video itself
 * takes two steps: applyDownloadFile obtains an address, then downloadFile fetches it under the
 * tag mDownloadId.
 */
package com.belbebex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.shortvideo.ShortVideoPlayActivity;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;

import mqq.app.BaseActivity;

public class ShortVideoItemViewHolder extends BaseItemViewHolder {

    /**
     * Local path of the preview picture, found on the last tap or forward; EVENT_FileDownloaded
     * compares its path argument with this value.
     */
    String mThumbPath = null;
    /**
     * Local path derived from the video file's md5; it is recomputed before each existence check
     * rather than trusted from setData.
     */
    String mVideoPath = null;
    VelneliaCommonMessage.VideoSummary mVideoSummary = null;
    /**
     * Tag of the video download started here, taken from the current time in milliseconds.
     * EVENT_FileDownloadedEx counts only when its download id equals this; it starts at 0.
     */
    long mDownloadId = 0;

    public ShortVideoItemViewHolder(BaseActivity activity, ItemViewFactory itemViewFactory) {
        super(activity, itemViewFactory);
    }

    /**
     * When the item has no video summary the bundle is null, and the player intent carries only
     * the caller extra 3.
     */
    @Override
    protected Intent prepareIntent() {
        Bundle data = prepareBundle(app, mData);
        Intent intent = new Intent(mActivity, ShortVideoPlayActivity.class);
        if (data != null)
            intent.putExtras(data);
        intent.putExtra("video_play_caller", 3);
        return intent;
    }

    /**
     * Static so that startForward can build the same extras for the forward intent. Returns null
     * without a collection summary or without a video summary. Each optional field is copied only
     * when has() is true, so an absent field leaves its key unset.
     */
    public static Bundle prepareBundle(QfavAppInterface app, FavoriteData data) {
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
        if (summary == null || !summary.video_summary.has()) {
            return null;
        }
        {
            VelneliaCommonMessage.VideoSummary videoSummary = summary.video_summary.get();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavorite", true);
            bundle.putString("from_uin", app.getCurrentAccountUin());
            bundle.putInt("from_uin_type", 0);
            bundle.putString("from_session_uin", "0");
            bundle.putInt("from_busi_type", videoSummary.category.get());
            VelneliaCommonMessage.FileInfo fileInfo = videoSummary.store_file_info.get();
            if (fileInfo.size.has()) {
                bundle.putInt("file_send_size", (int) fileInfo.size.get());
            }
            if (videoSummary.duration.has()) {
                bundle.putInt("file_send_duration", videoSummary.duration.get());
            }
            if (videoSummary.format.has()) {
                bundle.putInt("file_format", videoSummary.format.get());
            }
            if (fileInfo.md5.has()) {
                // Both the expected local path of the video and the md5 as a string come from the
                // same md5 bytes.
                bundle.putString("file_send_path", FavoriteFileUtil.getShortVideoPath(fileInfo.md5.get()));
                bundle.putString("file_shortvideo_md5", FavoriteFileUtil.byteStringMicro2String(fileInfo.md5.get()));
            }
            if (videoSummary.preview_pic_info.has()) {
                VelneliaCommonMessage.PicInfo picInfo = videoSummary.preview_pic_info.get();
                if (picInfo.md5.has()) {
                    // forward_thumb and thumbfile_send_path receive the same queryPicFilePath
                    // result.
                    bundle.putString("forward_thumb",
                            app.getFavoriteService().queryPicFilePath(data, picInfo, 0, false, false, true));
                    bundle.putString("thumbfile_send_path",
                            app.getFavoriteService().queryPicFilePath(data, picInfo, 0, false, false, true));
                    bundle.putString("thumbfile_md5", FavoriteFileUtil.byteStringMicro2String(picInfo.md5.get()));
                }
                if (picInfo.width.has()) {
                    bundle.putInt("thumbfile_send_width", picInfo.width.get());
                }
                if (picInfo.height.has()) {
                    bundle.putInt("thumbfile_send_height", picInfo.height.get());
                }
                if (picInfo.size.has()) {
                    bundle.putInt("file_thumb_Size", picInfo.size.get());
                }
            }
            return bundle;
        }
    }

    @Override
    protected View inflate() {
        return super.inflate();

    }

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);
        VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();

        // Cleared first so that a reused holder never keeps the previous item's video; without a
        // video summary the method returns after the base class has filled the row.
        mVideoSummary = null;
        if (summary.video_summary.has()) {
            mVideoSummary = summary.video_summary.get();
        }
        if (mVideoSummary == null)
            return;

        // Duration defaults to 1 and is raised to at least 1: a missing value or 0 shows 1, while
        // 15 shows 15.
        int duration = 1;
        if (mVideoSummary.duration.has()) {
            duration = mVideoSummary.duration.get();
        }
        if (duration < 1)
            duration = 1;

        String info = String.format(mActivity.getResources().getString(R.string.qfav_detail_video_info), duration);

        mSummaryText.setText(R.string.qfav_menu_type_video);
        mInfo.setText(info);
        mInfo.setVisibility(View.VISIBLE);

        String thumbPath = null;
        if (mVideoSummary.preview_pic_info.has()) {
            VelneliaCommonMessage.PicInfo preview_pic = mVideoSummary.preview_pic_info.get();
            thumbPath = app.getFavoriteService().queryPicFile(data, preview_pic, 0);
        }
        setThumbnailImage(thumbPath, 140, R.drawable.troop_icon_default_photo, R.drawable.dragimg_failed);
        mVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(mVideoSummary.store_file_info.get().md5.get().toByteArray()));
    }

    /**
     * scaleTo is ignored. The picture is loaded at the thumbnail view's current width and height
     * as its background, and the play icon is drawn on top as the image.
     */
    @Override
    protected void setThumbnailImage(String thumbPath, int scaleTo, int loadingDrawableId, int failDrawableId) {
        URLDrawable drawable = mFactory.getURLDrawable(thumbPath, mThumbnails.getWidth(), mThumbnails.getHeight(), loadingDrawableId, failDrawableId);
        mThumbnails.setBackgroundDrawable(drawable);
        mThumbnails.setImageResource(R.drawable.qfav_video_play);
    }

    @Override
    public void onClick(View v) {
        // Only the row itself runs the video flow; clicks on other views go to the base handler.
        if (v == mHostingView) {
            // Forward types 0, 1 and 3000 continue. Any other value shows a dialog whose cancel
            // listener does nothing.
            if (mFactory.getForwardType() == 0
                    || mFactory.getForwardType() == 1
                    || mFactory.getForwardType() == 3000) {
                if (mActivity instanceof FavoritesListActivity) {
                    FavoritesListActivity activity = (FavoritesListActivity) mActivity;
                    // While the list activity reports isEnableSelected, the base click handling
                    // runs instead of the video flow.
                    if (activity.isEnableSelected()) {
                        super.onClick(v);
                        return;
                    }
                }

                // Recorded before any download so that later completion events know this item was
                // tapped.
                sClickedFavId = mData.getId();

                VelneliaCommonMessage.PicInfo preview_pic = mData.getCollectionSummary().video_summary.preview_pic_info.get();
                mThumbPath = app.getFavoriteService().queryPicFile(mData, preview_pic, 0, false, true);
                // No download is requested in this method, so the flow continues only when an
                // EVENT_FileDownloaded for this item arrives.
                if (TextUtils.isEmpty(mThumbPath) || !new File(mThumbPath).exists()) {
                    super.showProgress(true, R.string.qfav_dlg_progress_downloading);
                    return;
                }
                mVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(mVideoSummary.store_file_info.get().md5.get().toByteArray()));
                if (!TextUtils.isEmpty(mVideoPath) && new File(mVideoPath).exists()) {
                    enterDetailActivity();
                } else {
                    // The video is missing: applyDownloadFile starts the address request, and
                    // EVENT_ApplyDownloadFileComplete resumes the flow.
                    super.showProgress(true, R.string.qfav_dlg_progress_downloading);
                    app.getFavoriteService().applyDownloadFile(mData, false);
                }
            } else {
                QQCustomDialog dlg = DialogUtil.a(mActivity, 230, mActivity.getResources().getString(R.string.qfav_video_forward_not_support_action_from_msgtab),
                        null,
                        R.string.button_cancel,
                        R.string.button_back,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },
                        null);
                if (dlg != null) {
                    dlg.show();
                }
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void startForward() {
        // Runs in two phases. The first call marks the item as forward-processing and gathers
        // files. A later call with that mark set, from an event or the direct call below, opens
        // the forward screen or fails. Items whose category is 2 use the base forward.
        if (mData != null && mData.getCollectionSummary() != null && mData.getCollectionSummary().video_summary.has()) {
            VelneliaCommonMessage.VideoSummary videoSummary = mData.getCollectionSummary().video_summary.get();
            int category = videoSummary.category.get();
            if (category == 2) {
                super.startForward();
                return;
            }
            VelneliaCommonMessage.PicInfo preview_pic = mData.getCollectionSummary().video_summary.preview_pic_info.get();
            if (preview_pic == null) {
                return;
            }
            // Second phase: progress and the mark (-1) are cleared before the checks, so success
            // and failure both end the forward state. Both files must exist.
            if (mFactory.isForwardProcessing(mData.getId())) {
                super.showProgress(false, 0);
                mFactory.setForwardProcessing(-1L);
                if (TextUtils.isEmpty(mThumbPath) || !new File(mThumbPath).exists() || TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                    forwardFailed();
                } else {
                    Bundle data = prepareBundle(app, mData);
                    Intent intent = prepareForwardIntent();
                    if (data != null) {
                        // forward_type 21 is added only when prepareBundle returned extras.
                        data.putInt("forward_type", 21);
                        intent.putExtras(data);
                    }
                    QfavReport.a(null, "User_Forward",
                            FavoriteDataReport.toActionFromType(mData), 0, 1);

                    // The result returns to the activity under REQUEST_SINGLE_FORWARD_FROM_AIO.
                    mActivity.startActivityForResult(intent, FavoritesListActivity.REQUEST_SINGLE_FORWARD_FROM_AIO);
                }
            } else {
                // First phase. If the thumbnail is missing, progress and the mark stay set until
                // EVENT_FileDownloaded resumes the forward.
                mFactory.setForwardProcessing(mData.getId());
                super.showProgress(true, R.string.qfav_dlg_progress_downloading);

                mThumbPath = app.getFavoriteService().queryPicFile(mData, preview_pic, 0, false, true);
                if (!TextUtils.isEmpty(mThumbPath) && new File(mThumbPath).exists()) {
                    mVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(mVideoSummary.store_file_info.get().md5.get().toByteArray()));
                    if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                        app.getFavoriteService().applyDownloadFile(mData, false);
                    } else {
                        // The mark now equals this item's id, so this call takes the second phase.
                        startForward();
                    }
                }
            }
        }
    }

    @Override
    public void onFavoriteEvent(int what, Object... args) {
        // Base handling runs first. Argument positions differ by event: FileDownloaded has success
        // at 0, id at 1 and path at 3. ApplyDownloadFileComplete has id at 0, result at 2 and
        // response at 4. FileDownloadedEx has id at 0, download id at 1, code at 2 and size at 3.
        super.onFavoriteEvent(what, args);
        switch (what) {
            case FavoriteService.EventListener.EVENT_FileDownloaded: {
                long reqid = ((Long) args[1]).longValue();
                if (reqid == mData.getId()) {
                    // A failed download, an unknown thumbnail path, or a path other than
                    // mThumbPath fails whichever flow is active; the forward check is made before
                    // the tap check.
                    if (!((Boolean) args[0]).booleanValue() || TextUtils.isEmpty(mThumbPath) || !mThumbPath.equals((String) args[3])) {
                        if (mFactory.isForwardProcessing(mData.getId())) {
                            forwardFailed();
                        } else if (sClickedFavId == mData.getId()) {
                            enterDetailFailed();
                        }
                        break;
                    }
                    // The thumbnail has arrived; the video is then checked the same way as in
                    // onClick.
                    mVideoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(mVideoSummary.store_file_info.get().md5.get().toByteArray()));
                    if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                        app.getFavoriteService().applyDownloadFile(mData, false);
                    } else if (mFactory.isForwardProcessing(mData.getId())) {
                        startForward();
                    } else if (sClickedFavId == mData.getId()) {
                        enterDetailActivity();
                    }
                }
                break;
            }
            case FavoriteService.EventListener.EVENT_ApplyDownloadFileComplete: {
                int result = ((Integer) args[2]).intValue();
                long reqid = ((Long) args[0]).longValue();
                if (reqid != mData.getId()) {
                    break;
                }
                // A result of 0 takes the success path. A video that is still missing is then
                // fetched from the returned address, and a video already present resumes the
                // waiting flow.
                if (result == 0) {
                    if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                        VelneliaCommonMessage.ApplyDownloadFileMsgRsp rsp = (VelneliaCommonMessage.ApplyDownloadFileMsgRsp) args[4];
                        VelneliaCommonMessage.FileInfo fileInfo = mVideoSummary.store_file_info.get();

                        String url = "http://" + rsp.host_name.get() + ":" + rsp.server_port.get() + "/ftn_handler/" + FavoriteFileUtil.byteStringMicro2String(rsp.encode_url.get()) + "/?fname=" + fileInfo.name.get();
                        mDownloadId = System.currentTimeMillis();
                        app.getFavoriteService().downloadFile(mData, mDownloadId, fileInfo.size.get(), url, null, mVideoPath, false, rsp.cookie_name.get() + "=" + rsp.cookie_value.get(), null);
                    } else if (mFactory.isForwardProcessing(mData.getId())) {
                        startForward();
                    } else if (sClickedFavId == mData.getId()) {
                        enterDetailActivity();
                    }
                    break;
                }
                if (mFactory.isForwardProcessing(mData.getId())) {
                    forwardFailed();
                } else if (sClickedFavId == mData.getId()) {
                    enterDetailFailed();
                }
                break;
            }
            case FavoriteService.EventListener.EVENT_FileDownloadedEx: {
                long downloadid = ((Long) args[1]).longValue();
                int fecode = ((Integer) args[2]).intValue();
                // The size arrives as a Long and is narrowed to int for the report.
                int downloadsize = ((Long) args[3]).intValue();
                long reqid = ((Long) args[0]).longValue();
                // Both the item id and the download id must match, so completions of earlier
                // downloads for the same item are ignored.
                if (reqid == mData.getId() && downloadid == mDownloadId) {
                    // Every matching completion is reported with its code and size before the
                    // outcome is handled.
                    QfavReport.a(app, "Net_DownloadVideo", 0, fecode, downloadsize);
                    if (fecode == 0) {
                        // Code 0 with the video file still absent is handled as a failure.
                        if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                            if (mFactory.isForwardProcessing(mData.getId())) {
                                forwardFailed();
                            } else if (sClickedFavId == mData.getId()) {
                                enterDetailFailed();
                            }
                            break;
                        }
                        if (mFactory.isForwardProcessing(mData.getId())) {
                            startForward();
                        } else if (sClickedFavId == mData.getId()) {
                            enterDetailActivity();
                        }
                        break;
                    }
                    if (mFactory.isForwardProcessing(mData.getId())) {
                        forwardFailed();
                    } else if (sClickedFavId == mData.getId()) {
                        enterDetailFailed();
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * sClickedFavId is reset to -1 so that later events for this item do not reopen it. The base
     * click on the row then performs the normal open.
     */
    private void enterDetailActivity() {
        super.showProgress(false, 0);
        sClickedFavId = -1;
        super.onClick(mHostingView);
    }

    /**
     * Ends a tap flow: progress is hidden, the tap marker is cleared, and the failure string is
     * passed to QfavUtil.a.
     */
    private void enterDetailFailed() {
        super.showProgress(false, 0);
        sClickedFavId = -1;
        QfavUtil.a(mActivity, R.string.qfav_forward_processing_failed, 1);

    }
}
