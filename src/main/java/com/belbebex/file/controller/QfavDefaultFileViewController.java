/*
 * Builds the default preview screen for a favorite file that has no type-specific viewer. create
 * loads the favorite by "lId" and decides whether it can be previewed, and initUI fills the view
 * data and picks one of three states: a finished local file (setSuccUI), not downloaded
 * (setDefaultUI, which may also start an automatic download), or a download in progress
 * (setTransUI). Action-bar buttons carry numeric ids that onViewClicked dispatches, and setSuccUI
 * first asks the activity's observer whether another controller should take over.
 */
package com.belbebex.file.controller;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.file.view.QfavDefaultFileView;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qidian.language.LanguageUtils;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.net.URL;

/**
 * 默认文件打开类型的文件查看控制器
 * 在收藏Activity中，选择文件预览类型，进行相应的预览辅助
 */
public class QfavDefaultFileViewController extends QfavSimpleFileViewController {

    public final String TAG = "QfavFileViewerController";
    /**
     * Set as the tag of the preview button that initUI adds for large files that can be previewed.
     */
    public final int ACTION_TYPE_PREVIEW_FILE = 100;

    private QfavDefaultFileView mView = null;
    /**
     * Set in create before initUI runs; it decides the preview button and the tip texts.
     */
    private boolean mCanPreview = false;

    public QfavDefaultFileViewController(QfavFileViewerActivity activity, QfavAppInterface appInterface) {
        super(activity, appInterface);
    }

