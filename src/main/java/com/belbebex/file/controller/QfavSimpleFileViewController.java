/*
 * Drives a file viewer for one favorite item: it binds the item, registers itself with the file
 * manager for download updates, and turns view clicks into actions. A download request passes
 * through doActionDownloadSrcFile, which checks network, item status and free space, and may ask
 * for confirmation on large files, before internalDoActionDownloadSrcFile starts the transfer.
 * Updates return through onDownloadContextUpdate, which feeds progress into the action bar and, on
 * finish, records the local path and calls setSuccUI or setDefaultUI, which subclasses fill in.
 * Subclasses supply getView, and every view access here casts its result to QfavSimpleFileView.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.QfavFileManager;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.file.view.QfavBaseFileView;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;
import com.tencent.mobileqq.util.SystemUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qidian.language.LanguageUtils;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

public abstract class QfavSimpleFileViewController extends QfavBaseFileViewController
        implements QfavFileManager.DownloadCallback, QfavBaseFileView.FileViewOnClickListener {
    public static final String TAG = "QfavSimpleFileViewController";

    /**
     * Action ids stored as tags on action bar buttons and dispatched by doAction; they are
     * instance fields, not static constants.
     */
    public final int ACTION_TYPE_DOWNLOAD_FILE = 1;
    public final int ACTION_TYPE_OPEN_WITH_QQ_MUSIC =2;
    public final int ACTION_TYPE_OPEN_WITH_QQ_BROWSER =3;
    public final int ACTION_TYPE_OPEN_WITH_OTHER_APP = 4;
    public final int ACTION_TYPE_SAVE_TO_ALBUM =5;
    public final int ACTION_TYPE_FORWARD_FILE =6;

    /**
     * Current item, replaced only through setData or the status refresh in
     * doActionDownloadSrcFile; destroy dereferences it, so setData must run before destroy.
     */
    private FavoriteData mFavoriteData = null;
    /**
     * Local file path; the open, save and forward actions pass it on as it stands, whether set by
     * a subclass or by a finished download.
     */
    private String mFileLocalPath = null;
    /**
     * Time of the last progress redraw, read and advanced only by
     * onSrcFileDownloadProgressUpdated.
     */
    private long mLastUpdateProgressTimeMillis = 0;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public QfavSimpleFileViewController(Activity activity,QfavAppInterface appInterface){
        super(activity,appInterface);
    }

    /**
     * Unregisters from the previous item's id before registering for the new one, so the
     * controller gets updates only for the item it currently shows; a null argument fails at
     * getId.
     */
    public void setData(FavoriteData favoriteData) {
        if(mFavoriteData != null) {
            mAppInterface.getFileManager().removeDownloadCallback(mFavoriteData.getId(), this);
        }
        mFavoriteData = favoriteData;
        mAppInterface.getFileManager().addDownloadCallback(mFavoriteData.getId(), this);
    }

    public FavoriteData getData() {
        return mFavoriteData;
    }

    public void setFileLocalPath(String filePath) {
        mFileLocalPath = filePath;
    }

    public String getFileLocalPath() {
        return mFileLocalPath;
    }

    /**
     * Switches the action bar to its progress layout; the percentage uses integer math, so finish
     * 512 and total 2048 give 51200 / 2048 = 25.
     */
    public void setTransUI(long finish, long total) {
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) ((QfavSimpleFileView) getView()).getViewData();
        data.showActionBarDefaultLayout = false;
        data.actionBarTransProgress = (int) (finish * 100 / total);
        data.actionBarTransInfoText = LanguageUtils.getRString(2131692369) + "("
                + FileUtil.a(finish) + "/" + FileUtil.a(total) + ")";

        ((QfavSimpleFileView) getView()).update();
    }

    /**
     * Clears all three slots so the next addActionBar2ActionBar starts at slot 1; it does not
     * redraw the view.
     */
    public void resetActionBarButton() {
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) ((QfavSimpleFileView) getView()).getViewData();
        data.actionBarButton1Text = "";
        data.actionBarButton2Text = "";
        data.actionBarButton3Text = "";
        data.actionBarButton1Tag = null;
        data.actionBarButton2Tag = null;
        data.actionBarButton3Tag = null;
    }

    /**
     * Fills the first slot whose text is empty, in order 1, 2, 3; a fourth call without
     * resetActionBarButton throws, and since emptiness is judged by text, adding an empty text
     * leaves that slot open to be overwritten.
     */
    public void addActionBar2ActionBar(String text, Object tag) {
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) ((QfavSimpleFileView) getView()).getViewData();
        if (TextUtils.isEmpty(data.actionBarButton1Text)) {
            data.actionBarButton1Text = text;
            data.actionBarButton1Tag = tag;
        } else if (TextUtils.isEmpty(data.actionBarButton2Text)) {
            data.actionBarButton2Text = text;
            data.actionBarButton2Tag = tag;
        } else {
            if (!TextUtils.isEmpty(data.actionBarButton3Text)) {
                throw new IllegalArgumentException("actionbar has no free button!");
            }
            data.actionBarButton3Text = text;
            data.actionBarButton3Tag = tag;
        }
    }

    @Override
    public boolean create(Bundle bundle, View view) {
        // Base setup runs first, then this controller becomes the view's click listener so clicks
        // reach onViewClicked.
        super.create(bundle,view);
        ((QfavSimpleFileView)getView()).setOnClickListener(this);
        return true;
    }

    @Override
    public void onViewClicked(int actionId,View view) {
        // 1 cancels the download; 10, 20 and 30 carry the action type in the view tag
        switch(actionId){
            case 1:
                onCancelDownloadSrcFile();
                break;
            case 10:
            case 20:
            case 30:
                // The tag must be an Integer action id for the cast to succeed; a click with no
                // tag is ignored.
                if(view != null && view.getTag() != null) {
                    doAction((Integer) view.getTag());
                }
                break;
        }
    }

    @Override
    public View detachView() {
        return ((QfavSimpleFileView)getView()).detach();
    }

    @Override
    public void destroy()
    {
        mAppInterface.getFileManager().removeDownloadCallback(mFavoriteData.getId(), this);
        super.destroy();
    }

    @Override
    public void onDownloadContextUpdate(DownloadContext ctx) {
        // Only updates with format 0 go on; all others are dropped here.
        if (ctx.format != 0) {
            //just process origin file format.
            return;
        }

        // States other than 2, 3 and 10 are ignored.
        switch (ctx.state) {
            case 2:
                onSrcFileDownloadRequestFinished(ctx);
                break;
            case 3:
                onSrcFileDownloadProgressUpdated(ctx);
                break;
            case 10:
                onSrcFileDownloadFinished(ctx);
                break;
        }
    }

    public void onSrcFileDownloadRequestFinished(DownloadContext ctx){
        // The tip is shown only when the download is allowed and the tip text is non-empty.
        if(ctx.isAllowDownload && !TextUtils.isEmpty(ctx.downloadSecurityTip)) {
            //show the download security tip
            QfavUtil.a(mActivity, ctx.downloadSecurityTip, 1);
        }
    }

    public void onSrcFileDownloadProgressUpdated(DownloadContext ctx){
        long curMillis = System.currentTimeMillis();
        // Redraws at most once per 250 ms: with the last redraw at 1000, an update at 1200 is
        // skipped (1250 < 1200 is false) and one at 1300 redraws and moves the mark to 1300.
        if(mLastUpdateProgressTimeMillis + 250 < curMillis){
            //Update UI not often than 250ms.
            mLastUpdateProgressTimeMillis = curMillis;
            setTransUI(ctx.downloadSize,ctx.fileSize);
        }
    }

    public void onSrcFileDownloadFinished(DownloadContext ctx){
        // A zero result alone is not enough; the file must also pass hasFile with the expected
        // size, otherwise the default UI is restored with err true, just as on failure.
        if (ctx.result == 0)
        {
            if(FavoriteFileUtil.hasFile(ctx.downloadFinalPath, ctx.fileSize))
            {
                mFileLocalPath = ctx.downloadFinalPath;
                // Message joins a name derived from the saved path, a string resource and the
                // favorites directory.
                final String succMsg = FileManagerUtil.k(FileManagerUtil.a(mFileLocalPath))
                        + LanguageUtils.getRString(2131692103)
                        + FavoriteFileUtil.FAVORITE_FILE_DIR;
                QfavUtil.a(mActivity, succMsg, 2);
                setSuccUI();
            }
            else
            {
                setDefaultUI(true);
            }
        }
        else
        {
            // The error text is shown only when present, but the default UI is restored either
            // way.
            if (!TextUtils.isEmpty(ctx.errMsg)) {
                QfavUtil.a(mActivity, ctx.errMsg, 1);
            }
            setDefaultUI(true);
        }
    }

    public void doAction(int actionId) {
        switch (actionId){
            case ACTION_TYPE_DOWNLOAD_FILE:
                doActionDownloadSrcFile();
                break;
            case ACTION_TYPE_OPEN_WITH_QQ_BROWSER:
                doActionOpenWithQQBrowser();
                break;
            case ACTION_TYPE_OPEN_WITH_QQ_MUSIC:
                doActionOpenWithQQMusic();
                break;
            case ACTION_TYPE_OPEN_WITH_OTHER_APP:
                doActionOpenWithOtherApp();
                break;

            case ACTION_TYPE_SAVE_TO_ALBUM:
                doActionSaveToAlbum();
                break;
            case ACTION_TYPE_FORWARD_FILE:
                doActionForward();
                break;

        }
    }

    /**
     * Returns false when a precondition fails, reporting each with its own error code; returns
     * true once the download has started or the confirm dialog is shown, even if the user then
     * cancels.
     */
    public boolean doActionDownloadSrcFile() {
        if (!NetworkUtil.i(mAppInterface.getApplication())) {
            QfavUtil.a(mActivity, 2131693618, 1);
            QfavReport.a(mAppInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_NETWORK);
            return false;
        }else if (mFavoriteData.mStatus != 0) {
            FavoriteData data = mAppInterface.getFavoriteService().getAt(mFavoriteData.getId(), false);
            if (data == null || data.mStatus != 0) {
                QfavUtil.a(mActivity, 2131697222, 1);
                QfavReport.a(mAppInterface, "User_DownloadFile", 1, 3, -80004);
                return false;
            } else {
                //收藏数据的状态发生了改变，只在内存更新.
                mFavoriteData = data;
                Util.colorLog(TAG, "doDownload:favorite status has changed, just update favorite data.");
            }
        }
        long fileSize = mFavoriteData.getCollectionSummary().file_summary.get().file_info.size.get();

        // The size is compared against SystemUtil.b() multiplied by 1024; a larger file stops
        // here.
        if(fileSize > SystemUtil.b() * 1024L) {
            QfavUtil.a(mActivity, 2131692399, 1);
            QfavReport.a(mAppInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_SPACE);
            return false;
        }

        // Confirmation is asked only when FileManagerUtil.b() is true and the size exceeds
        // 3,145,728 bytes; the positive button starts the download and reports success, the
        // negative one reports a cancel.
        if(FileManagerUtil.b() && fileSize > 3*1024*1024)
        {
            String title = mActivity.getString(2131692215);
            // Size in megabytes to one decimal: shifting by 13 divides by 8192, then by 128, so
            // 5,242,880 >> 13 = 640 and 640 / 128 = 5.0, shown as 5.0M.
            String message = mActivity.getString(2131692212, String.format("%.1fM", (fileSize >> 13) / 128.0f));
            DialogUtil.a(mActivity, 233, title, message,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            internalDoActionDownloadSrcFile();
                            QfavReport.a(mAppInterface, "User_DownloadFile", 1, 0, 0);

                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            QfavReport.a(mAppInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_CANCELED);
                        }
                    }).show();
        }
        else
        {
            internalDoActionDownloadSrcFile();
            QfavReport.a(mAppInterface, "User_DownloadFile", 1, 0, 0);
        }
        return true;
    }

    /**
     * The target path is built from the source file name; the callback is registered again because
     * doActionCancelDownloadSrcFile removes it, and the progress layout appears only if the
     * manager accepts the request.
     */
    public boolean internalDoActionDownloadSrcFile() {
        final String saveFilePath = FavoriteFileUtil.getFileDownloadPath(mFavoriteData.getCollectionSummary().file_summary.src_file_info.name.get());
        QfavFileManager fileManager = mAppInterface.getFileManager();
        fileManager.addDownloadCallback(mFavoriteData.getId(), this);
        boolean bResult = fileManager.download(mFavoriteData, 0, saveFilePath);
        if(bResult) {
            QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData)(((QfavSimpleFileView) getView()).getViewData());
            data.showActionBarDefaultLayout = false;
            data.actionBarTransInfoText = LanguageUtils.getRString(2131692369);
            ((QfavSimpleFileView) getView()).update();
        }
        return false;
    }

    public void onCancelDownloadSrcFile(){
        QfavReport.a(mAppInterface, "User_CancelDownloadFile", 1, 0, 0);
        doActionCancelDownloadSrcFile();
    }

    /**
     * The callback is removed before cancelling so no later updates reach this controller; the
     * default UI returns only if the cancel reports success.
     */
    public void doActionCancelDownloadSrcFile(){
        QfavFileManager fileManager = mAppInterface.getFileManager();
        fileManager.removeDownloadCallback(mFavoriteData.getId(), this);
        if(fileManager.cancelDownload(mFavoriteData.getId(), 0)) {
            setDefaultUI(true);
        }
    }

    /**
     * Opens the local file directly when the check passes; otherwise offers an install prompt.
     */
    public void doActionOpenWithQQBrowser() {
        if (FavoriteFileUtil.isCurrentQQBrowserSupport()) {
            FavoriteFileUtil.openFileByQQBrowser(mActivity, mFileLocalPath);
        } else {
            promptToInstallQQApp(mActivity.getString(2131693721),
                    mActivity.getString(2131693720),
                    "http://download.example/d/directdown.jsp?channel_id=50079");
        }
    }

    public void doActionOpenWithOtherApp(){
        FavoriteFileUtil.openFileWithOtherApp(mActivity,mFileLocalPath);
    }

    public void doActionOpenWithQQMusic() {
        if (FavoriteFileUtil.isCurrentQQMusicSupport()) {
            FavoriteFileUtil.openFileByQQMusic(mActivity, mFileLocalPath);
        } else {
            {
                promptToInstallQQApp(mActivity.getString(2131693723),
                        mActivity.getString(2131693722),
                        "http://apps.example/app?packageName=com.tencent.qqmusic&channelId=10000435");
            }
        }
    }

    public void doActionSaveToAlbum() {
        ActionSheetUtil.saveToAlbum(mActivity, mFileLocalPath);
    }

    public void doActionForward() {
        FavoriteFileUtil.forwardFile(mActivity, mFileLocalPath);
    }

    /**
     * Must return a QfavSimpleFileView, since the casts in this class depend on it.
     */
    abstract public Object getView();

    /**
     * Empty hooks that subclasses override to redraw for the success and default states.
     */
    public void setSuccUI() {
    }

    public void setDefaultUI(boolean err) {
    }

    /**
     * On confirm, sends the title and address in a bundle to remote call 1 and ignores the result;
     * the dialog's own title comes from a string resource, while the message comes from the
     * argument.
     */
    public void promptToInstallQQApp(String title, String message, final String appUrl) {
        DialogUtil.a(mActivity, 233, mActivity.getString(2131699682), message,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                        Bundle bundle = new Bundle();
                        bundle.putString("installAppName", title);
                        bundle.putString("installAppUrl", appUrl);
                        mAppInterface.getQQRemoteProxy().callAsync(1,
                                bundle, new RemoteResultCallback() {
                            @Override
                            public void onCallback(Bundle result) {

                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                }).show();
    }

}
