/*
 * Previews one favourited file inside the viewer and switches to another controller when the
 * preview adapter changes. create looks up the FavoriteData for "lId", runs initUI to choose
 * between the finished, in-progress and default action bars, and then starts the preview on the
 * local path. The anonymous adapter gives the preview view the file's name, size and local path
 * from the current data. The listener toggles the bars, refreshes the title and, on
 * onAdapterChanged, asks the observer for controller type 0.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.view.FileViewAdapter4Qfav;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavLocalFilePreviewView;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qidian.language.LanguageUtils;

import cooperation.belbebex.QfavReport;

import java.io.File;

public class QfavLocalFilePreviewController extends QfavSimpleFileViewController {
    public static final int ACTION_TYPE_DOWNLOAD = 1;

    public final int ACTION_TYPE_OPEN_WITH_QQBROWSER = 3;

    public final int ACTION_TYPE_OPEN_WITH_OTHER_APP = 4;

    private QfavLocalFilePreviewView mView = null;

    /**
     * The view's callbacks act on mView and so assume getView has already built it.
     */
    private IFileViewListener mListener4Qfav = new FileViewListener4Qfav() {
        @Override
        public void onFullScreen(boolean bFull) {
            QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
            // Full-screen mode hides both bars, and leaving it shows both again.
            data.showTitleBar = !bFull;
            data.showBottomBar = data.showTitleBar;
            mView.update();
        }

        @Override
        public void onRefreshTitleBar() {
            QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
            data.titleBarText = mAdapter4Qfav.getFileName();
            mView.update();
        }

        @Override
        public void onAdapterChanged() {
            changeToDefaultController();
        }

        @Override
        public int getFooterHeight() {
            return mView.getFooterHeight();
        }
    };

    /**
     * Each getter reads getData() on every call, so it reflects whatever item setData last stored;
     * setData must run before the view queries it.
     */
    private IFileViewerAdapter mAdapter4Qfav = new FileViewAdapter4Qfav() {
        @Override
        public String getFileName() {
            FavoriteData data = getData();
            return data.getCollectionSummary().file_summary.src_file_info.name.get();
        }

        @Override
        public long getFileSize() {
            FavoriteData data = getData();
            return data.getCollectionSummary().file_summary.src_file_info.size.get();
        }

        @Override
        public String getFilePath() {
            return getFileLocalPath();
        }
    };

    public QfavLocalFilePreviewController(Activity a, QfavAppInterface app) {
        super(a, app);
    }

    @Override
    public boolean create(Bundle b, View env) {
        // A missing "lId" passes -1 to getAt; when no favourite comes back the controller fails
        // before anything is built.
        long id = b.getLong("lId", -1);
        FavoriteData data = mAppInterface.getFavoriteService().getAt(id, false);
        if (null == data) {
            return false;
        } else {
            this.setData(data);
        }
        // setData, then super.create, then initUI, because initUI reads both getData() and mView.
        super.create(b, env);
        initUI();

        // Read after initUI, so it holds the source path whenever initUI found one.
        String strPath = this.getFileLocalPath();
        mView.initPreviewView(strPath);
        QfavReport.a(this.mAppInterface, "User_LocalFilePreview", 0, 0, 0);
        return true;
    }

    @Override
    public boolean isSupportUnspecifiedOrien() {
        return FavoriteFileUtil.isPreviewSupportUnspecifiedOrien();
    }

    @Override
    public boolean isSupportGestureDetect() {
        // Whether gestures are detected is left to the preview view.
        return mView.getWarpContext();
    }

    @Override
    public Object getView() {
        if (null == mView) {
            mView = new QfavLocalFilePreviewView(mActivity);
            mView.setAdapter(mAdapter4Qfav);
            mView.setListener(mListener4Qfav);

            if (null == mUIAttachView) {
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }
        return mView;
    }

    @Override
    public void destroy() {
        mView.destroy();
        mView = null;
        // The adapter and listener are nulled together with the view, so the controller cannot be
        // recreated after destroy.
        mAdapter4Qfav = null;
        mListener4Qfav = null;
        super.destroy();
    }

    @Override
    public void setDefaultUI(boolean bTmp) {
        String title = LanguageUtils.getRString(bTmp ? 2131692391
                : 2131692366);
        long fileSize = getData().getCollectionSummary().file_summary.src_file_info.size.get();
        // With bTmp false the formatted size is appended to the title; with bTmp true the title is
        // shown alone.
        String formatedSize = bTmp ? title : (title + formatSize(fileSize));
        QfavSimpleFileView.SimpleFileViewData data1 = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
        data1.showActionBarDefaultLayout = true;

        resetActionBarButton();
        addActionBar2ActionBar(formatedSize, 1);
        // Clears the second button's tag after the single type-1 button is added.
        data1.actionBarButton2Tag = null;
        mView.update();
    }

    @Override
    public void setSuccUI() {
        String strPath = getFileLocalPath();
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
        data.showActionBarDefaultLayout = true;

        resetActionBarButton();
        addActionBar2ActionBar(LanguageUtils.getRString(2131692382),
                4);
        // The type-3 button is only offered when isQQBrowserFile accepts the local path; the
        // type-4 and type-6 buttons are always shown.
        if (FavoriteFileUtil.isQQBrowserFile(strPath)) {
            addActionBar2ActionBar(LanguageUtils.getRString(2131693823), ACTION_TYPE_OPEN_WITH_QQBROWSER);
        }
        addActionBar2ActionBar(LanguageUtils.getRString(2131697220),
                6);
        mView.update();
    }

    @Override
    protected void initUI() {
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
        FavoriteData fData = getData();
        // The title bar shows the stored file name and not the local path.
        data.titleBarText = fData.getCollectionSummary().file_summary.src_file_info.name.get();
        String src = FavoriteFileUtil.findFileSrcPath(fData);
        if (!TextUtils.isEmpty(src)) {
            this.setFileLocalPath(src);
            setSuccUI();
        } else {
            QfavFileDownloadWorker.DownloadContext ctx = mAppInterface.getFileManager().getDownloadContext(fData.getId(), 0);
            // A null context or state 0 falls through to the temp-file check; state 10 gives
            // setDefaultUI(true) and any other state shows progress.
            if (ctx != null && ctx.state != 0) {
                if (10 == ctx.state) {
                    setDefaultUI(true);
                } else {
                    setTransUI(ctx.downloadSize, ctx.fileSize);
                }
            } else {
                String tmpFilePath = FavoriteFileUtil.getFileDownloadTmpPath(fData.mUuid, 0);
                File tmpFile = new File(tmpFilePath);
                // An existing temporary download file passes true, so only the title is shown and
                // the size is left out.
                setDefaultUI(tmpFile.exists());
                // files up to 3 MB are fetched right away
                if ((fData.getCollectionSummary().file_summary.src_file_info.size.get() <= SIZE_AUTO_DOWNLOAD)
                        && !FileManagerUtil.b()) {
                    // The download is queued on mHandler instead of starting inside initUI.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doActionDownloadSrcFile();
                        }
                    });
                }
            }
        }
    }

    private void changeToDefaultController() {
        // The switch request reuses the creation bundle with "controllerType" set to 0, and the
        // preview view is torn down only after the observer has been asked.
        mCreateDataBundle.putInt("controllerType", 0);
        mObserver.controllerChangeQuery(mCreateDataBundle);
        mView.destroyPreviewView();
    }

}
