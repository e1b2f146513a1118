/*
 * Shows a video favorite as a list row and runs the fetch-then-act flow behind opening or
 * forwarding it. setData fills the row from the video summary and derives the local video path
 * from the stored file's md5. A tap or a forward request first needs the preview picture and then
 * the video file on disk. Missing files start downloads, and onEventArgs resumes the flow when
 * event 3 (picture), 12 (download address) or 14 (file download) arrives for this item. The
 * pending action is marked by the presenter's selected id for forwarding and by INVALID_ID for
 * opening.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$ApplyDownloadFileMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$VideoSummary;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.shortvideo.ShortVideoPlayActivity;
import com.tencent.mobileqq.pb.ByteStringMicro;

import java.io.File;

import mqq.app.BaseActivity;

/**
 * 视频收藏
 */
public class VideoItemViewHolder extends BaseItemViewHolder implements MessageListener {

    /**
     * Preview picture path cached by the last tap or forward request; event 3 only continues the
     * flow when the reported picture path equals it.
     */
    String previewPath = null;
    /**
     * Local path where the short video is expected, derived from the stored file's md5; it is also
     * the target of downloadFile.
     */
    String videoPath = null;
    VelneliaCommonMessage$VideoSummary videoSummary = null;

    /**
     * Start time passed to downloadFile; event 14 is handled only when its time argument equals
     * this value, so results from older downloads are ignored.
     */
    long downloadStartTime = 0;

    public VideoItemViewHolder(BaseActivity activity, ItemViewFactory presenter) {
        super(activity, presenter);
    }

    @Override
    protected View inflateView() {

        return super.inflateView();

    }

    @Override
    protected void setContentDescription(final FavoriteData data) {
        // Builds the accessibility text as author, space, time, comma, title, space, source.
        StringBuilder description = new StringBuilder(getAuthorId(data));
        description.append(" ");
        description.append(getTimeText());
        description.append(", ");
        description.append(titleView.getText());
        description.append(" ");
        description.append(sourceView.getText());
        itemView.setContentDescription(description);
    }

    @Override
    protected void setData(final FavoriteData data) {
        super.setData(data);
        VelneliaCommonMessage$CollectionSummary collectionSummary = data.getCollectionSummary();
        // Reset first so the holder never keeps a previous item's summary; without a video
        // summary, the row keeps only what super.setData set.
        videoSummary = null;
        if (collectionSummary.video_summary.has()) {
            videoSummary = (VelneliaCommonMessage$VideoSummary) collectionSummary.video_summary.get();
        }

        if (videoSummary == null) {
            return;
        }

        // The duration defaults to 1 when the summary has none; the long value is narrowed to int.
        int duration = 1;
        if (videoSummary.duration.has()) {
            duration = (int) videoSummary.duration.get();
        }

        if (duration < 1) {
            // 不满一秒按一秒处理
            duration = 1;
        }

        // The resource string is a format pattern that takes the duration. If it formats to an
        // empty string, the subtitle is empty and the time is left out as well.
        String durationFormat = String.format(activity.getResources().getString(R.string.fav_video_sub_title), duration);

        StringBuilder timeBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(durationFormat)) {
            timeBuilder.append(durationFormat).append(" ").append(getTimeText());
        }

        setSubtitle(data, "", true, timeBuilder.toString());

        titleView.setText(R.string.fav_video_title);

        String previewImagePath = null;
        if (videoSummary.preview_pic_info.has()) {
            VelneliaCommonMessage$PicInfo info = (VelneliaCommonMessage$PicInfo) videoSummary.preview_pic_info.get();
            previewImagePath = appInterface.getFavoriteService().getPicPath(
                    data, info, 0);
        }

        loadThumbnail(previewImagePath, 140,
                R.drawable.fav_icon_video_null, R.drawable.fav_icon_video_publisher_default);

