/*
 * Backs a file browser screen for favorites. It holds one FavoriteData, fetched by id from the app
 * interface's favorite service, and the ordered list of ids the user can page through. init must
 * run first: it fills that list, picks the selected index and registers one download callback with
 * the file manager under the current favorite's id. doDownload runs its checks before
 * startDownload asks the file manager to download. onDownloadStart, onDownloadProgress and
 * onDownloadFinished turn DownloadContext values into toasts, progress fields and
 * transEventListener calls. selectItem, setFavorite and doPreview move the callback registration
 * whenever the current favorite object is replaced.
 */
package com.belbebex.file.model;

import android.content.Context;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.QfavFileManager;
import com.belbebex.file.QfavFileManager.DownloadCallback;
import com.belbebex.file.data.FavImageInfo;
import com.belbebex.file.data.QfavFileConstants;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.fileviewer.FileOperaterUtils;
import com.tencent.mobileqq.filemanager.fileviewer.controller.IDownloadController;
import com.tencent.mobileqq.filemanager.fileviewer.controller.IThumbController;
import com.tencent.mobileqq.filemanager.fileviewer.controller.IUploadController;
import com.tencent.mobileqq.filemanager.fileviewer.model.FileBrowserModelBase;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.filemanager.widget.HorizontalListViewAdapter;
import com.tencent.mobileqq.teamwork.TeamWorkFileImportInfo;
import com.tencent.mobileqq.util.SystemUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavFileModel extends FileBrowserModelBase
{
  /**
   * -1 means no favorite: init returns at once on it, leaving favoriteIds empty and favorite null.
   */
  private long favoriteId = -1;
  /**
   * Ids in the order given to init. selectedIndex points into this list, and getImageInfoList
   * builds one entry per id in the same order.
   */
  List<Long> favoriteIds = new ArrayList();
  public FavoriteData favorite;
  /**
   * Highest downloaded byte count seen in progress reports; getDownloadProgress divides it by
   * totalBytes.
   */
  private long downloadedBytes;
  /**
   * Starts at 1 so that getDownloadProgress gives 0 rather than dividing by zero before the first
   * progress report.
   */
  private long totalBytes = 1L;
  private int selectedIndex;
  private String savedPath;
  public QfavAppInterface appInterface;
  protected DownloadCallback downloadCallback;
  /**
   * Time of the last progress notification, used by onDownloadProgress to throttle updates.
   */
  private long lastUpdateTime;

  public FavFileModel(QfavBaseActivity paramQfavBaseActivity, QfavAppInterface paramQfavAppInterface)
  {
    super(paramQfavBaseActivity);
    this.appInterface = paramQfavAppInterface;
  }

  /**
   * Example: with paramLong 20 and ids {10, 20, 30}, the list becomes [10, 20, 30] and
   * selectedIndex 1. An id missing from the array leaves index 0, and a null array gives a
   * one-element list. Ids are appended and the list is not cleared here.
   */
  public void init(long paramLong, long[] paramArrayOfLong)
  {
    this.favoriteId = paramLong;
    if (this.favoriteId == -1L)
      return;
    this.selectedIndex = 0;
    if (paramArrayOfLong != null)
      for (int i = 0; i < paramArrayOfLong.length; i++)
      {
        this.favoriteIds.add(Long.valueOf(paramArrayOfLong[i]));
        if (paramArrayOfLong[i] == this.favoriteId)
          this.selectedIndex = i;
      }
    else
    {
      this.selectedIndex = 0;
      this.favoriteIds.add(Long.valueOf(this.favoriteId));
    }
    // getAt may return null; registerDownloadCallback then only creates the callback and registers
    // nothing.
    this.favorite = this.appInterface.getFavoriteService().getAt(this.favoriteId, false);
    registerDownloadCallback();
  }

  @Override
  public int getBrowserType()
  {
    if (this.favorite == null)
      return 0;
    int fileType = getFileType();
    // Example: a base type of 0 with file type 1 gives 1, and with file type 5 gives 7; a nonzero
    // base type is returned unchanged.
    int browserType = super.getBrowserType();
    // Without a type from the base class, pick one by file type
    if (browserType == 0)
    {
      switch (fileType)
      {
      case 0:
        browserType = 6;
        break;
      case 1:
        browserType = 1;
        break;
      default:
        browserType = 7;
        break;
      }
    }
    return browserType;
  }

  public void release()
  {
  }

  /**
   * The callback is created once and reused until unregisterDownloadCallback clears it, so add and
   * remove calls pass the same object.
   */
  protected void registerDownloadCallback()
  {
    if (this.downloadCallback == null)
      this.downloadCallback = new FavFileDownloadCallback(this);
    if (this.favorite != null)
      this.appInterface.getFileManager().addDownloadCallback(this.favorite.getId(), this.downloadCallback);
  }

  protected void unregisterDownloadCallback()
  {
    // Removal has to come before the field is nulled, because the file manager matches on this
    // same callback object.
    if (this.favorite != null)
      this.appInterface.getFileManager().removeDownloadCallback(this.favorite.getId(), this.downloadCallback);
    this.downloadCallback = null;
  }

  public int getFileType()
  {
    if (this.favorite == null)
      return -1;
    return FileManagerUtil.getFileType(getFileName());
  }

  /**
   * Returns an empty string when there is no favorite or no source file is found. canSaveLocal,
   * getFileMenus and bindImageInfo rely on that empty value.
   */
  public String getLocalFilePath()
  {
    if (this.favorite != null)
      return FavoriteFileUtil.findFileSrcPath(this.favorite);
    return "";
  }

  /**
   * Reads the size from src_file_info; getDownloadSize reads file_info instead.
   */
  public long getFileSize()
  {
    if (this.favorite == null)
      return 0L;
    return this.favorite.getCollectionSummary().file_summary.src_file_info.get().size.get();
  }

  public void onDownloadStart(DownloadContext paramDownloadContext)
  {
    // The toast and state-change notification happen only when the download is allowed and carries
    // a non-empty security tip.
    if ((paramDownloadContext.isAllowDownload) && (!TextUtils.isEmpty(paramDownloadContext.downloadSecurityTip)))
    {
      QfavUtil.showToastText(this.activity, paramDownloadContext.downloadSecurityTip, 1);
      if (this.transEventListener != null)
        this.transEventListener.onTransStateChanged();
    }
  }

  public IUploadController getUploadController()
  {
    return null;
  }

  /**
   * Created lazily. startDownload returns false while this field is still null, so this getter
   * must have run before any download can start.
   */
  public IDownloadController getDownloadController()
  {
    if (this.downloadController == null)
      this.downloadController = new FavDownloadController(this);
    return this.downloadController;
  }

  /**
   * This is the size doDownload checks against free storage and the mobile-network threshold.
   */
  protected long getDownloadSize()
  {
    if (this.favorite == null)
      return 0L;
    return this.favorite.getCollectionSummary().file_summary.get().file_info.size.get();
  }

  /**
   * favorite must be non-null, since the path is built from its source name before any check runs.
   * The callback is added again here so that progress arrives even after stopDownload removed it.
   */
  public boolean startDownload()
  {
    String downloadPath = FavoriteFileUtil.getFileDownloadPath(this.favorite.getCollectionSummary().file_summary.src_file_info.name.get());
    QfavFileManager localQfavFileManager = this.appInterface.getFileManager();
    if ((localQfavFileManager == null) || (this.downloadController == null))
      return false;
    localQfavFileManager.addDownloadCallback(this.favorite.getId(), this.downloadCallback);
    if (localQfavFileManager.download(this.favorite, 0, downloadPath))
      return true;
    return false;
  }

  /**
   * Runs its checks in a fixed order: app interface, network, favorite status, storage, then
   * mobile size. Each failure shows a toast, reports User_DownloadFile with an error code and
   * returns false. It returns true both when the download starts and when the confirmation dialog
   * is shown instead.
   */
  boolean doDownload()
  {
    boolean bool1 = false;
    if (this.appInterface == null)
    {
      if (QLog.isDevelopLevel())
        QLog.i("FavFileModel", 4, "appinterface is null!");
      return bool1;
    }
    boolean networkAvailable = NetworkUtil.isNetworkAvailable(this.appInterface.getApplication());
    if (!networkAvailable)
    {
      QfavUtil.showToast(this.activity, 2131500004, 1);
      QfavReport.reportEvent(this.appInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_NETWORK);
      return bool1;
    }
    // A nonzero status triggers a fresh lookup. The download goes on only if the fresh copy has
    // status 0, and that copy then replaces favorite.
    if (this.favorite.mStatus != 0)
    {
      FavoriteData localFavoriteData = this.appInterface.getFavoriteService().getAt(this.favorite.getId(), false);
      if ((localFavoriteData == null) || (localFavoriteData.mStatus != 0))
      {
        QfavUtil.showToast(this.activity, 2131496967, 1);
        QfavReport.reportEvent(this.appInterface, "User_DownloadFile", 1, 3, -80004);
        return bool1;
      }
      this.favorite = localFavoriteData;
      Util.colorLog("FavFileModel", "doDownload:favorite status has changed, just update favorite data.");
    }
    long downloadSize = getDownloadSize();
    // Storage is given in KB, so it is multiplied by 1024 to get bytes. With 2048 KB free
    // (2,097,152 bytes), a 3,000,000-byte file is refused.
    if (downloadSize > 1024L * SystemUtil.getAvailableStorageKb())
    {
      QfavUtil.showToast(this.activity, 2131493751, 1);
      QfavReport.reportEvent(this.appInterface, "User_DownloadFile", 1, 3, QfavFileConstants.ErrCode.ERR_NO_SPACE);
      return bool1;
    }
    // Downloads over 3 MB on a mobile network need the user's confirmation
    if ((FileManagerUtil.isMobileNetwork()) && (downloadSize > 3145728L))
    {
      // Both dialog listeners receive this model; the download is not started on this path.
      DialogUtil.createCustomDialog(this.activity, 233, this.activity.getString(2131493791), this.activity.getString(2131496961), 2131498422, 2131498420, new DownloadConfirmListener(this), new DownloadCancelListener(this)).show();
    }
    else
    {
      startDownload();
      QfavReport.reportEvent(this.appInterface, "User_DownloadFile", 1, 0, 0);
      if (this.transEventListener != null)
        this.transEventListener.onTransStateChanged();
    }
    return true;
  }

  void onDownloadProgress(DownloadContext paramDownloadContext)
  {
    long now = System.currentTimeMillis();
    // Report progress at most once every 250 ms
    if (this.lastUpdateTime + 250L >= now)
      return;
    this.lastUpdateTime = now;
    // The larger value is kept in each field, so a smaller report never moves getDownloadProgress
    // backwards.
    this.downloadedBytes = paramDownloadContext.downloadSize >= this.downloadedBytes ? paramDownloadContext.downloadSize : this.downloadedBytes;
    this.totalBytes = paramDownloadContext.fileSize >= this.totalBytes ? paramDownloadContext.fileSize : this.totalBytes;
    // The listener gets the context's own ratio, not the stored maxima. For example, 1,048,576 of
    // 4,194,304 bytes gives 0.25.
    if (this.transEventListener != null)
      this.transEventListener.onProgressUpdate((float)(1.0D * paramDownloadContext.downloadSize / (1.0D * paramDownloadContext.fileSize)));
  }

  void onCancelDownloadClick()
  {
    // The cancel event is reported before the download is stopped.
    QfavReport.reportEvent(this.appInterface, "User_CancelDownloadFile", 1, 0, 0);
    stopDownload();
  }

  /**
   * The callback is removed before the cancel, and the cancel result is not used.
   */
  protected void stopDownload()
  {
    QfavFileManager localQfavFileManager = this.appInterface.getFileManager();
    localQfavFileManager.removeDownloadCallback(this.favorite.getId(), this.downloadCallback);
    if (localQfavFileManager.cancelDownload(this.favorite.getId(), 0));
  }

  void onDownloadFinished(DownloadContext paramDownloadContext)
  {
    // Result 0 counts as success only if the file at the final path exists with the reported size.
    // Otherwise onTransFailed is called with no toast.
    if (paramDownloadContext.result == 0)
    {
      if (FavoriteFileUtil.hasFile(paramDownloadContext.downloadFinalPath, paramDownloadContext.fileSize))
      {
        this.savedPath = paramDownloadContext.downloadFinalPath;
        String fileTypeName = FileManagerUtil.getFileTypeName(FileManagerUtil.getFileType(this.savedPath));
        QfavUtil.showToastText(this.activity, fileTypeName + this.activity.getString(2131493688) + FavoriteFileUtil.FAVORITE_FILE_DIR, 2);
        if (this.transEventListener != null)
        {
          // favorite is fetched again only when a listener exists, right before onTransSuccess.
          this.favorite = this.appInterface.getFavoriteService().getAt(this.favoriteId, false);
          this.transEventListener.onTransSuccess();
        }
        return;
      }
      if (this.transEventListener != null)
        this.transEventListener.onTransFailed();
      return;
    }
    // Nonzero result: errMsg is shown if present, then failure is signalled.
    if (!TextUtils.isEmpty(paramDownloadContext.errMsg))
      QfavUtil.showToastText(this.activity, paramDownloadContext.errMsg, 1);
    if (this.transEventListener != null)
      this.transEventListener.onTransFailed();
  }

  public boolean isTeamWork()
  {
    return false;
  }

  /**
   * Returns 3 only when the local path is a supported file; otherwise -1.
   */
  public int getIconType()
  {
    if (FileManagerUtil.isSupportedFile(getLocalFilePath()))
      return 3;
    return -1;
  }

  protected void onPrepare()
  {
  }

  public int getMode()
  {
    return 0;
  }

  public int getViewType()
  {
    return 2;
  }

  public long getExtraSize()
  {
    return 0L;
  }

  public boolean canSaveLocal()
  {
    // True only when a favorite exists, there is no local copy, the size is at most 3,145,728
    // bytes (3 MB) and the network is not mobile. This is the same threshold that makes doDownload
    // ask for confirmation.
    return (this.favorite != null) && (TextUtils.isEmpty(getLocalFilePath())) && (getFileSize() <= 3145728L) && (!FileManagerUtil.isMobileNetwork());
  }

  public void setExtra(int paramInt)
  {
  }

  public void setOnlineVideoListener(FileBrowserModelBase.OnPreviewVideoOnlineListener paramOnPreviewVideoOnlineListener)
  {
  }

  /**
   * Resets both progress counters to 0 and moves the callback from the old favorite id to the new
   * one. If the new lookup returns null, the callback stays unregistered.
   */
  public void selectItem(int paramInt)
  {
    if ((this.favoriteIds == null) || (this.favoriteIds.size() < paramInt))
      return;
    this.downloadedBytes = 0L;
    this.totalBytes = 0L;
    this.selectedIndex = paramInt;
    this.favoriteId = this.favoriteIds.get(this.selectedIndex).longValue();
    if ((this.favorite != null) && (this.downloadCallback != null))
      this.appInterface.getFileManager().removeDownloadCallback(this.favorite.getId(), this.downloadCallback);
    this.favorite = this.appInterface.getFavoriteService().getAt(this.favoriteId, false);
    if (this.favorite != null)
      this.appInterface.getFileManager().addDownloadCallback(this.favorite.getId(), this.downloadCallback);
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  public void setPosition(int paramInt)
  {
  }

  public boolean isFavoriteMissing()
  {
    return this.favorite == null;
  }

  public void openFile()
  {
    FavoriteFileUtil.openFileWithOtherApp((Context)this.activity, getLocalFilePath());
  }

  public boolean canPreviewOnline()
  {
    return false;
  }

  public void onPreviewClosed()
  {
  }

  public boolean isReadyToPreview()
  {
    return false;
  }

  public IThumbController getThumbController()
  {
    if (this.thumbController == null)
      this.thumbController = new FavThumbController(this);
    return this.thumbController;
  }

  /**
   * paramFavoriteData must be non-null, since its id is read to register the callback.
   */
  protected void setFavorite(FavoriteData paramFavoriteData)
  {
    if (this.favorite != null)
      this.appInterface.getFileManager().removeDownloadCallback(this.favorite.getId(), this.downloadCallback);
    this.favorite = paramFavoriteData;
    this.appInterface.getFileManager().addDownloadCallback(this.favorite.getId(), this.downloadCallback);
  }

  public ArrayList<HorizontalListViewAdapter.MenuData> getFileMenus()
  {
    ArrayList<HorizontalListViewAdapter.MenuData> menus;
    // Menus appear only for status 2 with a non-empty local path. The image-only entry also needs
    // file type 0, and every entry needs the file to exist on disk.
    if ((getFileStatus() == 2) && (!TextUtils.isEmpty(getLocalFilePath())))
    {
      boolean fileExists = FileUtil.fileExists(getLocalFilePath());
      menus = new ArrayList();
      if ((fileExists) && (getFileType() == 0))
        menus.add(HorizontalListViewAdapter.createMenuData(2130842431, "保存到手机", new SaveToPhoneMenuListener(this)));
      if (fileExists)
        menus.add(HorizontalListViewAdapter.createMenuData(2130842428, "发给好友", new SendToFriendMenuListener(this)));
      if (fileExists)
        menus.add(HorizontalListViewAdapter.createMenuData(2130842429, "用其他应用打开", FileOperaterUtils.createOpenWithListener(this.activity, getLocalFilePath())));
    }
    else
    {
      // Any other status gives an empty list.
      menus = new ArrayList();
    }
    return menus;
  }

  public ArrayList<HorizontalListViewAdapter.MenuData> getMoreMenus()
  {
    ArrayList<HorizontalListViewAdapter.MenuData> menus;
    // Returns null, not an empty list, when the local file is missing; otherwise the three fixed
    // entries.
    if (!FileUtil.fileExists(getLocalFilePath()))
    {
      menus = null;
    }
    else
    {
      menus = new ArrayList();
      menus.add(HorizontalListViewAdapter.createMenuData(0, "转发", new SendToFriendMenuListener(this)));
      menus.add(HorizontalListViewAdapter.createMenuData(0, "保存到手机", new SaveToPhoneMenuListener(this)));
      menus.add(HorizontalListViewAdapter.createMenuData(0, "用其他应用打开", FileOperaterUtils.createOpenWithListener(this.activity, getLocalFilePath())));
    }
    return menus;
  }

  /**
   * Precedence: 5 with no favorite, then 2 when a source file exists. Next, a non-idle download
   * context gives 6 if finished and 4 otherwise. With no such context, the result is 6 if the temp
   * file exists, else 3.
   */
  public int getFileStatus()
  {
    if (this.favorite == null)
      return 5;
    if (!TextUtils.isEmpty(FavoriteFileUtil.findFileSrcPath(this.favorite)))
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

  public TeamWorkFileImportInfo getImportInfo()
  {
    return null;
  }

  /**
   * Positions match favoriteIds, so an index in this list is the same index selectItem takes.
   */
  public List<FileBrowserModelBase.ImageFileInfo> getImageInfoList()
  {
    ArrayList localArrayList = new ArrayList();
    int count = this.favoriteIds.size();
    for (int j = 0; j < count; j++)
      localArrayList.add(new FavImageInfo(this.favoriteIds.get(j).longValue()));
    return localArrayList;
  }

  /**
   * Only a negative index or null info is rejected. The path comes from the current favorite, not
   * from paramInt, and is set only when its type is 0.
   */
  public void bindImageInfo(int paramInt, FileBrowserModelBase.ImageFileInfo paramImageFileInfo)
  {
    if ((paramInt < 0) || (paramImageFileInfo == null))
      return;
    if (FileManagerUtil.getFileType(getLocalFilePath()) == 0)
    {
      paramImageFileInfo.setFilePath(getLocalFilePath());
      paramImageFileInfo.setStatus(2);
    }
  }

  public void setVideoDataListener(FileBrowserModelBase.OnVideoDataEventListener paramOnVideoDataEventListener)
  {
  }

  public void setShowProgress(boolean paramBoolean)
  {
  }

  public int getCount()
  {
    return 0;
  }

  public int getErrorCode()
  {
    return -1;
  }

  public boolean isEncrypted()
  {
    return false;
  }

  public boolean isCancelable()
  {
    return false;
  }

  public boolean isRetryable()
  {
    return false;
  }

  public void setFilter(int paramInt, String paramString)
  {
  }

  /**
   * Runs the same network and status checks as doDownload, but uses setFavorite so that the
   * callback registration follows the refreshed object. favorite must be non-null.
   */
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

  /**
   * Before any report this is 0, because downloadedBytes is 0 and totalBytes is 1.
   */
  public float getDownloadProgress()
  {
    return (float)(1.0D * this.downloadedBytes / (1.0D * this.totalBytes));
  }

  public long getProgressOffset()
  {
    return 0L;
  }

  public String getFilePath()
  {
    if (this.favorite == null)
      return "";
    return getLocalFilePath();
  }

  public String getFileName()
  {
    if (this.favorite == null)
      return "";
    return this.favorite.getCollectionSummary().file_summary.src_file_info.get().name.get();
  }

  /**
   * Formats getFileSize with FileUtil; empty without a favorite. getSizeLabel returns the same
   * text.
   */
  public String getSizeText()
  {
    if (this.favorite == null)
      return "";
    StringBuffer localStringBuffer = new StringBuffer(FileUtil.formatFileSize(getFileSize()));
    return localStringBuffer.toString();
  }

  public boolean isFolder()
  {
    return false;
  }

  public String getLabel()
  {
    return "";
  }

  public String getSizeLabel()
  {
    if (this.favorite == null)
      return "";
    return new StringBuffer(FileUtil.formatFileSize(getFileSize())).toString();
  }
}