    @Override
    public Object getView() {
        // The view is built once; when a detached view was handed over it is attached again,
        // otherwise a fresh one is created.
        if (mView == null) {
            mView = new QfavDefaultFileView(mActivity);
            if (mUIAttachView == null) {
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }

        return mView;
    }

    @Override
    public boolean create(Bundle dataBundle, View uiAttachView) {
        // 从dataBundle拿到收藏记录的唯一标识
        long favoriteId = dataBundle.getLong("lId", -1L);
        FavoriteData favoriteData = mAppInterface.getFavoriteService().getAt(favoriteId, false);

        if (favoriteData == null) {
            return false;
        }

        // 保存创建参数
        setData(favoriteData);

        VelneliaCommonMessage.FileInfo fileInfo = getData().getCollectionSummary().file_summary.src_file_info.get();
        // Computed before super.create and initUI because initUI reads it; initUI also
        // dereferences mView, so the view has to exist by then.
        mCanPreview = FavoriteFileUtil.isCanPreview(fileInfo.name.get(), fileInfo.size.get());
        super.create(dataBundle, uiAttachView);
        initUI();
        return true;
    }

    @Override
    public void destroy() {
        // Cleared before super.destroy so the view is not kept after the controller is dropped.
        mView = null;
        super.destroy();
    }

    @Override
    public void onViewClicked(int viewId, View view) {
        switch (viewId) {
            // Id 3 is the button that setSuccUI adds for some local files; every other id is
            // handled by the superclass.
            case 3:
                doActionPreview();
                break;
            default:
                super.onViewClicked(viewId, view);
                break;
        }
    }

    @Override
    public void setDefaultUI(boolean hasLocalFile) {
        String titleText = hasLocalFile ? LanguageUtils.getRString(
                2131692391) : LanguageUtils.getRString(2131692366);

        long fileSize = getData().getCollectionSummary().file_summary.src_file_info.size.get();
        String secondaryText = formatSize(fileSize);
        // With a local file the text is the title alone; without one the size is appended, e.g.
        // the title followed by "(5.0M)".
        secondaryText = hasLocalFile ? titleText : (titleText + secondaryText);
        ((QfavDefaultFileView.DefaultFileViewData) mView.getViewData()).showActionBarDefaultLayout = true;

        resetActionBarButton();
        addActionBar2ActionBar(secondaryText, 1);

        mView.update();
    }

    @Override
    public void setSuccUI() {
        // If the activity decides another controller should show this file, the swap is already
        // posted and this controller leaves its UI as it is.
        if (mObserver.controllerChangeQuery(mCreateDataBundle))
            return;

        String path = getFileLocalPath();
        String titleText = FileManagerUtil.a(path);

        QfavDefaultFileView.DefaultFileViewData viewData = (QfavDefaultFileView.DefaultFileViewData) mView.getViewData();
        viewData.showActionBarDefaultLayout = true;
        viewData.contentViewFileNameText = titleText;

        resetActionBarButton();
        // APK files get their icon from the file itself and a single action with id 4; other files
        // get id 4 and, when the path check passes, id 3 for preview. Id 6 is always added last.
        if (FavoriteFileUtil.isApkFile(path)) {
            //apk文件，用文件本身取图标
            viewData.contentViewIconDrawable = getIconDrawable(viewData.contentViewIconResource, path);

            addActionBar2ActionBar(LanguageUtils.getRString(2131692372), 4);
        } else {
            if (!mCanPreview) {
                viewData.contentViewCenterTipsText = LanguageUtils.getRString(2131692376);
            }

            addActionBar2ActionBar(LanguageUtils.getRString(2131692382), 4);
            if (FavoriteFileUtil.isQQBrowserFile(path)) {
                addActionBar2ActionBar(LanguageUtils.getRString(2131693823), 3);
            }
        }

        addActionBar2ActionBar(LanguageUtils.getRString(2131697220), 6);

        mView.update();
    }

    @Override
    protected void initUI() {
        FavoriteData favoriteData = getData();

        VelneliaCommonMessage.FileInfo fileInfo = favoriteData.getCollectionSummary().file_summary.src_file_info.get();
        QfavDefaultFileView.DefaultFileViewData viewData = (QfavDefaultFileView.DefaultFileViewData) mView.getViewData();
        viewData.contentViewFileNameText = fileInfo.name.get();
        viewData.contentViewFileInfoText = FavoriteFileUtil.formatFileSize(fileInfo.size.get());
        viewData.contentViewIconResource = FavoriteFileUtil.getFileIconResId(fileInfo.name.get());
        viewData.titleBarText = fileInfo.name.get();

        // 可预览且大于3M的文件，显示提示文字和预览按钮
        if (mCanPreview && fileInfo.size.get() > SIZE_AUTO_DOWNLOAD) {
            // The center tip text depends on FileManagerUtil.b().
            if(FileManagerUtil.b()){
                viewData.contentViewCenterTipsText = mActivity.getString(2131692381);
            }else{
                viewData.contentViewCenterTipsText = mActivity.getString(2131692379);
            }
            viewData.contentViewButton1Text = mActivity.getString(2131693726);
            viewData.contentViewButton1Tag = ACTION_TYPE_PREVIEW_FILE;
        }

        if (FavoriteFileUtil.isApkFile(favoriteData.getCollectionSummary().file_summary.src_file_info.name.get())) {
            viewData.contentViewBottomTipsText = mActivity.getString(2131692375);
        } else {
            //不可预览且大于3M的文件展示提示文字信息
            if (!mCanPreview && fileInfo.size.get() > SIZE_AUTO_DOWNLOAD) {
                // Large files that cannot be previewed get a separate tip text for video (type 2).
                if(2 == FileManagerUtil.d(fileInfo.name.get())){//视频
                    viewData.contentViewCenterTipsText = LanguageUtils.getRString(2131692152);
                }else {
                    viewData.contentViewCenterTipsText = LanguageUtils.getRString(2131692151);
                }
            }

        }

        // 先检查本地有无文件，有的话直接显示出来
        String path = FavoriteFileUtil.findFileSrcPath(favoriteData);
        // A local copy skips all download handling and goes directly to the success state.
        if (!TextUtils.isEmpty(path)) {
            setFileLocalPath(path);
            setSuccUI();
        } else {
            String thumbPath = FavoriteFileUtil.autoFindFileThumbPath(favoriteData);
            if (!TextUtils.isEmpty(thumbPath)) {
                viewData.contentViewIconDrawable = getIconDrawable(viewData.contentViewIconResource, thumbPath);
            }

            // 此时无本地文件，查看下载状态
            QfavFileDownloadWorker.DownloadContext downloadContext = mAppInterface.getFileManager().getDownloadContext(favoriteData.getId(), 0);

            // No download context, or state 0: the default UI is shown, marked by whether a
            // temporary download file already exists.
            if (downloadContext == null || downloadContext.state == 0) {
                String fileLocalPath = FavoriteFileUtil.getFileDownloadTmpPath(favoriteData.mUuid, 0);
                setDefaultUI((new File(fileLocalPath)).exists());

                // Files up to 3 MiB download automatically when FileManagerUtil.b() returns false;
                // posting to mHandler starts the download after initUI has returned.
                if (fileInfo.size.get() <= SIZE_AUTO_DOWNLOAD && !FileManagerUtil.b()) {
                    //自动下载
                    Runnable download = new Runnable() {
                        @Override
                        public void run() {
                            doActionDownloadSrcFile();
                        }
                    };

                    mHandler.post(download);
                }
            } else {
                // State 10 shows the default UI as if a local file existed; any other state shows
                // progress from downloadSize out of fileSize.
                if (10 == downloadContext.state) {
                    setDefaultUI(true);
                } else {
                    setTransUI(downloadContext.downloadSize, downloadContext.fileSize);
                }
            }
        }
    }

    /**
     * 执行文件在线预览 <br>
     * 检查网络和收藏状态后，交给预览管理器预览
     */
    private void doActionPreview() {
        // Without a network, shows a tip, reports ERR_NO_NETWORK and stops.
        if (!NetworkUtil.i(mAppInterface.getApplication())) {
            //当前无网络，弹出提示
            QfavUtil.a(mActivity, 2131693618, 1);
            QfavReport.a(mAppInterface, "User_PreviewFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_NETWORK);
            return;
        }

        // A cached status other than 0 is checked again with the service: if the stored record now
        // has status 0 it replaces the cached data, otherwise a tip is shown, -80004 is reported
        // and nothing is previewed.
        if (getData().mStatus != 0) {
            FavoriteData favoriteData = mAppInterface.getFavoriteService().getAt(getData().getId(), false);
            if (favoriteData != null && favoriteData.mStatus == 0) {
                setData(favoriteData);
                Util.colorLog(TAG, "doPreview:favorite status has changed, just update favorite data.");
            } else {
                QfavUtil.a(mActivity, 2131697223, 1);
                QfavReport.a(mAppInterface, "User_PreviewFile", 1, 3, -80004);
                return;
            }
        }
        FavoriteData favoriteData = getData();
        favoriteData.getCollectionSummary().file_summary.src_file_info.name.get();

        mAppInterface.getFilePreviewManager().previewFile(favoriteData);
    }

    /**
     * 获取图标
     *
     * @param resId 默认图标资源
     * @param path  file path
     * @return drawable
     */
    private URLDrawable getIconDrawable(int resId, String path) {
        // The drawable at resId is set on two option fields, so it appears until the image at path
        // has loaded.
        URL url = FavoriteFileUtil.newImageURL(path);
        Drawable noImage = mActivity.getResources().getDrawable(resId);
        URLDrawable.URLDrawableOptions drawableOptions = URLDrawable.URLDrawableOptions.a();
        drawableOptions.d = noImage;
        drawableOptions.e = noImage;
        drawableOptions.f = true;
        URLDrawable iconDrawable = URLDrawable.a(url, drawableOptions);
        iconDrawable.a(mActivity.getResources().getDisplayMetrics().densityDpi);
        return iconDrawable;
    }

    @Override
    public boolean isSupportGestureDetect() {
        // Turns on the activity's left-edge swipe-to-close for this controller.
        return true;
    }

}
