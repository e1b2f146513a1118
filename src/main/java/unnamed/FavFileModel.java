/*
 * Links one file inside a favorite item, identified by a file id, to its size, name, local path,
 * preview state and download actions. Most lookups read the favorite data's extended file record
 * for that id, and fall back to its plain file-info list in some cases. Lookups are keyed by the
 * file id stored in setFileIdentity; with no id set, getFileName returns an empty name and
 * findFileInfo returns null. copyToFileManager registers the shared file listener with the file
 * manager under the favorite id, and refreshFileState unregisters it and cancels the download.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData$CustomData;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage$FileSummary;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.List;

/**
 * Details about the file model.
 */
public class FavFileModel extends FavFileBaseModel {

    /**
     * file id
     */
    private String mFid;

    /**
     * Set the fid for this collection.
     *
     * @param collectionId The id of the collection.
     * @param itemIDs The ids  of the collection items.
     * @param fileId file id
     */
    public void setFileIdentity(long collectionId, long[] itemIDs, String fileId) {
        // The base model keeps the collection and item ids; this subclass keeps only the file id
        // for its own lookups.
        super.setFileIdentity(collectionId, itemIDs);
        mFid = fileId;
    }

    /**
     * The constructor.
     *
     * @param activity The current activity.
     * @param appInterface The app interface.
     */
    public FavFileModel(QfavBaseActivity activity, QfavAppInterface appInterface) {
        super(activity, appInterface);
    }

    @Override
    protected long getFileSizeFromInfo() {
        // Size comes from the plain file-info list, unlike getFileSize, which reads the extended
        // record; 0 when no entry matches the file id.
        VelneliaCommonMessage$FileInfo fileInfo = findFileInfo(mFid);
        return fileInfo == null ? 0 : fileInfo.size.get();
    }

    @Override
    protected boolean copyToFileManager() {
        // Both the plain and the extended file info are required, and the extended info's name
        // picks the misc target path. The download starts only when a file manager and a
        // fileOperation both exist, and the method returns false whether or not it started.
        VelneliaCommonMessage$FileInfo fileInfo = findFileInfo(mFid);
        FileExData exData = favoriteData.getFileExData(mFid);
        VelneliaCommonMessage$FileInfo fileExInfo = exData != null ? exData.getFileInfo() : null;
        if ((fileInfo != null) && (fileExInfo != null)) {
            String filePath = FavoriteFileUtil.getMiscFilePath(fileExInfo.name.get());
            FileDownloadManager dm = appInterface.getFileManager();
            if ((dm != null) && (fileOperation != null)) {
                // The listener is registered before download starts so callbacks keyed by the
                // favorite id reach this model; refreshFileState removes it again.
                dm.registerCallback(favoriteData.getId(), this.fileListener);
                // The summary carries the plain info as file_info and the extended info as
                // src_file_info.
                VelneliaCommonMessage$FileSummary fileSummary = new VelneliaCommonMessage$FileSummary();
                fileSummary.file_info.set(fileInfo);
                fileSummary.src_file_info.set(fileExInfo);
                dm.download(favoriteData, fileSummary, 0, filePath);
            }
        }
        return false;
    }

