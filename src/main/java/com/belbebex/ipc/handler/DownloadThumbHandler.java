/*
 * Handles remote command 3 by downloading a favourite's thumbnail and reporting the finished file
 * back to the main process. The first command registers one shared download callback with the file
 * manager. Each command then looks up the favourite by download_fav_id, sets the source size in
 * its collection summary to 0 and starts the download on the UI thread, to a path built from its
 * uuid and thumb_format. When the callback sees a finished thumbnail, it calls the server's
 * ondownloadThumb method with the id, file id, path and format.
 */
package com.belbebex.ipc.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.QfavFileManager;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.ipc.QfavRemoteProxyDispatcher;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.qipc.QIPCClientHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.UiThreadUtil;

import eipc.EIPCClient;

import mqq.app.AppRuntime;

public class DownloadThumbHandler implements QfavRemoteProxyDispatcher.IRemoteCommandHandler{
    /**
     * Created on the first command handled with a live app interface, and registered before any
     * download starts so that the download's updates reach it.
     */
    protected QfavFileManager.DownloadCallback downloadCallback;
    private QfavAppInterface appInterface = null;

    @Override
    public boolean handleRemoteCommand(int cmd, Bundle data) {
        if (cmd == 3 && getAppInterface() != null) {
            if (downloadCallback == null) {
                registerDownloadCallback();
            }

            // A missing id reads as -1 and nothing is downloaded, and thumb_format defaults to 64.
            // The method returns false in every branch, even after it queues a download.
            long favId = data.getLong("download_fav_id", -1L);
            if (favId != -1L) {
                int thumbFormat = data.getInt("thumb_format", 64);
                final FavoriteData favoriteData = this.getAppInterface().getFavoriteService().getAt(favId, false);
                if (favoriteData == null) {
                    return false;
                }
                VelneliaCommonMessage.CollectionSummary collectionSummary = favoriteData.getCollectionSummary();
                collectionSummary.file_summary.src_file_info.size.set(0L);
                favoriteData.setCollectionSummary(collectionSummary);

                final int finalThumbFormat = thumbFormat;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String thumbPath = FavoriteFileUtil.getFileThumbSavePath(favoriteData.mUuid, finalThumbFormat);
                        DownloadThumbHandler.this.getAppInterface().getFileManager().download(favoriteData, finalThumbFormat,thumbPath);

                    }
                });
            }
            return false;
        } else {
            return false;
        }
    }

    final QfavAppInterface getAppInterface() {
        if (this.appInterface == null) {
            AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
            if (runtime instanceof QfavAppInterface) {
                this.appInterface = (QfavAppInterface) runtime;
            }
        }

        return this.appInterface;
    }

    private void registerDownloadCallback() {
        if (this.downloadCallback == null) {
            this.downloadCallback = new QfavFileManager.DownloadCallback() {
                @Override
                public void onDownloadContextUpdate(QfavFileDownloadWorker.DownloadContext context) {
                    QLog.d("DownloadThumbHandler", 2, "onDownloadContextUpdate favId:" + context.favoriteId );

                    // Only formats 64, 128, 320 and 640 with state 10 and error code 0 are
                    // forwarded. Any other update, failures included, is only logged.
                    if (( 64 == context.format ||128==context.format||320==context.format||640==context.format) && 10 == context.state && context.errCode == 0) {
                        EIPCClient client = QIPCClientHelper.getInstance().getClient();
                        Bundle bundle = new Bundle();
                        bundle.putLong("download_fav_id", context.favoriteId);
                        bundle.putString("fav_file_id", context.fileId);
                        String filePath = context.downloadFinalPath;
                        // downloadFinalPath is preferred, and downloadPath is used when it is null
                        // or empty.
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = context.downloadPath;
                        }

                        bundle.putString("fav_thumb_path", filePath);
                        bundle.putInt("thumb_format", context.format);
                        client.callServer("QfavMainQIPCModule", "ondownloadThumb", bundle);
                        // After forwarding, the callback asks the file manager to remove it for
                        // that favourite id.
                        DownloadThumbHandler.this.getAppInterface().getFileManager().removeDownloadCallback(context.favoriteId, DownloadThumbHandler.this.downloadCallback);
                    }

                }
            };
            // getAppInterface is non-null here because handleRemoteCommand checks it before
            // calling this method.
            this.getAppInterface().getFileManager().addDownloadCallback(this.downloadCallback);
        }
    }
}
