/*
 * Serves a single file from a favorite that holds several, chosen by fileId. The three-argument
 * init runs the base init and then stores fileId. Name, size and local path are read from the
 * favorite's extra data for that id. The download size comes from the matching entry in the
 * favorite's FileInfo list. startDownload pairs those two FileInfo records into a FileSummary for
 * downloadFileBySummary. Callback registration, cancellation and previews still use the favorite
 * id and slot 0.
 */
package com.belbebex.file.model;

import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FileExData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.file.QfavFileManager;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.fileviewer.controller.IThumbController;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Model for one file inside a favorite that holds several files. fileId selects the file: its
 * name, size, local path and the summary it is downloaded by. Download contexts and previews are
 * kept per favorite, as in the base class.
 */
public class FavRichMediaFileModel extends FavFileModel
{
  /**
   * Key for getFileExData, and matched case-insensitively against fid by findFileInfo.
   */
  private String fileId;

  public FavRichMediaFileModel(QfavBaseActivity paramQfavBaseActivity, QfavAppInterface paramQfavAppInterface)
  {
    super(paramQfavBaseActivity, paramQfavAppInterface);
  }

  /**
   * This three-argument form is needed to set fileId; with it empty, getFileName returns "" and
   * findFileInfo returns null.
   */
  public void init(long paramLong, long[] paramArrayOfLong, String paramString)
  {
    super.init(paramLong, paramArrayOfLong);
    this.fileId = paramString;
  }

  @Override
  protected long getDownloadSize()
  {
    // With no matching entry the size is 0, so doDownload's storage and 3 MB checks always pass.
    VelneliaCommonMessage.FileInfo localFileInfo = findFileInfo(this.fileId);
    if (localFileInfo == null)
      return 0L;
    return localFileInfo.size.get();
  }

  @Override
  public boolean startDownload()
  {
    VelneliaCommonMessage.FileInfo localFileInfo1 = findFileInfo(this.fileId);
    FileExData localFileExData = this.favorite.getFileExData(this.fileId);
    VelneliaCommonMessage.FileInfo srcFileInfo = null;
    if (localFileExData != null)
      srcFileInfo = localFileExData.getFileInfo();
    // Both records are required: the list entry becomes file_info and the extra-data entry becomes
    // src_file_info. If either is missing it returns false before the file manager is touched.
    if ((localFileInfo1 == null) || (srcFileInfo == null))
      return false;
    // The target path uses the name from the extra data, the same name getFileName prefers.
    String downloadPath = FavoriteFileUtil.getFileDownloadPath(srcFileInfo.name.get());
    QfavFileManager localQfavFileManager = this.appInterface.getFileManager();
    if ((localQfavFileManager == null) || (this.downloadController == null))
      return false;
    localQfavFileManager.addDownloadCallback(this.favorite.getId(), this.downloadCallback);
    VelneliaCommonMessage.FileSummary localFileSummary = new VelneliaCommonMessage.FileSummary();
    localFileSummary.file_info.set(localFileInfo1);
    localFileSummary.src_file_info.set(srcFileInfo);
    if (localQfavFileManager.downloadFileBySummary(this.favorite, localFileSummary, 0, downloadPath))
      return true;
    return false;
  }

  /**
   * Linear scan that returns the first match. Returns null for a null favorite, an empty id, a
   * null or empty list, or no match. Example: "AB12" matches fid "ab12".
   */
  private VelneliaCommonMessage.FileInfo findFileInfo(String paramString)
  {
    VelneliaCommonMessage.FileInfo localFileInfo = null;
    if ((this.favorite == null) || (TextUtils.isEmpty(paramString)))
      return localFileInfo;
    List<VelneliaCommonMessage.FileInfo> localList = this.favorite.getFileInfo();
    if ((localList == null) || (localList.size() == 0))
      return null;
    Iterator<VelneliaCommonMessage.FileInfo> localIterator = localList.iterator();
    do
    {
      if (!localIterator.hasNext())
        return null;
      localFileInfo = localIterator.next();
    }
    while (!paramString.equalsIgnoreCase(localFileInfo.fid.get()));
    return localFileInfo;
  }

  @Override
  protected void stopDownload()
  {
    QfavFileManager localQfavFileManager = this.appInterface.getFileManager();
    localQfavFileManager.removeDownloadCallback(this.favorite.getId(), this.downloadCallback);
    // Cancels by favorite id and slot 0, so it does not name which file of the favorite is
    // cancelled.
    if (localQfavFileManager.cancelDownload(this.favorite.getId(), 0));
  }

  @Override
  public void onDownloadStart(DownloadContext paramDownloadContext)
  {
    if ((paramDownloadContext.isAllowDownload) && (!TextUtils.isEmpty(paramDownloadContext.downloadSecurityTip)))
    {
      QfavUtil.showToastText(this.activity, paramDownloadContext.downloadSecurityTip, 1);
      if (this.transEventListener != null)
        this.transEventListener.onTransStateChanged();
    }
  }