    /**
     * Linear search for the first entry whose fid equals the given id, ignoring case; null when
     * the favorite data, the id or the list is missing or empty.
     */
    private VelneliaCommonMessage$FileInfo findFileInfo(String fid) {
        if ((this.favoriteData == null) || TextUtils.isEmpty(fid)) {
            return null;
        }
        List<VelneliaCommonMessage$FileInfo> infos = this.favoriteData.getFileInfo();
        if ((infos == null) || (infos.size() == 0)) {
            return null;
        }
        for (VelneliaCommonMessage$FileInfo item : infos) {
            if (fid.equalsIgnoreCase(item.fid.get())) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void refreshFileState() {
        // Unregisters the listener, then cancels this file's download; it assumes the file manager
        // and favorite data are not null.
        FileDownloadManager dm = this.appInterface.getFileManager();
        dm.unregisterCallback(this.favoriteData.getId(), this.fileListener);
        dm.cancelDownload(this.favoriteData.getId(), this.mFid, 0);
    }

    @Override
    protected void onDownloadState(DownloadState state) {
        // Only a permitted download that carries risk tips shows those tips as a toast and asks
        // the listener to refresh; any other state is ignored.
        if ((state.allowDownload) && (!TextUtils.isEmpty(state.riskTips))) {
            ToastHelper.showToast(this.activity, state.riskTips, 1);
            if (this.listener != null) {
                this.listener.refresh();
            }
        }
    }

    @Override
    public String getFileName() {
        if (this.favoriteData == null) {
            return "";
        }
        if (TextUtils.isEmpty(mFid)) {
            if (QLog.isColorLevel()) {
                QLog.d("FavFileModel", 2, "getFileName, mFid == null");
            }
            return "";
        }
        FileExData exData = this.favoriteData.getFileExData(mFid);
        if (exData != null) {
            VelneliaCommonMessage$FileInfo info = exData.getFileInfo();
            if ((info == null) || (!info.name.has())) {
                if (QLog.isColorLevel()) {
                    QLog.d("FavFileModel", 2, "getFileName, exdata fileinfo is null or has no name");
                }
            } else {
                String name = info.name.get();
                if (QLog.isColorLevel()) {
                    QLog.d("FavFileModel", 2, new StringBuilder().append("getFileName:").append(name).toString());
                }
                return name;
            }
        } else {
            if (QLog.isColorLevel()) {
                QLog.d("FavFileModel", 2, "getFileName, exData == null");
            }
            VelneliaCommonMessage$FileInfo info = this.favoriteData.getFileInfo(mFid);
            if ((info == null) || (!info.name.has())) {
                if (QLog.isColorLevel()) {
                    QLog.d("FavFileModel", 2, "getFileName, fileinfo is null or has no name");
                }
            } else {
                String name = info.name.get();
                if (QLog.isColorLevel()) {
                    QLog.d("FavFileModel", 2, new StringBuilder().append("getFileName, name:").append(name).toString());
                }
                return name;
            }
        }
        return "";
    }

    @Override
    public long getFileSize() {
        // Reads only the extended record; 0 when favorite data, the record or its file info is
        // missing.
        if (this.favoriteData == null) {
            return 0;
        }
        FileExData exData = this.favoriteData.getFileExData(mFid);
        if ((exData != null) && (exData.getFileInfo() != null)) {
            return exData.getFileInfo().size.get();
        }
        return 0;
    }

    @Override
    public String getLocalPath() {
        if (this.favoriteData != null) {
            FileExData exData = this.favoriteData.getFileExData(mFid);
            if (exData != null) {
                QfavCustomData$CustomData customData = exData.getCustomData();
                if ((customData == null) || (!customData.file_storage_paths.has()) || (!customData.file_storage_paths.fsp_src.has())) {
                   return "";
                }
                if (exData.getFileInfo() == null) {
                    return "";
                }
                long size = exData.getFileInfo().size.get();
                String path = customData.file_storage_paths.fsp_src.get();
                if (FavoriteFileUtil.isFileWithSize(path, size)) {
                    return path;
                }
            }
        }
        return "";
    }

    @Override
    public PreviewCallback getPreviewCallback() {
        // Created lazily once per model and then reused.
        if (this.previewCallback == null) {
            this.previewCallback = new FavFilePreviewCallback(this);
        }
        return this.previewCallback;
    }

    /**
     * Same check as getLocalPath, but it also requires the size field to be set. It does not test
     * favoriteData for null, and getPreviewState calls it only after that test.
     */
    private String getLocalSourcePath() {
        FileExData exData = this.favoriteData.getFileExData(mFid);
        QfavCustomData$CustomData customData = null;
        VelneliaCommonMessage$FileInfo fileInfo = null;
        if (exData != null) {
            customData = exData.getCustomData();
            fileInfo = exData.getFileInfo();
        }
        if ((customData == null) || (!customData.file_storage_paths.has()) || (!customData.file_storage_paths.fsp_src.has())) {
           return "";
        }
        if ((fileInfo == null) || (!fileInfo.size.has())) {
            return "";
        }
        long size = fileInfo.size.get();
        String srcFile = customData.file_storage_paths.fsp_src.get();
        if (FavoriteFileUtil.isFileWithSize(srcFile, size)) {
            return srcFile;
        }
        return "";
    }

    @Override
    public int getPreviewState() {
        if (this.favoriteData == null) {
            return 5;
        }
        if (!TextUtils.isEmpty(getLocalSourcePath())) {
            return 2;
        }
        DownloadState state = this.appInterface.getFileManager().getDownloadContext(this.favoriteData.getId(), this.mFid, 0);
        if ((state != null) && (state.state != 0)) {
            if (10 == state.state) {
                return 6;
            }
            return 4;
        }
        String previewPath = FavoriteFileUtil.getPreviewFilePath(this.favoriteData.mUuid, 0);
        if (new File(previewPath).exists()) {
            return 6;
        }
        return 3;
    }

    @Override
    public void doPreview() {
        // Without a network connection, it shows a toast, reports code -80001 and stops.
        if (!NetworkUtils.isNetworkConnected(this.appInterface.getApplication())) {
            ToastHelper.showToastRes(this.activity, 2131694672,  1);
            ReportHelper.reportEvent(this.appInterface, "User_PreviewFile", 1, 3, -80001);
            return;
        }
        // A non-zero status is checked again against a fresh copy from the favorite service. If
        // the copy is missing or still non-zero, the preview is refused with -80004; otherwise the
        // model adopts the fresh data before previewing.
        if (this.favoriteData.mStatus != 0) {
            FavoriteData data = this.appInterface.getFavoriteService().getFavoriteData(this.favoriteData.getId(), false);
            if ((data == null) || (data.mStatus != 0)) {
                ToastHelper.showToastRes( this.activity, 2131698127, 1);
                ReportHelper.reportEvent(this.appInterface, "User_PreviewFile", 1, 3, -80004);
                return;
            }
            this.updateFavoriteData(data);
            FavoriteUtil.logInfo("FavFileModel", "doPreview:favorite status has changed, just update favorite data.");
        }
        this.appInterface.getFilePreviewManager().preview(this.favoriteData, mFid);
    }

}