        // Computed on bind so that event handlers have a video path even before a tap recomputes
        // it.
        videoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(((VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get()).md5.get().toByteArray()));
    }

    @Override
    protected void loadThumbnail(final String path, final int intThumbWidth, final int resourceIdDefaultBackground,
            final int resourceIdDefaultFontUser) {
        // The loaded drawable is set as the background so that the fixed foreground image set
        // below stays on top of it.
        URLDrawable urlDrawable = presenter
                .loadThumbnail(path,
                        thumbnail.getWidth(), thumbnail.getHeight(),
                        resourceIdDefaultBackground,
                        resourceIdDefaultFontUser);
        thumbnail.setBackgroundDrawable(urlDrawable);
        // 总是显示前景图
        thumbnail.setImageResource(R.drawable.fav_icon_touming);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Session types other than 0, 1 and 3000 only get a tip dialog whose button listener
            // does nothing, so in those sessions a tap never opens the video.
            if (presenter.getSessionType() != 0 &&
                    presenter.getSessionType() != 1 &&
                    presenter.getSessionType() != 3000) {
                CustomDialog voiceChangeDialog = DialogBuilder
                        .createCustomDialog(activity, 230,
                                activity.getResources().getString(R.string.fav_video_share_tips), null,
                                R.string.cancel, R.string.send,
                                new VideoDialogClickListener(this),
                                null);
                if (voiceChangeDialog != null) {
                    voiceChangeDialog.show();
                }
                return;
            }
            if (activity instanceof FavoritesListActivity &&
                    ((FavoritesListActivity) activity).isEditMode()) {
                // 编辑状态下交给父类处理
                super.onClick(v);
                return;
            }
            // Marks this item as waiting to be opened; the event handlers compare INVALID_ID with
            // the item id to decide whether to resume or fail the open.
            INVALID_ID = favoriteData.getId();
            VelneliaCommonMessage$PicInfo info = (VelneliaCommonMessage$PicInfo) favoriteData.getCollectionSummary().video_summary.preview_pic_info.get();
            previewPath = appInterface.getFavoriteService().getPicPath(favoriteData, info, 0, false, true);
            // Outside an IPC delegate, a missing preview only shows loading and returns; the open
            // resumes when event 3 reports this preview.
            if (!(activity instanceof FavoriteIpcDelegate) && (TextUtils.isEmpty(previewPath) || !new File(previewPath).exists())) {
                super.showLoading(true, R.string.chat_long_click_loading);
                return;
            }
            videoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(((VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get()).md5.get().toByteArray()));
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                openVideo();
                return;
            }
            super.showLoading(true, R.string.chat_long_click_loading);
            // INVALID_ID stays set, so the callbacks of events 12 and 14 for this item know to
            // open the video when the download finishes.
            appInterface.getFavoriteService().requestFileDownload(favoriteData, false, null);
            // Only an IPC delegate registers this holder as a listener here; openVideo and
            // showDownloadFailed remove it again.
            if (activity instanceof FavoriteIpcDelegate) {
                appInterface.getFavoriteService().addListener(this);
            }
            return;
        }

        super.onClick(v);

    }

    /**
     * Successful end of a pending open: stops listening, hides loading, resets INVALID_ID to -1
     * and then runs the base click handling for the row.
     */
    private void openVideo() {
        appInterface.getFavoriteService().removeListener(VideoItemViewHolder.this);
        showLoading(false, 0);
        INVALID_ID = -1L;
        VideoItemViewHolder.super.onClick(itemView);
    }

    /**
     * Failure end of a pending open; in an IPC delegate the activity is finished, then loading is
     * hidden, the marker is reset and a toast is shown.
     */
    private void showDownloadFailed() {
        appInterface.getFavoriteService().removeListener(VideoItemViewHolder.this);
        if (activity instanceof FavoriteIpcDelegate) {
            activity.finish();
        }
        showLoading(false, 0);
        INVALID_ID = -1L;
        ToastHelper.show(activity, R.string.fav_download_failed, 1);
    }

    @Override
    protected void showConfirmDialog() {
        // Forwarding runs in two passes through this method. The first call marks the item
        // selected and gathers the files. A second call, made directly or from onEventArgs once
        // the downloads finish, sends the video.
        if (favoriteData == null || favoriteData.getCollectionSummary() == null || !favoriteData.getCollectionSummary().video_summary.has()) {
            return;
        }
        if (((VelneliaCommonMessage$VideoSummary) favoriteData.getCollectionSummary().video_summary.get()).category.get() == 2) {
            // 该类别直接交给父类处理
            super.showConfirmDialog();
            return;
        }
        VelneliaCommonMessage$PicInfo info = (VelneliaCommonMessage$PicInfo) favoriteData.getCollectionSummary().video_summary.preview_pic_info.get();
        if (info == null) {
            return;
        }
        // Second pass: the selection is reset to -1 before the files are checked, so a missing
        // file leaves no forward pending.
        if (presenter.isSelected(favoriteData.getId())) {
            super.showLoading(false, 0);
            presenter.setSelectedId(-1L);
            if (TextUtils.isEmpty(previewPath) || !new File(previewPath).exists() ||
                    TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                onActionFailed();
                return;
            }
            // 这里后面代码要用到的video_summary一定不为空
            Bundle bundle = buildVideoBundle(appInterface, favoriteData);
            bundle.putInt("forward_type", 21);
            Intent intent = createForwardIntent();
            intent.putExtras(bundle);
            ReportHelper.report(null, "User_Forward", FavReportHelper.getReportType(favoriteData), 0, 1);
            activity.startActivityForResult(intent, FavoritesListActivity.requestSendTo);
        } else {
            // First pass: the selected id is the marker onEventArgs uses to resume forwarding for
            // this item.
            presenter.setSelectedId(favoriteData.getId());
            super.showLoading(true, R.string.chat_long_click_loading);
            previewPath = appInterface.getFavoriteService().getPicPath(favoriteData, info, 0, false, true);
            // A missing preview leaves loading shown and waits for event 3 for this item.
            if (TextUtils.isEmpty(previewPath) || !new File(previewPath).exists()) {
                return;
            }
            videoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(((VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get()).md5.get().toByteArray()));
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                // The recursion stops after one level, because the item is now selected and the
                // inner call takes the sending branch.
                showConfirmDialog();
            } else {
                // The video arrives through event 12 and then event 14; on success, each of them
                // calls showConfirmDialog again.
                appInterface.getFavoriteService().requestFileDownload(favoriteData, false, null);
            }
        }
    }

    @Override
    public void onEventArgs(int type, Object... args) {
        // Base handling runs for every event. This holder then acts only on events 3, 12 and 14
        // that concern its own item.
        super.onEventArgs(type, args);
        switch (type) {
            case 3:
                // Arguments used by event 3: index 0 is the success flag, 1 the item id and 3 the
                // downloaded picture path.
                long thumbID = (Long) args[1];
                if (thumbID == favoriteData.getId()) {
                    if ((Boolean) args[0] && !TextUtils.isEmpty(previewPath) && previewPath.equals((String) args[3])) {
                        // 下载的是我们关心的预览图
                        videoPath = FavoriteFileUtil.getShortVideoPath(ByteStringMicro.copyFrom(((VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get()).md5.get().toByteArray()));
                        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                            if (presenter.isSelected(favoriteData.getId())) {
                                showConfirmDialog();
                            } else if (INVALID_ID == favoriteData.getId()) {
                                openVideo();
                            }
                            return;
                        }
                        // The preview is ready but the video is missing, so the file is requested
                        // and the flow continues through event 12.
                        appInterface.getFavoriteService().requestFileDownload(favoriteData, false, null);
                        return;
                    }
                    // Reached when the download failed or the picture reported for this item is not
                    // the cached preview.
                    if (presenter.isSelected(favoriteData.getId())) {
                        onActionFailed();
                    } else if (INVALID_ID == favoriteData.getId()) {
                        showDownloadFailed();
                    }
                }
                return;
            case 12:
                // Arguments used by event 12: index 0 is the item id, 2 the error code and 4 the
                // download address response.
                long uniseqId = (Long) args[0];
                if (uniseqId != favoriteData.getId()) {
                    // 不是我们关心的
                    return;
                }
                int errorCode = (Integer) args[2];
                if (errorCode == 0) {
                    // 拿下载地址成功
                    if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                        if (presenter.isSelected(favoriteData.getId())) {
                            showConfirmDialog();
                        } else if (INVALID_ID == favoriteData.getId()) {
                            openVideo();
                        }
                        return;
                    }
                    VelneliaCommonMessage$ApplyDownloadFileMsgRsp responseStartGetFile = (VelneliaCommonMessage$ApplyDownloadFileMsgRsp) args[4];
                    VelneliaCommonMessage$FileInfo fileInfo = (VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get();
                    String cookieStr = responseStartGetFile.cookie_name.get() + "=" + responseStartGetFile.cookie_value.get();
                    String url = "http://" + responseStartGetFile.host_name.get() + ":" + responseStartGetFile.server_port.get()
                            + "/ftn_handler/" + FavoriteFileUtil.toEncodedString(responseStartGetFile.encode_url.get()) + "/?fname=" + fileInfo.name.get();
                    // The start time also serves as the id that event 14 is matched against.
                    downloadStartTime = System.currentTimeMillis();
                    appInterface.getFavoriteService().downloadFile(favoriteData, downloadStartTime, fileInfo.size.get(), url, null, videoPath, false, cookieStr, null);
                    return;
                }
                if (presenter.isSelected(favoriteData.getId())) {
                    onActionFailed();
                } else if (INVALID_ID == favoriteData.getId()) {
                    showDownloadFailed();
                }
                return;
            case 14:
                // Arguments used by event 14: index 0 is the item id, 1 the download start time, 2
                // the error code and 3 the report code, a Long narrowed to int.
                long time = (Long) args[1];
                int errorCode2 = (Integer) args[2];
                int errorCodeForReport = ((Long) args[3]).intValue();
                long uniquityId = (Long) args[0];
                if (uniquityId == favoriteData.getId() && time == downloadStartTime) {
                    // Every matching result, success or failure, is reported before any action is
                    // taken.
                    ReportHelper.report(appInterface, "Net_DownloadVideo", 0, errorCode2, errorCodeForReport);
                    if (errorCode2 == 0) {
                        // Even when the error code is 0, the video file must exist on disk before
                        // the pending open or forward continues.
                        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                            if (presenter.isSelected(favoriteData.getId())) {
                                showConfirmDialog();
                            } else if (INVALID_ID == favoriteData.getId()) {
                                openVideo();
                            }
                            return;
                        }
                        // 文件不存在时按失败处理
                    }
                    if (presenter.isSelected(favoriteData.getId())) {
                        onActionFailed();
                    } else if (INVALID_ID == favoriteData.getId()) {
                        showDownloadFailed();
                    }
                }
                return;
        }
    }

    /**
     * Collects the extras used for forwarding and playback from the video summary. It returns null
     * without a video summary, and writes each optional field only when the summary has it. The
     * thumbnail path is written under both forward_thumb and thumbfile_send_path.
     */
    public static Bundle buildVideoBundle(final QfavAppInterface appInterface, final FavoriteData data) {
        if (data.getCollectionSummary() == null || !data.getCollectionSummary().video_summary.has()) {
            return null;
        }
        VelneliaCommonMessage$VideoSummary videoSummary = (VelneliaCommonMessage$VideoSummary) data.getCollectionSummary().video_summary.get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromFavorite", true);
        bundle.putString("from_uin", appInterface.getCurrentAccountUin());
        bundle.putInt("from_uin_type", 0);
        bundle.putString("from_session_uin", "0");
        bundle.putInt("from_busi_type", videoSummary.category.get());
        VelneliaCommonMessage$FileInfo fileInfo = (VelneliaCommonMessage$FileInfo) videoSummary.store_file_info.get();
        if (fileInfo.size.has()) {
            // The long size is narrowed to int, so only its low 32 bits are kept; for example,
            // 3,000,000,000 becomes a negative number.
            bundle.putInt("file_send_size", (int) fileInfo.size.get());
        }
        if (videoSummary.duration.has()) {
            bundle.putInt("file_send_duration", videoSummary.duration.get());
        }
        if (videoSummary.format.has()) {
            bundle.putInt("file_format", videoSummary.format.get());
        }
        if (fileInfo.md5.has()) {
            // The send path is derived from the same md5 as videoPath in the holder, so it points
            // at the file that the download writes.
            bundle.putString("file_send_path", FavoriteFileUtil.getShortVideoPath(fileInfo.md5.get()));
            bundle.putString("file_shortvideo_md5", FavoriteFileUtil.toEncodedString(fileInfo.md5.get()));
        }
        if (videoSummary.preview_pic_info.has()) {
            VelneliaCommonMessage$PicInfo picInfo = (VelneliaCommonMessage$PicInfo) videoSummary.preview_pic_info.get();
            if (picInfo.md5.has()) {
                bundle.putString("forward_thumb", appInterface.getFavoriteService().getPicPath(data, picInfo, 0, false, false, true));
                bundle.putString("thumbfile_send_path", appInterface.getFavoriteService().getPicPath(data, picInfo, 0, false, false, true));
                bundle.putString("thumbfile_md5", FavoriteFileUtil.toEncodedString(picInfo.md5.get()));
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

    @Override
    protected Intent buildDetailIntent() {
        // The playback intent reuses the extras built for forwarding and opens
        // ShortVideoPlayActivity.
        Bundle bundle = VideoItemViewHolder.buildVideoBundle(appInterface, favoriteData);
        Intent intent = new Intent(activity, ShortVideoPlayActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("video_play_caller", 3);
        bundle.putLong("message_click_start", System.currentTimeMillis());
        return intent;
    }

}