  /**
   * Prefers the name from the extra data's file info. findFileInfo(fileId) is tried only
   * when there is no extra data at all. Extra data without a name returns an empty string, with no
   * fallback.
   */
  @Override
  public String getFileName()
  {
    if (this.favorite == null)
      return "";
    // An empty fileId returns "" before any lookup.
    if (TextUtils.isEmpty(this.fileId))
    {
      if (QLog.isColorLevel())
        QLog.d("FavFileModel", 2, "getFileName, mFid == null");
      return "";
    }
    FileExData localFileExData = this.favorite.getFileExData(this.fileId);
    if (localFileExData != null)
    {
      VelneliaCommonMessage.FileInfo localFileInfo = localFileExData.getFileInfo();
      if ((localFileInfo != null) && (localFileInfo.name.has()))
      {
        String fileName = localFileInfo.name.get();
        if (QLog.isColorLevel())
          QLog.d("FavFileModel", 2, "getFileName:" + fileName);
        return fileName;
      }
      if (QLog.isColorLevel())
        QLog.d("FavFileModel", 2, "getFileName, exdata fileinfo is null or has no name");
    }
    else
    {
      if (QLog.isColorLevel())
        QLog.d("FavFileModel", 2, "getFileName, exData == null");
      VelneliaCommonMessage.FileInfo localFileInfo = findFileInfo(this.fileId);
      if ((localFileInfo != null) && (localFileInfo.name.has()))
      {
        String fileName = localFileInfo.name.get();
        if (QLog.isColorLevel())
          QLog.d("FavFileModel", 2, "getFileName, name:" + fileName);
        return fileName;
      }
      if (QLog.isColorLevel())
        QLog.d("FavFileModel", 2, "getFileName, fileinfo is null or has no name");
    }
    return "";
  }

  /**
   * Reads only the extra data, while getDownloadSize reads the FileInfo list, so the two sizes can
   * come from different records.
   */
  @Override
  public long getFileSize()
  {
    if (this.favorite != null)
    {
      FileExData localFileExData = this.favorite.getFileExData(this.fileId);
      if ((localFileExData != null) && (localFileExData.getFileInfo() != null))
        return localFileExData.getFileInfo().size.get();
    }
    return 0L;
  }

  @Override
  public String getLocalFilePath()
  {
    if (this.favorite != null)
    {
      FileExData localFileExData = this.favorite.getFileExData(this.fileId);
      if (localFileExData != null)
      {
        QfavCustomData.CustomData localCustomData = localFileExData.getCustomData();
        // A stored source path counts only when both file_storage_paths and fsp_src are set and
        // file info exists. The file must also exist on disk with the recorded size; otherwise the
        // result is "".
        if ((localCustomData != null) && (localCustomData.file_storage_paths.has()) && (localCustomData.file_storage_paths.fsp_src.has()) && (localFileExData.getFileInfo() != null))
        {
          long fileSize = localFileExData.getFileInfo().size.get();
          String srcPath = localCustomData.file_storage_paths.fsp_src.get();
          if (FavoriteFileUtil.hasFile(srcPath, fileSize))
            return srcPath;
        }
        return "";
      }
    }
    return "";
  }

  @Override
  public IThumbController getThumbController()
  {
    if (this.thumbController == null)
      this.thumbController = new FavThumbController(this);
    return this.thumbController;
  }

  /**
   * Same check as getLocalFilePath, but it also requires size to be set, and favorite must be
   * non-null. getFileStatus uses this variant.
   */
  private String getLocalPath()
  {
    VelneliaCommonMessage.FileInfo fileInfo = null;
    FileExData localFileExData = this.favorite.getFileExData(this.fileId);
    QfavCustomData.CustomData customData = null;
    if (localFileExData != null)
    {
      customData = localFileExData.getCustomData();
      fileInfo = localFileExData.getFileInfo();
    }
    if ((customData != null) && (customData.file_storage_paths.has()) && (customData.file_storage_paths.fsp_src.has()) && (fileInfo != null) && (fileInfo.size.has()))
    {
      long fileSize = fileInfo.size.get();
      String srcPath = customData.file_storage_paths.fsp_src.get();
      if (FavoriteFileUtil.hasFile(srcPath, fileSize))
        return srcPath;
    }
    return "";
  }

  /**
   * Same precedence as the base class, but the local file comes from getLocalPath. The download
   * context and the uuid fallback are still the favorite's own, not per-file ones.
   */
  @Override
  public int getFileStatus()
  {
    if (this.favorite == null)
      return 5;
    if (!TextUtils.isEmpty(getLocalPath()))
      return 2;
    DownloadContext localDownloadContext = this.appInterface.getFileManager().getDownloadContext(this.favorite.getId(), 0);
    if ((localDownloadContext != null) && (localDownloadContext.state != DownloadContext.STATE_IDLE))
    {
      if (DownloadContext.STATE_FINISH == localDownloadContext.state)
        return 6;
      return 4;
    }
    String tmpPath = FavoriteFileUtil.getFileDownloadTmpPath(this.favorite.mUuid, 0);
    if (!new File(tmpPath).exists())
      return 3;
    return 6;
  }

  /**
   * Same checks as the base doPreview. The whole favorite is passed to the preview manager, and
   * fileId is not used.
   */
  @Override
  public void doPreview()
  {
    if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication()))
    {
      QfavUtil.showToast(this.activity, 2131500004, 1);
      QfavReport.reportEvent(this.appInterface, "User_PreviewFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_NETWORK);
      return;
    }
    if (this.favorite.mStatus != 0)
    {
      FavoriteData localFavoriteData = this.appInterface.getFavoriteService().getAt(this.favorite.getId(), false);
      if ((localFavoriteData == null) || (localFavoriteData.mStatus != 0))
      {
        QfavUtil.showToast(this.activity, 2131496968, 1);
        QfavReport.reportEvent(this.appInterface, "User_PreviewFile", 1, 3, -80004);
        return;
      }
      setFavorite(localFavoriteData);
      Util.colorLog("FavFileModel", "doPreview:favorite status has changed, just update favorite data.");
    }
    this.appInterface.getFilePreviewManager().previewFile(this.favorite);
  }
}
