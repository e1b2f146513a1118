/*
 * Keeps favorites in sync with a remote service: it saves new or edited favorites locally, uploads
 * them with their pictures and files, downloads media, and passes results to registered listeners.
 * Requests go out through the FavoriteRequestHelper in uploader and come back as Messages to the
 * deal* and on* methods. Those methods update shared per-favorite maps and call onEvent, with an
 * integer event code, on a snapshot of the listeners. editTimes stamps each upload run so late
 * results from an older run are dropped, and favoriteStates marks favorites with a request in
 * flight. Batch reuploads move through reuploadIds and reuploadRunning, capped by getBatchLimit,
 * and a batch forward waits on pendingPics and pendingFiles before sending event 23.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.belbebex.QfavAppInterface;
import com.belbebex.communication.ModelCenter;
import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FileResumeUploadEntity;
import com.belbebex.data.PicResumeUploadEntity;
import com.belbebex.data.QfavCustomData.CustomData;
import com.belbebex.data.QfavCustomData.ReuploadStrategy;
import com.belbebex.execution.FavExecutors;
import com.belbebex.execution.FavItemUploadTask;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaCommonMessage.ApplyDownloadFileMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionFullInfo;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage.FastUploadFileResult;
import com.belbebex.protocal.VelneliaCommonMessage.FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage.GetFilePreviewInfoRsp;
import com.belbebex.protocal.VelneliaCommonMessage.PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage.UploadFileInfo;
import com.belbebex.protocal.VelneliaCommonMessage.VideoSummary;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavUtil;
import cooperation.qqfav.util.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mqq.manager.Manager;

/**
 * Every listener notification goes through onEvent on AudioPlayerManager objects, with an integer
 * event code as the first argument. The per-favorite collections below are plain HashMap, HashSet
 * and ArrayList instances. Only downloadingUrls and downloadWaiters are changed inside
 * synchronized(this) blocks, and clearCache shares that lock by being a synchronized method.
 */
public class FavoriteManager implements Manager
{
  private static final String TAG = "belbebex.FavoriteService";
  /**
   * Source of the account, the application context, the entity manager and the favorite service
   * that dealForwardResult uses.
   */
  public QfavAppInterface app;
  /**
   * Pictures a batch forward still waits for, stored as Pair(favorite id, download key). The key
   * is the picture uri with the size index appended, the same string getPicFilePath passes to
   * downloadFile, so removeFromPending can match it.
   */
  ArrayList pendingPics = new ArrayList();
  /**
   * Type 5 favorites from a forward whose stored file is not on disk. An entry leaves the list
   * when onDownloadFileResult reports an error for its id, or when removeFromPending is called
   * with that id.
   */
  ArrayList pendingFiles = new ArrayList();
  /**
   * Per-favorite forward outcome map taken from the forward result message. dealForwardResult
   * fetches media only for entries equal to 0, and failed downloads overwrite an entry with 1. It
   * stays null until the first dealForwardResult, and onDownloadFileResult treats null as no
   * forward running.
   */
  HashMap forwardResults = null;
  /**
   * Reused copy of the last forward result message. removeFromPending sends it as event 23 once
   * the pending pictures and files are settled.
   */
  Message forwardMessage = null;
  /**
   * Main-looper handler built in initServices; other classes reach it through the static
   * getHandler.
   */
  private Handler mainHandler = null;
  /**
   * Listener registry whose keys are listeners and whose values are Handlers on the looper of the
   * registering thread. Because it is a ConcurrentHashMap, its key set can be iterated while other
   * threads add or remove listeners.
   */
  private Map listeners = new ConcurrentHashMap();
  /**
   * Main-looper handler given to FavDBFacade, so database results come back as messages.
   */
  private Handler listHandler = null;
  private FavDBFacade favDbFacade = null;
  FavoriteDataManager favDataManager = null;
  public FavoriteRequestHelper uploader = null;
  FavoriteContentHelper contentHelper = null;
  EntityManager entityManager = null;
  /**
   * Incremented by each searchFavorites call; hasSearchInProgress reports whether it is above
   * zero.
   */
  int searchCount = 0;
  /**
   * Local last-modify time captured when refreshList starts. dealItems compares it with the
   * current value to set the changed flag, and 0 marks a first full sync.
   */
  long lastRefreshTime = 0L;
  /**
   * 1 for a first sync with no last-modify time, 0 otherwise; refreshList sends it as sync_policy.
   */
  int syncPolicy = 0;
  /**
   * Set by refreshList and cleared in dealItems on the non-search path, so only one list refresh
   * runs at a time.
   */
  boolean refreshing = false;
  /**
   * Set by refreshFavorites and cleared in dealCustomGroupChanged; it guards the custom group
   * fetch in the same way.
   */
  boolean refreshingFavorites = false;
  /**
   * Favorite ids with a delete in flight. reDeleteFavorites refuses to start while the list is
   * non-empty, and dealRemoveFavorites drops ids from it.
   */
  List pendingDeletes = new ArrayList();
  /**
   * Ordered queue of favorite ids in the current batch reupload. reuploadAll refuses to start
   * while it is non-empty, and dispatchBatchResult drains it.
   */
  List reuploadIds = new ArrayList();
  /**
   * The ids in reuploadIds whose upload has been started; the set's size is capped by
   * getBatchLimit.
   */
  Set reuploadRunning = new HashSet();
  /**
   * Ids whose next notifyFavoriteChanged call should carry a removed flag of true; that call
   * consumes the id.
   */
  List removedIds = new ArrayList();
  /**
   * Per-favorite request state. addNewFavoriteInternal stores 1 when an upload starts,
   * removeFavorite stores 3 after sending a server delete, and result handlers remove the entry.
   * For ids with no entry, getFavoriteState asks the item model.
   */
  public Map favoriteStates = new HashMap();
  /**
   * Ids with a content request in flight: getContent stores them with value 2 and onContentQueried
   * removes them.
   */
  Map contentLoading = new HashMap();
  /**
   * Download keys reported as downloading; getPicFilePath does not start a second download for a
   * key in this set. Guarded by synchronized(this).
   */
  Set downloadingUrls = new HashSet();
  /**
   * Maps a local file path to a map of favorite id to the set of download keys waiting on that
   * file. Several favorites or sizes that share one path therefore trigger a single download, and
   * all of them are released when it returns. Guarded by synchronized(this).
   */
  Map downloadWaiters = new HashMap();
  /**
   * Ids with a compatible-HTML fetch in flight, added in getFavorite and removed in
   * onCompatibleContentReady.
   */
  Set richFetching = new HashSet();
  /**
   * Ids with a summary query in flight. querySummary sends at most one request per id until
   * onSummaryQueried clears it.
   */
  Set shareLinkIds = new HashSet();
  /**
   * Maps a favorite id to the millisecond timestamp of its latest upload run, set by
   * addNewFavoriteInternal. Upload results carry the editTime their run started with, and a
   * mismatch means a newer run replaced it, so the result is dropped.
   */
  Map editTimes = new HashMap();
  private boolean batchEnabled = true;
  /**
   * Listener that subscribeUploadEvents attaches to an item model for event id 1001 and
   * unsubscribeUploadEvents detaches.
   */
  private EventDispatcher.IEventListener uploadEventListener = new UploadEventListener(this);

  /**
   * Registers a listener with a Handler on the calling thread's looper. Returns false only for
   * null. Registering the same listener again keeps the first Handler and still returns true.
   */
  public boolean addListener(AudioPlayerManager paramListener)
  {
    boolean bool = false;
    if (paramListener == null)
      return bool;

    synchronized (this.listeners)
    {
      if (!this.listeners.containsKey(paramListener))
        this.listeners.put(paramListener, new Handler(Looper.myLooper()));

      bool = true;
    }

    return bool;
  }

  public void removeListener(AudioPlayerManager paramListener)
  {
    synchronized (this.listeners)
    {
      this.listeners.remove(paramListener);
    }
  }

  public Object createSearchSession()
  {
    return new FavoriteSearchSession();
  }

  public FavoriteData getCachedFavorite()
  {
    return getDataManager().getCachedFavorite();
  }

  /**
   * Reads the favorite from the data manager. For type 3 entries whose file source is 0, and type
   * 8 entries that still need file uploads, it returns the copy held by the FavItemModel for that
   * id instead. With paramBoolean true it also starts background fetches for missing content.
   * Those results arrive later through onContentQueried or onCompatibleContentReady, so the
   * returned object may still lack content.
   */
  public final FavoriteData getFavorite(long paramLong, boolean paramBoolean)
  {
    FavoriteData localFavoriteData1 = getDataManager().getFavorite(paramLong, null);
    if ((localFavoriteData1 != null) && (localFavoriteData1.mType == 3))
    {
      VelneliaCommonMessage.CollectionSummary localCollectionSummary2 = localFavoriteData1.getCollectionSummary();
      if (localCollectionSummary2.file_summary.src_file_info.src.get() == 0)
      {
        FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)ModelCenter.getInstance()).getContext(), Long.valueOf(paramLong));
        localFavoriteData1 = localItem.getFavoriteData();
      }
    }

    if ((localFavoriteData1 != null) && (localFavoriteData1.mType == 8) && (localFavoriteData1.needUploadFiles()))
    {
      FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)ModelCenter.getInstance()).getContext(), Long.valueOf(paramLong));
      localFavoriteData1 = localItem.getFavoriteData();
    }

    FavoriteData localFavoriteData2 = localFavoriteData1;
    // The fetch runs only for a non-null favorite whose status is not 3 and that lacks its
    // collection content or its compatible content. The favorite is then re-read from the data
    // manager, which replaces any item-model copy chosen above.
    if ((localFavoriteData2 != null) && (localFavoriteData2.mStatus != 3) && (paramBoolean) && ((localFavoriteData2 == null) || (localFavoriteData2.getCollectionContent() == null) || (localFavoriteData2.getCompatibleContent() == null)))
    {
      String str = getDataManager().getUuid(paramLong);
      localFavoriteData2 = getDataManager().getFavorite(paramLong, null);
      // Category 3 favorites that are not from another business and have rich media content_type 1
      // or 2 fetch their compatible HTML instead of the detail info. The method then returns
      // whether or not a fetch was started.
      if ((localFavoriteData2 != null) && (!localFavoriteData2.isFromOtherBiz()) && (localFavoriteData2.mCategory == 3L))
      {
        VelneliaCommonMessage.CollectionSummary localCollectionSummary1 = localFavoriteData2.getCollectionSummary();
        if (localCollectionSummary1.rich_media_summary.has())
        {
          VelneliaCommonMessage.RichMediaSummary localRichMediaSummary = (VelneliaCommonMessage.RichMediaSummary)localCollectionSummary1.rich_media_summary.get();
          if (localRichMediaSummary.content_type.has())
          {
            int i = localRichMediaSummary.content_type.get();
            if ((i == 1) || (i == 2))
            {
              if (localFavoriteData2.getCompatibleContent() == null)
              {
                // The id is marked before the request so that onCompatibleContentReady can clear
                // it.
                richFetching.add(Long.valueOf(paramLong));
                this.uploader.fetchCompatibleHtml(str, i, localFavoriteData2);
              }
              return localFavoriteData2;
            }
          }
        }
      }

      // Other favorites request detail info only when collection content is missing and a server
      // uuid exists.
      if ((localFavoriteData2 != null) && (localFavoriteData2.getCollectionContent() == null) && (!TextUtils.isEmpty(str)))
        this.uploader.fetchDetailInfo(str);
    }

    return localFavoriteData2;
  }

  /**
   * With paramBoolean true, the draft info is applied to the favorite before it is passed to
   * FavDBFacade.removeFavorite. Null input does nothing.
   */
  public void saveFavorite(FavoriteData paramFavoriteData, boolean paramBoolean)
  {
    if (paramFavoriteData != null)
    {
      if (paramBoolean)
        QfavEditHelper.applyDraftsInfo(paramFavoriteData);

      getFavDBFacade().removeFavorite(paramFavoriteData);
    }
  }

  public FavoriteData getFavoriteHead() {
    return getDataManager().getFirstFavorite();
  }

  public FavoriteData getFavoriteTail() {
    return getDataManager().getLastFavorite();
  }

  // Returns 1 while the favorite is still being uploaded
  public int getFavoriteState(long paramLong)
  {
    int i = 1;
    // A stored state in favoriteStates wins. Otherwise the item model decides: 1 when its upload
    // state is UPLOADING, 0 for anything else. A stored value can also be 3 after a server delete
    // is sent, and removeFavorite and reuploadFavorite treat any non-zero value as busy.
    if (this.favoriteStates.containsKey(Long.valueOf(paramLong))) {
      i = ((Integer)this.favoriteStates.get(Long.valueOf(paramLong))).intValue();
    } else {
      FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)ModelCenter.getInstance()).getContext(), Long.valueOf(paramLong));
      if (localItem.getUploadState() != FavResultCodes.UPLOADING)
        i = 0;
    }

    return i;
  }

  public void enqueueTask(FavoriteTask paramFavoriteTask) {
    getFavDBFacade().getLastDraft(paramFavoriteTask);
  }

  /**
   * Returns a local .amr path for the favorite's audio bytes and writes the file only if it is
   * absent. Content is read without a server fetch. Returns an empty string when there is no
   * content, no audio, or the write fails.
   */
  public final String getAudioPath(long paramLong)
  {
    String str = "";
    VelneliaCommonMessage.CollectionContent localCollectionContent = getContent(paramLong, false);
    if ((localCollectionContent != null) && (localCollectionContent.audio_content.has()))
    {
      byte[] arrayOfByte = localCollectionContent.audio_content.data.get().toByteArray();
      // The file name is derived from the audio bytes, so identical audio maps to the same path
      // and an existing file is reused without being rewritten.
      str = UrlUtils.buildFilePath(UrlUtils.getFileName(arrayOfByte), ".amr");
      if ((!new File(str).exists()) && (!UrlUtils.writeFile(arrayOfByte, str)))
        str = "";
    }
    return str;
  }

  /**
   * Reads through the favDataManager field, which getDataManager fills on first use.
   */
  public FavoriteGroupData getFavoriteGroup(long paramLong1, long paramLong2)
  {
    return this.favDataManager.getGroup(paramLong1, paramLong2);
  }

  public int getPendingCount()
  {
    return getDataManager().getPendingCount();
  }


  /**
   * Stores the app and builds the helpers and handlers; the data manager and the database facade
   * are created lazily on first use.
   */
  public FavoriteManager(QfavAppInterface paramQfavAppInterface)
  {
    this.app = paramQfavAppInterface;
    initServices();
  }

  public String getUinString() {
    return this.contentHelper.getUinString();
  }

  public boolean isAvailable() {
    return this.contentHelper.isAvailable();
  }

  /**
   * Static accessor that gives other classes in the package the private main handler.
   */
  public static Handler getHandler(FavoriteManager paramFavoriteService)
  {
    return paramFavoriteService.mainHandler;
  }

  /**
   * Static forwarders to the private notify and search methods, used by other classes in the
   * package.
   */
  static void callNotifyDeleteSet(FavoriteManager paramFavoriteService, Set paramSet)
  {
    paramFavoriteService.notifyDeleteSet(paramSet);
  }

  static void callNotifySummaryLoaded(FavoriteManager paramFavoriteService, boolean paramBoolean, long paramLong, VelneliaCommonMessage.Collection paramCollection)
  {
    paramFavoriteService.notifySummaryLoaded(paramBoolean, paramLong, paramCollection);
  }

  static boolean callContinueSearch(FavoriteManager paramFavoriteService, long paramLong)
  {
    return paramFavoriteService.continueSearch(paramLong);
  }

  /**
   * Both handlers run on the main looper whatever thread builds the manager. The request and
   * content helpers receive this manager so they can report results back.
   */
  private void initServices()
  {
    QLog.i("belbebex.FavoriteService", 1, "service.init");
    this.mainHandler = new FavoriteHandler(Looper.getMainLooper(), this);
    this.uploader = new FavoriteRequestHelper(this);
    this.contentHelper = new FavoriteContentHelper(this);
    this.listHandler = new FavoriteMessageHandler(Looper.getMainLooper(), this);
  }

  /**
   * The entity manager is created first because FavoriteDataManager and FavDBFacade both need it.
   * Both objects are cached, so all callers share one instance.
   */
  final FavoriteDataManager getDataManager() {
    if (this.entityManager == null) {
      this.entityManager = this.app.createEntityManager();
    }

    if (this.favDataManager == null) {
      this.favDataManager = new FavoriteDataManager(this.app, this.entityManager);
    }

    return this.favDataManager;
  }

  /**
   * Calling getDataManager first ensures entityManager is set before the facade is built with it.
   */
  final FavDBFacade getFavDBFacade() {
    if (this.favDbFacade == null) {
      FavoriteDataManager dataManager = getDataManager();
      this.favDbFacade = new FavDBFacade(this.app, this.entityManager, this.listHandler, dataManager);
    }

    return this.favDbFacade;
  }

  /**
   * Handles list results for both searches and refreshes; arg1 of 0 means success, and the end
   * flag is only logged. A non-zero search_id sends the message down the search path; otherwise it
   * finishes a refreshList run.
   */
  void dealItems(Message paramMessage)
  {
    boolean bool1 = true;
    boolean bool2;
    if (paramMessage.arg1 == 0)
      bool2 = true;
    else
      bool2 = false;
    boolean bool3 = paramMessage.getData().getBoolean("end");
    List localList = (List)paramMessage.obj;

    long l = paramMessage.getData().getLong("search_id");
    FavoriteUtil.logDebug("belbebex.FavoriteService", "dealItems|message.extras:" + paramMessage.getData().toString());
    if (l != 0L)
    {
      Bundle b = ConfigManager.getInstance().getSearchParams(l);
      if (b != null)
      {
        boolean bool4;
        // Tells the search iterator whether to fall back to the local database. A non-empty list
        // gives false on success and true on failure, and a null or empty list gives true.
        if ((localList != null) && (!localList.isEmpty()))
          bool4 = !bool2;
        else
          bool4 = bool1;
        b.putBoolean("search_params_iterator_querylocaldb", bool4);

        // Runs only while the search parameters are still registered, so a result for a cancelled
        // search is dropped without any event.
        getFavDBFacade().search(this.app, getDataManager(), l);
      }
    }
    else
    {
      // Cleared before listeners get event 4, so a listener can start a new refresh.
      this.refreshing = false;
      QLog.i("belbebex.FavoriteService", 1, "refreshList return: suc=" + bool2 + ", end=" + bool3 + ", list=" + (localList == null ? "null" : Integer.valueOf(localList.size())) + ", errorCode" + paramMessage.arg1);

      boolean bool5;
      // changed is true when the local last-modify time moved since refreshList stored it; for
      // example, 1000 before and 1500 now gives true.
      if (this.lastRefreshTime != getDataManager().getLastModifyTime())
        bool5 = bool1;
      else
        bool5 = false;
      paramMessage.getData().putBoolean("changed", bool5);
      dispatchEvent(4, paramMessage);

      // While the network is up, each refresh result also asks FavDBFacade to update unknown
      // favorites.
      if (NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
        getFavDBFacade().updateUnknownFav();

      // delete_fav_list is a comma-separated list of ids. For "12,,34", listeners get removal
      // events for 12 and 34 and the empty token is skipped. A token that is not a number throws,
      // which stops the loop at that point, and the exception is only printed.
      String str = paramMessage.getData().getString("delete_fav_list");
      if (!TextUtils.isEmpty(str))
        try
        {
          String[] arrayOfString = str.split(",");
          int j = arrayOfString.length;
          for (int i = 0; i < j; i++)
          {
            String s1 = arrayOfString[i];
            if (!TextUtils.isEmpty(s1))
            {
              long l2 = Long.valueOf(s1).longValue();
              notifyRemoved(true, l2);
            }
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }

      // Each refresh result, successful or not, continues with a custom group refresh.
      refreshFavorites();
    }
  }

  /**
   * Listeners get event 17 before refreshingFavorites is cleared. The group index list is then
   * fetched again only when the call succeeded and the group ids changed.
   */
  public void dealCustomGroupChanged(Message paramMessage)
  {
    dispatchEvent(17, paramMessage);
    this.refreshingFavorites = false;
    Bundle localBundle = paramMessage.getData();
    boolean bool1 = localBundle.getBoolean("is_suc", false);
    boolean bool2 = localBundle.getBoolean("custom_group_changed", false);
    boolean bool3 = localBundle.getBoolean("custom_group_id_changed", false);
    if ((bool1) && (bool3))
      getGroupIndexList();
  }

  /**
   * Returns false without a request when the network is down; otherwise returns what the request
   * helper returns.
   */
  public boolean getGroupIndexList()
  {
    boolean bool1 = false;
    if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
    {
      if (QLog.isColorLevel())
        QLog.i("belbebex.FavoriteService", 2, "getGroupIndexList: network down");
    }
    else {
      bool1 = this.uploader.queryGroupIndexList(this.favDataManager);
    }
    return bool1;
  }

  /**
   * Group results are passed to listeners unchanged under their own event codes: 22 for the list,
   * 18 for add, 20 for delete, 19 for rename and 21 for move.
   */
  public void dealGroupList(Message paramMessage) {
    dispatchEvent(22, paramMessage);
  }

  /**
   * Like the other group operations below, returns false without sending anything when
   * isNetworkDown reports no network. A true result means only that the request was sent.
   */
  public boolean addGroup(String paramString)
  {
    boolean bool1 = false;
    if (isNetworkDown("addGroup: network down"))
      return bool1;
    boolean bool2 = this.uploader.addCustomGroup(this.favDataManager, paramString);
    return bool2;
  }

  public void dealAddGroup(Message paramMessage) {
    dispatchEvent(18, paramMessage);
  }

  public boolean deleteGroups(List paramList)
  {
    boolean bool1 = false;
    if (isNetworkDown("delGroup: network down"))
      return bool1;
    boolean bool2 = this.uploader.deleteCustomGroups(this.favDataManager, paramList);
    return bool2;
  }

  public void dealDelGroup(Message paramMessage) {
    dispatchEvent(20, paramMessage);
  }

  public boolean modifyGroupName(String paramString, long paramLong)
  {
    boolean bool1 = false;
    if (isNetworkDown("modGroupName: network down"))
      return bool1;
    boolean bool2 = this.uploader.modifyCustomGroup(this.favDataManager, paramString, paramLong);
    return bool2;
  }

  public void dealModGroupName(Message paramMessage) {
    dispatchEvent(19, paramMessage);
  }

  public boolean moveFavoritesToGroup(Bundle paramBundle)
  {
    boolean bool1 = false;
    if (isNetworkDown("moveFavoriteDatasToGroup: network down"))
      return bool1;
    boolean bool2 = this.uploader.updateFavoriteInfo(this.favDataManager, paramBundle);
    return bool2;
  }

  public void dealMoveFavorites(Message paramMessage) {
    dispatchEvent(21, paramMessage);
  }

  /**
   * Sends event 24 with a groupId bundle. One Message is shared by all listeners, so no listener
   * should recycle or change it.
   */
  void notifyGroupChanged(long paramLong)
  {
    Set localSet = getListenerSnapshot();
    AudioPlayerManager localListener;
    if (localSet != null)
    {
      Bundle localBundle = new Bundle();
      localBundle.putLong("groupId", paramLong);
      Message localMessage = Message.obtain();
      localMessage.setData(localBundle);
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext()) {
            localListener = (AudioPlayerManager)localIterator.next();
            localListener.onEvent(24, localMessage);
        }
    }
  }

  /**
   * Passes the custom group load to the database facade, which answers through the given receiver.
   */
  public void loadFavorites(BundleResultReceiver paramBundleResultReceiver, Bundle paramBundle) {
    getFavDBFacade().loadCustomGroups(paramBundleResultReceiver, paramBundle);
  }

  // Returns true (and logs the message) when the network is unavailable
  private boolean isNetworkDown(String paramString) {
    boolean bool = false;
    if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
    {
      if (QLog.isColorLevel())
        QLog.i("belbebex.FavoriteService", 2, paramString);
      bool = true;
    }
    return bool;
  }

  /**
   * Maps the server uuid back to a local id, and -1 means the favorite is no longer stored, so the
   * result is ignored. A successful result with content is stored through the facade; a failure
   * sends event 5 with false.
   */
  void onContentQueried(boolean paramBoolean, String uuid, VelneliaCommonMessage.CollectionContent paramCollectionContent)
  {
    long l = getDataManager().getIdByUuid(uuid);
    QLog.i("belbebex.FavoriteService", 1, "queryContent return: succeeded=" + paramBoolean + ", id=" + l + ", uuid=" + uuid);
    if (l != -1L)
    {
      this.contentLoading.remove(Long.valueOf(l));
      if ((paramBoolean) && (paramCollectionContent != null))
        getFavDBFacade().updateContent(getDataManager(), l, paramCollectionContent);
      else
        notifyContentLoaded(false, l, paramCollectionContent);
    }
  }

  /**
   * Follows the same flow for summaries. The in-flight mark in shareLinkIds is cleared so
   * querySummary can ask again, and a failure is reported as event 9.
   */
  public void onSummaryQueried(boolean paramBoolean, String uuid, VelneliaCommonMessage.Collection paramCollection)
  {
    long l = getDataManager().getIdByUuid(uuid);
    QLog.i("belbebex.FavoriteService", 1, "GetCollectionSummary return: succeeded=" + paramBoolean + ", id=" + l + ", uuid=" + uuid);
    if (l != -1L)
    {
      this.shareLinkIds.remove(l);
      if ((paramBoolean) && (paramCollection != null))
        getFavDBFacade().updateCollection(getDataManager(), l, paramCollection);
      else
        notifySummaryLoaded(false, l, paramCollection);
    }
  }

  /**
   * Clears the in-flight mark set in getFavorite. A successful result with compatible content is
   * stored through the facade; otherwise listeners get event 7 with false.
   */
  void onCompatibleContentReady(boolean paramBoolean, FavoriteData paramFavoriteData)
  {
    this.richFetching.remove(paramFavoriteData.getId());
    if ((paramBoolean) && (paramFavoriteData.getCompatibleContent() != null))
      getFavDBFacade().addFavorite(getDataManager(), paramFavoriteData);
    else
      notifyFavoriteFailed(false, paramFavoriteData);
  }

  /**
   * Drops the per-id state for each id in favorite_id_list; a missing list does nothing.
   */
  void dealRemoveFavorites(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    List localList = (List)localBundle.getSerializable("favorite_id_list");
    if (localList != null)
    {
      Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
       long l = ((Long)localIterator.next()).longValue();
          this.favoriteStates.remove(Long.valueOf(l));
          this.pendingDeletes.remove(Long.valueOf(l));
        }
    }
  }

  /**
   * Handles a single picture upload result. The favorite is reloaded so the message carries
   * current data, its reupload flag is reset, and it is saved before the next step is chosen.
   */
  void dealUploadPic(Message paramMessage)
  {
    boolean bool;
    if (paramMessage.arg1 == 0)
      bool = true;
    else
      bool = false;
    Bundle localBundle = paramMessage.getData();
    long l = localBundle.getLong("id");
    long l2 = localBundle.getLong("editTime");
    FavoriteData localFavoriteData = getFavorite(l, false);
    if (localFavoriteData == null)
    {
      // The favorite was deleted meanwhile, so only its state is cleared and no event is sent.
      this.favoriteStates.remove(Long.valueOf(l));
    } else {
        paramMessage.obj = localFavoriteData;
        localFavoriteData.mReuploadFlag = 0;

        int errCode = (int)paramMessage.getData().getLong("detailCode", 0L);
        // A failure with arg1 3 and detail code -3001 marks only this favorite as not to be
        // auto-reuploaded (flag 1). Any other failure sets the account-wide reupload flag instead.
        if ((!bool) && (3 == paramMessage.arg1) && (errCode == -3001)) {
            localFavoriteData.mReuploadFlag = 1;
            QLog.i("belbebex.FavoriteService", 1, "dealUploadPics no need auto reupload. favid=" + localFavoriteData.getId());
        }
        else if (!bool)
            setReuploadFlag(true);

        getDataManager().saveFavorite(localFavoriteData, null);
        // On success the favorite data is uploaded next and the run stays open. A failure, or a
        // save request that could not be sent, ends the run by clearing the state and dispatching
        // the batch result.
        if ((!bool) || (!this.uploader.saveFavorite(localFavoriteData, l2, this.favDataManager))) {
            this.favoriteStates.remove(Long.valueOf(l));
            dispatchBatchResult(paramMessage);
        }
    }
  }

  /**
   * Handles the result of the picture upload step and picks the next step. On success, type 5
   * continues with the fast file upload, type 8 with pending files continues with file id updates,
   * and everything else saves the favorite data.
   */
  void dealUploadPics(Message paramMessage)
  {
      int uploadResult = 0;
      if (paramMessage.arg1 == 0) {
          uploadResult = 1;
      }

      Bundle localBundle = paramMessage.getData();
      long favoriteId = localBundle.getLong("id");
      long editTime = localBundle.getLong("editTime");
      // Drops results from an older upload run. If editTimes holds 2000 for this id and the
      // message carries 1500, the favorite was re-added since, so this result is ignored. Ids
      // without an entry are always processed.
      if ((this.editTimes.containsKey(Long.valueOf(favoriteId))) && (editTime != (Long)this.editTimes.get(Long.valueOf(favoriteId)))) {
          QLog.i("belbebex.FavoriteService", 1, "UploadPics return: editTime unmatch failed, id=" + favoriteId + ", oldEditTime=" + editTime + ", newEditTime=" + this.editTimes.get(Long.valueOf(favoriteId)));
          return;
      }

      FavoriteData localFavoriteData = getFavorite(favoriteId, false);
      if (localFavoriteData == null)
      {
          this.favoriteStates.remove(Long.valueOf(favoriteId));
      }
      else if ((localFavoriteData.mType == 5) && (1 == uploadResult)) {
          uploader.fastUploadFile(localFavoriteData);
      }
      else if ((localFavoriteData.mType == 8) && (1 == uploadResult) && (localFavoriteData.needUploadFiles()))
      {
          // The item model listener is attached before the fid update so that event 1001 from the
          // model is received.
          subscribeUploadEvents(favoriteId);
          uploader.updateFavoriteFid(localFavoriteData, editTime);
      }
      else {
          paramMessage.obj = localFavoriteData;
          localFavoriteData.mReuploadFlag = 0;
          int detailCode = (int)paramMessage.getData().getLong("detailCode", 0L);

          if ((0 == uploadResult) && (3 == paramMessage.arg1) && (detailCode == -3001))
          {
              localFavoriteData.mReuploadFlag = 1;
              QLog.i("belbebex.FavoriteService", 1, "dealUploadPics no need auto reupload. favid=" + localFavoriteData.getId());
          }
          else if (0 == uploadResult)
              setReuploadFlag(true);

          getDataManager().saveFavorite(localFavoriteData, null);
          // The run ends here on failure or when the save request could not be sent; otherwise the
          // save result continues the chain.
          if ((0 == uploadResult) || (this.uploader.saveFavorite(localFavoriteData, editTime, this.favDataManager) != true))
          {
              this.favoriteStates.remove(Long.valueOf(favoriteId));
              dispatchBatchResult(paramMessage);
          }
      }
  }

  /**
   * Handles fast upload results for a favorite's local pictures. Results come in the same order as
   * the local picture index list and the local picture info list, and all three lists must be the
   * same size. Each result updates the matching entry of the full picture list, and pictures that
   * did not fast upload get a resume entity so uploadPhoto can send them. Indices that could not
   * be prepared stay in the local index list for a later retry.
   */
  @SuppressLint({"UseSparseArrays"})
  void dealFastUploadPics(Message paramMessage)
  {
    boolean bool1 = false;
    if (paramMessage.arg1 == 0) {
      bool1 = true;
    }
    Bundle localBundle = paramMessage.getData();
    long l1 = localBundle.getLong("id");
    List localList1 = (List)paramMessage.obj;
    long l2 = localBundle.getLong("editTime");
    // Uses the same stale-run check as dealUploadPics, but a mismatch here only logs and leaves
    // state and listeners untouched.
    if ((this.editTimes.containsKey(Long.valueOf(l1))) && (l2 != (Long)this.editTimes.get(Long.valueOf(l1))))
    {
      QLog.i(TAG, 1, "fastUploadPics return: editTime unmatch failed, id=" + l1 + ", oldEditTime=" + l2 + ", newEditTime=" + this.editTimes.get(Long.valueOf(l1)));
    }
    else
    {
      FavoriteData localFavoriteData = getFavorite(l1, false);
      // The message object is replaced by the favorite, or null, before any dispatch, because
      // dispatchBatchResult reads the favorite from obj.
      paramMessage.obj = localFavoriteData;
      if ((bool1) && (localList1 != null) && (localFavoriteData != null))
      {
        List localList2 = localFavoriteData.getLocalPicIdxList();
        List localList3 = localFavoriteData.getLocalPicInfoList();
        List localList4 = localFavoriteData.getPicInfoList();
        // If the sizes of the results and the local lists differ, the else branch ends the run
        // without applying any result.
        if ((localList2 != null) && (localList3 != null) && (localList3.size() == localList1.size()) && (localList2.size() == localList1.size()))
        {
          ArrayList localArrayList = new ArrayList();
          // Reset so that only md5 failures found in this pass set the flag again.
          localFavoriteData.mReuploadFlag = 0L;
          for (int m = 0; m < localList1.size(); m++)
          {
            // m walks the results and i2 is the matching position in the full picture list. An
            // index past the end is logged and skipped, and it is not added to the failure list.
            int i2 = ((Integer)localList2.get(m)).intValue();
            if (i2 >= localList4.size())
            {
              QLog.i("belbebex.FavoriteService", 1, "fastUploadPics invalid idx:" + i2 + "piclist size:" + localList4.size());
            }
            else
            {
              VelneliaCommonMessage.FastUploadPicResult localFastUploadPicResult = (VelneliaCommonMessage.FastUploadPicResult)localList1.get(m);
              VelneliaCommonMessage.PicInfo localPicInfo1 = (VelneliaCommonMessage.PicInfo)localList4.get(i2);
              if ((localPicInfo1 != null) && (localFastUploadPicResult != null))
              {
                  String str1 = "";
                  if (localPicInfo1.uri.has())
                      str1 = localPicInfo1.uri.get();

                  ByteStringMicro localByteStringMicro1 = null;
                  if (localPicInfo1.md5.has())
                      localByteStringMicro1 = localPicInfo1.md5.get();
                  VelneliaCommonMessage.PicInfo localPicInfo2 = (VelneliaCommonMessage.PicInfo)localFastUploadPicResult.pic_info.get();
                  // A result of 0 means the server already had the picture; the branch below
                  // handles pictures that still need a real upload.
                  boolean bool2 = 0 == localFastUploadPicResult.result.get();
                  boolean isUpdatePicFileMd5Succ;
                  if (!bool2)
                  {
                      // Pictures of type 2 are skipped entirely: they are not added to the
                      // failures, get no resume entity and are not updated from the result.
                      if (2 == localPicInfo1.type.get()) {
                          continue;
                      }

                      // If the picture's md5 cannot be updated, the picture is kept as a failure
                      // with flag 1 (no auto reupload). Whether the 140, 280 and 640 size variants
                      // exist is logged.
                      isUpdatePicFileMd5Succ = UrlUtils.updatePicFileMd5(localFavoriteData, i2, localPicInfo1);
                      if (isUpdatePicFileMd5Succ == false)
                      {
                          localFavoriteData.mReuploadFlag = 1L;
                          localArrayList.add(Integer.valueOf(i2));
                          QLog.i("belbebex.FavoriteService", 1, "dealFastUploadPics|updatePicFileMd5 fail. no need auto reupload." + localFavoriteData.toSimpleString() + "," + FavoriteUtil.describePicInfo(localPicInfo1));

                          if (localPicInfo1.md5.has()) {
                              String str5 = FileNameUtil.getExtension(localPicInfo1.name.get());
                              String str6 = UrlUtils.getPicPath(localPicInfo1.md5.get(), str5, 140L);

                              QLog.i("belbebex.FavoriteService", 1, "140=" + new File(str6).exists());
                              String str7 = UrlUtils.getPicPath(localPicInfo1.md5.get(), str5, 280L);
                              QLog.i("belbebex.FavoriteService", 1, "280=" + new File(str7).exists());
                              String str8 = UrlUtils.getPicPath(localPicInfo1.md5.get(), str5, 640L);
                              QLog.i("belbebex.FavoriteService", 1, "640=" + new File(str8).exists());
                          }
                          continue;
                      }

                      // When syncPicInfo returns true, the md5 passed to the final sync is read
                      // again from the picture.
                      boolean bool3 = localFavoriteData.syncPicInfo(localPicInfo1, str1, localByteStringMicro1, i2);
                      if (bool3)
                      {
                          if (localPicInfo1.md5.has())
                              localByteStringMicro1 = localPicInfo1.md5.get();
                          else
                              localByteStringMicro1 = null;
                      }
                      // A resume entity at offset 0 with the server picture id lets uploadPhoto
                      // send this picture later. If the entity cannot be stored, the index stays a
                      // failure and the picture info is not updated below.
                      PicResumeUploadEntity localPicResumeUploadEntity = new PicResumeUploadEntity();
                      localPicResumeUploadEntity.mFavLocalId = l1;
                      localPicResumeUploadEntity.mPicIdx = i2;
                      localPicResumeUploadEntity.mPicSvrId = localPicInfo2.pic_id.get();
                      localPicResumeUploadEntity.mFileOffset = 0L;
                      boolean isAddPicFileSucc = getDataManager().addPicResumeEntity(localPicResumeUploadEntity);
                      if (!isAddPicFileSucc)
                      {
                          localArrayList.add(Integer.valueOf(i2));
                          continue;
                      }
                  }

                if (QLog.isDevelopLevel())
                    QLog.d(TAG, 4, "fastUploadPics result: " + localFastUploadPicResult.result.get() + ", id=" + localPicInfo2.pic_id.get() + ", uri=" + localPicInfo2.uri.get() + ", type=" + localPicInfo2.type.get());
                // Type 0 and the server uri and pic_id are written for each picture that gets
                // here; width, height and size are written only when the server sent them.
                localPicInfo1.type.set(0);
                localPicInfo1.uri.set(localPicInfo2.uri.get());
                localPicInfo1.pic_id.set(localPicInfo2.pic_id.get());
                if (localPicInfo2.width.has())
                    localPicInfo1.width.set(localPicInfo2.width.get());
                if (localPicInfo2.height.has())
                    localPicInfo1.height.set(localPicInfo2.height.get());
                if (localPicInfo2.size.has())
                    localPicInfo1.size.set(localPicInfo2.size.get());
                // md5 and name come from the server only for pictures it already had; pictures
                // still to upload keep their local md5 and name.
                if (bool2)
                {
                      if (localPicInfo2.md5.has())
                          localPicInfo1.md5.set(localPicInfo2.md5.get());

                      if (localPicInfo2.name.has())
                          localPicInfo1.name.set(localPicInfo2.name.get());
                }
                // syncPicInfo gets the updated picture together with its earlier uri and md5, the
                // md5 refreshed above when the first sync returned true.
                localFavoriteData.syncPicInfo(localPicInfo1, str1, localByteStringMicro1, i2);

              }
            }
          }

          // The local index list now holds only the failed indices; for example, results for local
          // indices [1, 3] where only 3 failed leave [3].
          localFavoriteData.makeLocalPicIdxListString(localArrayList);
          // When every picture succeeded in a type 8 favorite whose rich media content_type is 1,
          // picture URLs in the raw content are rewritten to the server ones. An empty rewrite
          // result leaves the content unchanged.
          if ((localArrayList.isEmpty()) && (8 == localFavoriteData.mType) && (localFavoriteData.getCollectionSummary() != null)
                  && (1 == localFavoriteData.getCollectionSummary().rich_media_summary.content_type.get())
                  && (localFavoriteData.getCollectionContent() != null)
                  && (localFavoriteData.getCollectionContent().rich_media_content.raw_data.has()))
          {
              String str4 = QfavEditHelper.replacePicUrls(localFavoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), localList4);
              if (!TextUtils.isEmpty(str4))
                  localFavoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(str4.getBytes()));
          }
          // Saved before the next request so that the chain continues from the updated pictures.
          getDataManager().saveFavorite(localFavoriteData, null);
          // Any remaining failure ends the run. With flag 1, detail code -3001 is put on the
          // message and reported; dealUploadPic and dealUploadPics treat the same code as no auto
          // reupload.
          if (localArrayList.size() > 0)
          {
              if (QLog.isColorLevel())
                  QLog.i(TAG, 2, "fastUploadPics return: has url pic type or other fail hasUrlPicTypeFail=false,failSize=" + localArrayList.size());
              if (1L == localFavoriteData.mReuploadFlag)
              {
                  paramMessage.getData().putLong("detailCode", -3001);
                  FavoriteReportHelper.reportAction(this.app, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
                  FavoriteReportHelper.reportEvent(this.app, "Net_RawUploadPhoto", 0, 3, -3001, "dealFastUploadPics update md5 fail");
              }
          }
          else
          {
              // With no failures, pictures still needing a real upload go to uploadPhoto; if none
              // remain, the chain continues as in dealUploadPics. Each branch returns once its
              // request was sent, which leaves the run open.
              List localList6 = getDataManager().getPicResumeEntities(l1);
              if ((localList6 != null) && (!localList6.isEmpty()))
              {
                  if (QLog.isColorLevel())
                      QLog.i(TAG, 2, "fastUploadPics return: continue to upload pics");
                  if (this.uploader.uploadPhoto(localFavoriteData, l2))
                      return;
              }
              else
              {
                  if (QLog.isColorLevel())
                      QLog.i(TAG, 2, "fastUploadPics return: continue to upload favorite data");
                  if (localFavoriteData.mType == 5)
                  {
                      this.uploader.fastUploadFile(localFavoriteData);
                      return;
                  }
                  if ((localFavoriteData.mType == 8) && (localFavoriteData.needUploadFiles()))
                  {
                      subscribeUploadEvents(l1);
                      this.uploader.updateFavoriteFid(localFavoriteData, l2);
                      return;
                  }
                  if (this.uploader.saveFavorite(localFavoriteData, l2, this.favDataManager)) {
                      return;
                  }
              }
          }
          // Reached on failures or when the next request could not be sent, and the run ends here.
          this.favoriteStates.remove(Long.valueOf(l1));
          dispatchBatchResult(paramMessage);
        }
        else
        {
          // Ends the run without applying any result; the size log line is written only when the
          // local index list exists.
          this.favoriteStates.remove(Long.valueOf(l1));
          dispatchBatchResult(paramMessage);
          if (localList2 != null)
              QLog.i(TAG, 1, "fastUploadPics return: size unmatch, result.size=" + localList1.size() + ",local.size=" + localList2.size());
        }
      }
      else
      {
        // Covers a failed message, a null result list and a deleted favorite; only a failed
        // message sets the account-wide reupload flag.
        QLog.i(TAG, 1, "fastUploadPics return: failed, id=" + l1);
        this.favoriteStates.remove(Long.valueOf(l1));
        if (!bool1)
            setReuploadFlag(true);
        dispatchBatchResult(paramMessage);
      }
    }
  }

  /**
   * Handles a fast file upload result. i tracks success, j is the reupload strategy type to store
   * on failure (0 stores none), and k marks a server-issued file id that allows a resumable
   * upload. Success stores the file info and uploads the favorite data. Failure may store the
   * strategy and show a toast, then either starts a resumable upload or ends the run.
   */
  void dealFastUploadFile(Message msg) {
    long neterrcode = msg.getData().getLong("detailCode");
    long l1 = msg.getData().getLong("id");
    String promptMessage = msg.getData().getString("promptMessage");
    FastUploadFileResult fr = (FastUploadFileResult) msg.obj;
    int i = 1;
    FavoriteData localFavoriteData = getFavorite(l1, false);
    // A deleted favorite counts as a failure. With j and k both 0 it goes straight to ending the
    // run, where dispatchBatchResult ignores the null favorite.
    if (localFavoriteData == null) {
        i = 0;
        String str1 = "dealFastUploadFile:error->id=" + l1 + ",favoriteData is null.";
    }
    msg.obj = localFavoriteData;
    int k = 0;
    int j;
    // A network-level error fails the run and keeps any prompt; codes 215018 and 215019 select
    // strategy type 2, and other codes give 0. Otherwise (no network error, or no favorite) the
    // prompt is dropped.
    if ((i != 0) && (0L != neterrcode)) {
        i = 0;
        String str2 = "dealFastUploadFile:error->id=" + l1 + ",neterrcode=" + neterrcode + ".";
        if ((215018L == neterrcode) || (215019L == neterrcode))
            j = 2;
        else
            j = 0;
    } else {
        j = 0;
        promptMessage = null;
    }
    // A missing result object is a failure even when the network call succeeded.
    if ((i != 0) && (fr == null)) {
        i = 0;
        String str3 = "dealFastUploadFile:error:->id=" + l1 + ",fastUploadFileResult is null.";
    }
    // A non-zero server result fails the fast upload. For type 5 with stored file info, a file id
    // in upload_file_info is saved and k is set, so the file is uploaded by resume instead.
    // Otherwise the server's fail tips fill in a missing prompt and not_retransmission becomes the
    // strategy type.
    if ((i != 0) && (0 != fr.result.get())) {
        i = 0;
        if ((localFavoriteData.mType == 5) && (localFavoriteData.getCollectionSummary().video_summary.store_file_info.has())) {
            if (fr.upload_file_info.file_id.has()) {
                localFavoriteData.getCollectionSummary().video_summary.store_file_info.fid.set(fr.upload_file_info.file_id.get());
                k = 1;
                getDataManager().saveFavorite(localFavoriteData, null);
            }
        } else {
            String str5 = "dealFastUploadFile:error->id=" + l1 + ",retcode=" + fr.result.get() + ".";
            if (TextUtils.isEmpty(promptMessage))
                promptMessage = fr.fail_tips.get();
            j = fr.not_retransmission.get();
        }
    }
    // On success, type 5 stores the returned fid and type 3 the whole file info. Then the favorite
    // data upload starts with the run's editTime, or 0 when editTimes has no entry.
    if (i != 0) {
        if (localFavoriteData.mType == 5) {
            localFavoriteData.getCollectionSummary().video_summary.store_file_info.fid.set(fr.file_info.fid.get());
        } else if (localFavoriteData.mType == 3) {
            localFavoriteData.getCollectionSummary().file_summary.file_info.set(fr.file_info);
        }
        getDataManager().saveFavorite(localFavoriteData, null);
        String str6;
        long l2 = 0L;
        if (this.editTimes.containsKey(Long.valueOf(localFavoriteData.getId())))
            l2 = ((Long) this.editTimes.get(Long.valueOf(localFavoriteData.getId()))).longValue();
        if (this.uploader.saveFavorite(localFavoriteData, l2, this.favDataManager))
            str6 = "dealFastUploadFile:succ->id=" + l1 + ".";
        else
            str6 = "dealFastUploadFile:error->id=" + l1 + ",has no key.";
        FavoriteUtil.logDebug(TAG, str6);
    } else {
        // A non-zero strategy is stored in the favorite's custom data, which is created if absent;
        // reuploadFavorite reads it later, and type 1 blocks any reupload.
        if (j != 0) {
            CustomData cd = localFavoriteData.getCustomData();
            if (cd == null) {
                cd = new CustomData();
                localFavoriteData.setCustomData(cd);
            }
            ReuploadStrategy rt = new ReuploadStrategy();
            rt.type.set(j);
            rt.message.set(promptMessage);
            cd.reupload_strategy.set(rt);
            getDataManager().saveFavorite(localFavoriteData, null);
        }
        boolean hasAlreadyPrompted = false;
        // The toast appears only for a non-empty prompt, for a favorite outside the batch reupload
        // queue, and while the plugin proxy activity is on top. force_batch records whether it was
        // shown, which makes dispatchBatchResult report add_flag 1.
        if ((!TextUtils.isEmpty(promptMessage)) && (!this.reuploadIds.contains(Long.valueOf(l1))) && (FavoriteUtil.isTopActivity(this.app.getApplication().getBaseContext(), "cooperation.qqfav.QfavPluginProxyActivity"))) {
            QfavUtil.showToastMsg(this.app.getApplication().getBaseContext(), promptMessage, 0);
            hasAlreadyPrompted = true;
        }
        // A server-issued file id starts a resumable upload from offset 0 for file index 0 through
        // modifyFavorite, and the run stays open.
        if (k != 0) {
            FileResumeUploadEntity e = new FileResumeUploadEntity();
            e.mFavLocalId = l1;
            e.mFileOffset = 0L;
            e.mFileIdx = 0;
            e.setUploadFileInfo((UploadFileInfo) fr.upload_file_info.get());
            getDataManager().addFileResumeEntity(e);
            this.uploader.modifyFavorite(localFavoriteData, 0L);
        } else {
            this.favoriteStates.remove(Long.valueOf(l1));
            msg.getData().putBoolean("force_batch", hasAlreadyPrompted);
            dispatchBatchResult(msg);
        }
    }
  }

  /**
   * First finishes the pending download application in the network helper. While a forward is
   * running (forwardResults non-null), it then records a failure or creates the favorite entry for
   * the matching pending file. Listeners get event 12 afterwards in all cases.
   */
  void onDownloadFileResult(long fid, boolean succeeded, int result, Long seq, ApplyDownloadFileMsgRsp rsp, String fileName) {
    this.uploader.network.finishApplyDownload(fid, succeeded);
    if (this.forwardResults != null) {
        // A non-zero result marks this favorite id as failed with 1 and drops it from
        // pendingFiles.
        if (result != 0) {
            this.forwardResults.put(fid, 1);
            int i = 0;
            while (i < this.pendingFiles.size()) {
                if (((FavoriteData) this.pendingFiles.get(i)).getId() == fid) {
                    this.pendingFiles.remove(i);
                    break;
                }
                i++;
            }
        } else {
            int n = 0;
            while (n < this.pendingFiles.size()) {
                FavoriteData fd2 = (FavoriteData) this.pendingFiles.get(n);
                if (fd2.getId() == fid) {
                    FileInfo fi = (FileInfo) ((VideoSummary) fd2.getCollectionSummary().video_summary.get()).store_file_info.get();
                    // The download address is built from the host name, port, encoded handle and
                    // stored file name. The entry is keyed by a path derived from the file md5,
                    // and the cookie is passed as name=value.
                    String url = "http://" + rsp.host_name.get() + ":" + rsp.server_port.get() + "/ftn_handler/" + UrlUtils.encodeUrl(rsp.encode_url.get()) + "/?fname=" + fi.name.get();
                    long l2 = System.currentTimeMillis();
                    String uuid = UrlUtils.getFilePath(ByteStringMicro.copyFrom(fi.md5.get().toByteArray()));
                    createFavoriteEntryWithUuid(fd2, fileName, l2, fi.size.get(), url, null, uuid, false, rsp.cookie_name.get() + "=" + rsp.cookie_value.get(), null);
                    break;
                }
                n++;
            }
        }
    }
    // seq is unboxed here, so it has to be non-null.
    notifyDownloadFile(fid, succeeded, result, seq.longValue(), rsp);
  }

  void onPreviewInfoResult(long paramLong1, int paramInt, long paramLong2, GetFilePreviewInfoRsp paramGetFilePreviewInfoRsp)
  {
    notifyPreviewInfo(paramLong1, paramInt, paramLong2, paramGetFilePreviewInfoRsp);
  }

  /**
   * Receives a download state report, where paramInt 1 means in progress and 0 means success.
   * Progress is notified first and the network helper is told the download finished. Then, under
   * the download lock, each favorite waiting on the local path paramString3 is released through
   * removeFromPending.
   */
  void onDownloadFileReturn(FavoriteData paramFavoriteData, long paramLong1, int paramInt, long paramLong2, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    notifyProgress(paramFavoriteData.getId(), paramLong1, paramInt, paramLong2, paramString1, paramString4, paramString5);
    this.uploader.network.finishDownload(paramFavoriteData.getId(), paramLong1);
    // Shares the lock with getPicFilePath and clearCache, so registering and releasing waiters
    // cannot interleave.
    synchronized (this) {
      if (paramInt == 1) {
        if (paramString2 != null)
          this.downloadingUrls.add(paramString2);
      }
      boolean bool;
      if (paramInt == 0)
        bool = true;
      else
        bool = false;
      if (bool)
        this.downloadingUrls.remove(paramString2);
      // With waiters registered for this path, each (favorite id, download key) pair is released,
      // so two favorites sharing one picture file both get event 3. Without waiters, only the
      // reporting favorite and its url are released.
      if (this.downloadWaiters.containsKey(paramString3))
      {
        Map localMap = (Map)this.downloadWaiters.get(paramString3);
        Iterator localIterator1 = localMap.keySet().iterator();
        while (localIterator1.hasNext())
        {
          Long l = (Long)localIterator1.next();
          Iterator localIterator2 = ((HashSet)localMap.get(l)).iterator();
          while (localIterator2.hasNext())
          {
            String str = (String)localIterator2.next();
            if (QLog.isColorLevel())
              QLog.i("belbebex.FavoriteService", 2, "downloadFile return: succeeded=" + bool + ", id=" + l + ", url=" + str + ", file=" + paramString3);
            removeFromPending(bool, l.longValue(), paramLong1, str, paramString3, paramString5);
          }
        }
      }
      else
      {
        removeFromPending(bool, paramFavoriteData.getId(), paramLong1, paramString2, paramString3, paramString5);
      }

      // The waiter entry is removed on every report, so a later getPicFilePath call for the same
      // path starts a fresh download.
      this.downloadWaiters.remove(paramString3);
    }
  }

  /**
   * Unpacks the download progress fields from the bundle and sends them as event 8; missing longs
   * read as 0.
   */
  void onDownloadProgress(FavoriteData paramFavoriteData, Bundle paramBundle){
    long l1 = paramFavoriteData.getId();
    long l2 = paramBundle.getLong("downloadId");
    long l3 = paramBundle.getLong("downloadSize");
    long l4 = paramBundle.getLong("totalSize");
    String str1 = paramBundle.getString("downloadSavePath");
    String str2 = paramBundle.getString("downloadUrl");
    notifyUploadProgress(l1, l2, l3, l4, str2, str1);
  }

  /**
   * paramInt 1 marks the url as downloading. 0 means success: the favorite's status is reset to 0
   * and saved when the stored copy differs in status or uuid. Listeners then get event 6 with the
   * success flag.
   */
  void onDownloadStateChanged(int paramInt, FavoriteData paramFavoriteData, String paramString)
  {
    if (paramFavoriteData == null)
      return;

    boolean bool;
    if (paramInt == 0)
      bool = true;
    else
      bool = false;

    synchronized (this) {
      if (paramInt == 1)
      {
        if (paramString != null)
          this.downloadingUrls.add(paramString);
      }

      if (bool)
      {
        this.downloadingUrls.remove(paramString);
        paramFavoriteData.mStatus = 0;
        FavoriteData localFavoriteData = getDataManager().getFavorite(paramFavoriteData.getId(), paramFavoriteData.mUuid);
        // The save is skipped when the stored copy is missing or already matches.
        if ((localFavoriteData != null) && ((localFavoriteData.mStatus != paramFavoriteData.mStatus) || (!paramFavoriteData.mUuid.equals(localFavoriteData.mUuid))))
          getDataManager().saveFavorite(paramFavoriteData, localFavoriteData);
      }
    }
    notifyFavoriteChanged(bool, paramFavoriteData, false);
  }

  /**
   * Handles the result of the final favorite data upload, where arg1 0 means success. total_space
   * and used_space default to -1 when absent.
   */
  void dealUploadItem(Message paramMessage)
  {
    boolean bool1;
    if (paramMessage.arg1 == 0)
      bool1 = true;
    else
      bool1 = false;

    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    long l1 = paramMessage.getData().getLong("editTime");
    long l2 = paramMessage.getData().getLong("total_space", -1L);
    long l3 = paramMessage.getData().getLong("used_space", -1L);
    if (localFavoriteData == null)
      return;
    long l4 = localFavoriteData.getId();
    // Types 3 and 5 skip the stale-run check, so their results are processed even after a newer
    // run started.
    if ((localFavoriteData.mType != 3) && (localFavoriteData.mType != 5) && (this.editTimes.containsKey(Long.valueOf(l4))) && (l1 != (Long)this.editTimes.get(Long.valueOf(l4))))
    {
      QLog.i("belbebex.FavoriteService", 1, "dealUploadItem return: editTime unmatch failed, id=" + l4 + ", oldEditTime=" + l1 + ", newEditTime=" + this.editTimes.get(Long.valueOf(l4)));
      return;
    }

    boolean bool2 = false;
    if (localFavoriteData != null)
    {
      QLog.i("belbebex.FavoriteService", 1, "uploadFavorite return: succeeded=" + bool1 + ", id=" + localFavoriteData.getId() + ", type=" + localFavoriteData.mType);
      this.favoriteStates.remove(Long.valueOf(localFavoriteData.getId()));
      bool2 = bool1;
    }
    // On failure the account-wide reupload flag is set unless the quota shows the space is full.
    // With total 100 and used 100 nothing is set; with used 80, or with no total, the flag is set.
    if ((bool2 == false) && ((l2 == -1L) || (l3 < l2)))
      setReuploadFlag(true);
    dispatchBatchResult(paramMessage);
  }

  /**
   * Follows the same flow for a modify result but ends with event 11 instead of a batch dispatch,
   * and any failure sets the reupload flag.
   */
  void dealModifyItem(Message paramMessage)
  {
    boolean bool1;
    if (paramMessage.arg1 == 0)
      bool1 = true;
    else
      bool1 = false;
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    long l1 = paramMessage.getData().getLong("editTime");

    if (localFavoriteData == null)
      return;

    long l2 = localFavoriteData.getId();
    if ((this.editTimes.containsKey(Long.valueOf(l2))) && (l1 != (Long)this.editTimes.get(Long.valueOf(l2))))
    {
      QLog.i("belbebex.FavoriteService", 1, "dealModifyItem return: editTime unmatch failed, id=" + l2 + ", oldEditTime=" + l1 + ", newEditTime=" + this.editTimes.get(Long.valueOf(l2)));
      return;
    }

    boolean bool2 = false;
    if (localFavoriteData != null)
    {
      QLog.i(TAG, 1, "dealModifyItem return: succeeded=" + bool1 + ", id=" + localFavoriteData.getId() + ", type=" + localFavoriteData.mType);
      this.favoriteStates.remove(Long.valueOf(localFavoriteData.getId()));
      bool2 = bool1;
    }
    if (bool2 == false) {
        setReuploadFlag(true);
    }

    dispatchEvent(11, paramMessage);
  }

  /**
   * Continues after an account space check, with act taken from action_from_type. If the space
   * flag is not set, act 3 reuploads everything and other values are passed as the action to
   * addNewFavoriteInternal. If it is set, nothing is uploaded: for act 3 or 4 the batch reupload
   * queue is emptied, then the favorite's state is cleared and listeners get event 16.
   */
  final void dealGetUserInfo(Message paramMessage)
  {
    int i = paramMessage.getData().getInt("action_from_type");
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    FavoriteUtil.logInfo(TAG, "dealGetUserInfo|errCode=" + paramMessage.arg1 + ",detailErrCode=" + paramMessage.arg2 + ", act=" + i + ",fav:" + (localFavoriteData == null ? "null" : localFavoriteData.toSimpleString()));
    if (!SpaceFlagUtil.getSpaceFlag(this.app.getAccount()))
    {
      if (i == 3)
        reuploadAll();
      else if (localFavoriteData != null)
      {
        addNewFavoriteInternal(localFavoriteData, i);
      }
      else {
          FavoriteUtil.logAlways(TAG, "dealGetUserInfo|act=" + i + ", fav null");
      }
    }
    else {
      if ((i == 4) || (i == 3))
      {
        this.reuploadIds.clear();
        this.reuploadRunning.clear();
      }
      if (localFavoriteData != null) {
        this.favoriteStates.remove(Long.valueOf(localFavoriteData.getId()));
      }
      dispatchEvent(16, paramMessage);
    }
  }

  /**
   * Copies the listener keys under the registry lock, so dispatch works on a stable set and
   * listeners may register or unregister from inside onEvent.
   */
  private Set getListenerSnapshot()
  {
    synchronized (this.listeners)
    {
      Set localSet = this.listeners.keySet();
      Set localObject1;
      if (localSet == null) {
          localObject1 = null;
      } else {
          localObject1 = new HashSet();
          Iterator localIterator = localSet.iterator();
          while (localIterator.hasNext())
          {
            AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
            localObject1.add(localListener);
          }
      }
      return localObject1;
    }
  }

  /**
   * Sends the message to each listener in the snapshot, in the unspecified iteration order of a
   * HashSet.
   */
  void dispatchEvent(int what, Message msg) {
    Set localset = getListenerSnapshot();
    if (localset != null) {
      Iterator localitr = localset.iterator();
        while (localitr.hasNext()) {
            AudioPlayerManager listener = (AudioPlayerManager)localitr.next();
            listener.onEvent(what, msg);
        }
    }
  }

  /**
   * Sends event 0 with the list, the object and the int to each listener.
   */
  void notifyListenersWithList(List paramList, Object paramObject, int paramInt)
  {
    Set localset = getListenerSnapshot();
    if (localset != null) {
      Iterator localitr = localset.iterator();
        while (localitr.hasNext()) {
            AudioPlayerManager listener = (AudioPlayerManager)localitr.next();
            listener.onEvent(0, paramList, paramObject, Integer.valueOf(paramInt));
        }
    }
  }

  /**
   * Batch reupload concurrency: one favorite at a time when the account space flag is set, five
   * otherwise.
   */
  final int getBatchLimit()
  {
    return SpaceFlagUtil.getSpaceFlag(this.app.getAccount()) ? 1 : 5;
  }

  // Continues pending batch re-uploads before notifying listeners
  public void dispatchBatchResult(Message paramMessage)
  {
    int i = 0;
    boolean bool1 = paramMessage.getData().getBoolean("force_batch");
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;

    // A null favorite produces no event, which is how a deleted favorite ends its run without
    // notice.
    if (localFavoriteData != null)
    {
      boolean bool2 = paramMessage.getData().getBoolean("new_added");
      // A forced message skips the batch step. This also stops recursion when reuploadFavorite
      // dispatches its own force_batch message from inside the loop below.
      if ((!bool1) && (this.reuploadIds.size() > 0))
      {
        // The finished id leaves both the queue and the running set before more uploads are
        // started.
        bool1 = this.reuploadIds.contains(Long.valueOf(localFavoriteData.getId()));
        this.reuploadIds.remove(Long.valueOf(localFavoriteData.getId()));
        this.reuploadRunning.remove(Long.valueOf(localFavoriteData.getId()));
        List localList = new ArrayList();
        // Starts queued ids that are not running until the running count reaches getBatchLimit.
        // With limit 5, queue [2..8] and running {2,3,4,5}, the loop starts 6 and stops. Ids that
        // fail to start are collected and removed after the loop, so the removal does not shift
        // indices during iteration.
        for (int j = 0; (j < this.reuploadIds.size()) && (this.reuploadRunning.size() < getBatchLimit()); j++)
        {
          long l = ((Long)this.reuploadIds.get(j)).longValue();
          if (!this.reuploadRunning.contains(Long.valueOf(l)))
          {
            if (reuploadFavorite(l, true))
              this.reuploadRunning.add(Long.valueOf(l));
            else
              localList.add(Long.valueOf(l));
          }
        }
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
          this.reuploadIds.remove((Long)localIterator.next());
      }
      // add_flag is 2 for a newly added favorite, 1 for a batch or forced result and 0 otherwise;
      // listeners get it with event 2.
      if (bool2)
        i = 2;
      else if (bool1)
        i = 1;
      paramMessage.getData().putInt("add_flag", i);
      dispatchEvent(2, paramMessage);
    }
  }

  void dispatchEvent25(Message paramMessage) {
    dispatchEvent(25, paramMessage);
  }

  void dispatchEvent26(Message paramMessage)
  {
    dispatchEvent(26, paramMessage);
  }

  /**
   * Builds a result message in the shape the upload handlers expect: obj is the favorite, arg1 the
   * error code, is_suc true only for code 0, and detailCode as given.
   */
  private Message createResultMessage(FavoriteData favoriteData, int errorCode, long paramLong) {
    Message localMessage = Message.obtain();
    localMessage.obj = favoriteData;
    localMessage.arg1 = errorCode;
    localMessage.getData().putBoolean("is_suc", errorCode == 0);
    localMessage.getData().putLong("detailCode", paramLong);
    return localMessage;
  }

  void notifyFavoriteUpdated(FavoriteData paramFavoriteData)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
          localListener.onEvent(15, paramFavoriteData);
        }
    }
  }

  void notifyDownloadFile(long paramLong1, boolean paramBoolean, int paramInt, long paramLong2, ApplyDownloadFileMsgRsp paramApplyDownloadFileMsgRsp)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
          localListener.onEvent(12, Long.valueOf(paramLong1), Boolean.valueOf(paramBoolean), Integer.valueOf(paramInt), Long.valueOf(paramLong2), paramApplyDownloadFileMsgRsp);
        }
    }
  }

  void notifyPreviewInfo(long paramLong1, int paramInt, long paramLong2, GetFilePreviewInfoRsp paramGetFilePreviewInfoRsp)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
          localListener.onEvent(13, Long.valueOf(paramLong1), Integer.valueOf(paramInt), Long.valueOf(paramLong2), paramGetFilePreviewInfoRsp);
        }
    }
  }

  /**
   * Unless the caller already says removed, the flag comes from removedIds, and the id is removed
   * from that list so the flag applies only once.
   */
  void notifyFavoriteChanged(boolean paramBoolean1, FavoriteData paramFavoriteData, boolean paramBoolean2)
  {
    boolean bool = paramBoolean2;
    if ((!bool) && (this.removedIds.size() > 0))
    {
      bool = this.removedIds.contains(Long.valueOf(paramFavoriteData.getId()));
      this.removedIds.remove(Long.valueOf(paramFavoriteData.getId()));
    }

    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext()) {
            AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
            localListener.onEvent(6, Boolean.valueOf(paramBoolean1), paramFavoriteData, Boolean.valueOf(bool));
      }
    }
  }

  void notifyRemoved(boolean paramBoolean, long paramLong)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext()) {
            AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
            localListener.onEvent(1, Boolean.valueOf(paramBoolean), Long.valueOf(paramLong));
      }
    }
  }

  /**
   * Releases one waiter after a download returns. Pending pictures whose download key equals
   * paramString1, and pending files with this favorite id, are removed, and a failed download is
   * recorded in forwardResults. If the lists had entries and both are now empty, the stored
   * forward message is sent as event 23, and then listeners get event 3.
   */
  private void removeFromPending(boolean paramBoolean1, long favId, long paramLong1, String paramString1, String paramString2, String paramString3)
  {
    boolean bool = false;
    int i = 0;
    while (i < this.pendingPics.size())
    {
      Pair localPair = (Pair)this.pendingPics.get(i);
      if (((String)localPair.second).equals(paramString1))
      {
        this.pendingPics.remove(i);
        if (paramBoolean1 == false)
          this.forwardResults.put(localPair.first, Integer.valueOf(1));
        // Stepping back after a removal keeps the next element from being skipped.
        i--;
      }
      i++;
      // bool becomes true once an entry has been looked at, so event 23 fires only if at least one
      // list had entries when the call began.
      bool = true;
    }
    i = 0;
    while (i < this.pendingFiles.size())
    {
      if (((FavoriteData)this.pendingFiles.get(i)).getId() == favId)
      {
        this.pendingFiles.remove(i);
        if (paramBoolean1 == false)
          this.forwardResults.put(favId, 1);
        i--;
      }

      i++;
      bool = true;
    }

    if ((bool) && (this.pendingPics.isEmpty()) && (this.pendingFiles.isEmpty()))
      dispatchEvent(23, this.forwardMessage);

    Object localObject = getListenerSnapshot();
    if (localObject != null)
    {
      Iterator localIterator = ((Set)localObject).iterator();
      while (localIterator.hasNext())
      {
        AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
        localListener.onEvent(3, Boolean.valueOf(paramBoolean1), Long.valueOf(favId), Long.valueOf(paramLong1), paramString1, paramString2, paramString3);
      }
    }
  }

  /**
   * Unlike the other notifiers, this one iterates the live key set. ConcurrentHashMap iterators
   * tolerate concurrent changes, so a listener added meanwhile may or may not be called.
   */
  private void notifyProgress(long paramLong1, long paramLong2, int paramInt, long paramLong3, String paramString1, String paramString2, String paramString3)
  {
    Iterator localIterator = this.listeners.keySet().iterator();

    while (localIterator.hasNext())
    {
      AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
      localListener.onEvent(14, Long.valueOf(paramLong1), Long.valueOf(paramLong2), Integer.valueOf(paramInt), Long.valueOf(paramLong3), paramString1, paramString2, paramString3);
    }
  }

  void notifyUploadProgress(long paramLong1, long paramLong2, long paramLong3, long paramLong4, String paramString1, String paramString2)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
          localListener.onEvent(8, Long.valueOf(paramLong1), Long.valueOf(paramLong2), Long.valueOf(paramLong3), Long.valueOf(paramLong4), paramString1, paramString2);
        }
    }
  }

  void notifyContentLoaded(boolean paramBoolean, long paramLong, VelneliaCommonMessage.CollectionContent paramCollectionContent)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
          AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
          localListener.onEvent(5, Boolean.valueOf(paramBoolean), Long.valueOf(paramLong), paramCollectionContent);
        }
    }
  }

  void notifyFavoriteFailed(boolean paramBoolean, FavoriteData paramFavoriteData)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
        Iterator localIterator = localSet.iterator();
        while (localIterator.hasNext())
        {
            AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
            localListener.onEvent(7, Boolean.valueOf(paramBoolean), paramFavoriteData);
        }
    }
  }

  private void notifySummaryLoaded(boolean paramBoolean, long paramLong, VelneliaCommonMessage.Collection paramCollection)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
        localListener.onEvent(9, Boolean.valueOf(paramBoolean), Long.valueOf(paramLong), paramCollection);
      }
    }
  }

  private void notifyDeleteSet(Set paramSet)
  {
    Set localSet = getListenerSnapshot();
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext())
      {
        AudioPlayerManager localListener = (AudioPlayerManager)localIterator.next();
        localListener.onEvent(10, paramSet);
      }
    }
  }

  /**
   * Starts the next file or picture upload a favorite needs. Returns true when a request was sent,
   * or for type 3 with file source 0; the caller then skips the direct data upload and the result
   * handler continues the chain. false means nothing needed uploading or the request could not be
   * sent.
   */
  boolean uploadFilesAsNeeded(FavoriteData paramFavoriteData, long paramLong)
  {
    boolean bool = false;
    // For types other than 3 the order is: local pictures by fast upload, then pictures with
    // resume entities, then type 5 file handling, then type 8 pending files.
    if (3 != paramFavoriteData.mType)
    {
      List localList = paramFavoriteData.getLocalPicInfoList();
      if ((localList != null) && (localList.size() > 0))
      {
        for (int favIndex = 0; favIndex < localList.size(); favIndex++)
          QLog.i(TAG, 1, "uploadFilesAsNeeded|" + FavoriteUtil.describePicInfo((VelneliaCommonMessage.PicInfo)localList.get(favIndex)));
        bool = this.uploader.fastUploadPhotos(paramFavoriteData.getId(), localList, paramLong);
      }
      else
      {
        List localList2 = getDataManager().getPicResumeEntities(paramFavoriteData.getId());
        if ((localList2 != null) && (!localList2.isEmpty()))
        {
          bool = this.uploader.uploadPhoto(paramFavoriteData, paramLong);
        }
        else
        {
          // Type 5 without a stored fid needs a fast file upload. With a fid and file resume
          // entities, it resumes through modifyFavorite. With a fid and no resume entities, it
          // falls through and returns false.
          if (5 == paramFavoriteData.mType)
          {
            if (!paramFavoriteData.getCollectionSummary().video_summary.store_file_info.fid.has())
            {
              return this.uploader.fastUploadFile(paramFavoriteData);
            }
            List localList3 = getDataManager().getFileResumeEntities(paramFavoriteData.getId());
            if ((localList3 != null) && (!localList3.isEmpty()))
            {
              return this.uploader.modifyFavorite(paramFavoriteData, paramLong);
            }
          }
          if ((8 == paramFavoriteData.mType) && (paramFavoriteData.needUploadFiles()))
          {
            subscribeUploadEvents(paramFavoriteData.getId());
            bool = this.uploader.updateFavoriteFid(paramFavoriteData, paramLong);
          }
        }
      }
    }
    else if (((VelneliaCommonMessage.FileInfo)((VelneliaCommonMessage.CollectionSummary)paramFavoriteData.getCollectionSummary().get()).file_summary.src_file_info.get()).src.get() == 0)
    {
      // Type 3 with file source 0 reports true without sending a request here. Type 3 sends a fast
      // file upload only when no file info is stored yet.
      bool = true;
    }
    else if (!((VelneliaCommonMessage.CollectionSummary)paramFavoriteData.getCollectionSummary().get()).file_summary.file_info.has())
    {
      bool = this.uploader.fastUploadFile(paramFavoriteData);
    }
    return bool;
  }

  /**
   * Attaches the shared upload listener for event 1001 to the favorite's item model, found by id
   * in the model center context.
   */
  private void subscribeUploadEvents(long paramLong)
  {
    ModelCenter localModelCenter = ModelCenter.getInstance();
    FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)localModelCenter).getContext(), Long.valueOf(paramLong));
    localItem.addEventListener(this.uploadEventListener, new int[] { 1001 });
  }

  final void unsubscribeUploadEvents(long paramLong)
  {
    ModelCenter localModelCenter = ModelCenter.getInstance();
    FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)localModelCenter).getContext(), Long.valueOf(paramLong));
    localItem.removeEventListener(this.uploadEventListener);
  }

  /**
   * Counts the search and runs it for search_params_id through the database facade; a missing id
   * reads as 0.
   */
  public boolean searchFavorites(Bundle paramBundle, AudioPlayCallback paramResultReceiver) {
    long l = paramBundle.getLong("search_params_id");
    this.searchCount += 1;
    FavoriteUtil.logAlways("belbebex.FavoriteService", "search|" + paramBundle.toString());
    return getFavDBFacade().search(this.app, getDataManager(), l);
  }

  /**
   * Requests the next page for a running search with sync policy 1, order type 2 and the data
   * manager's start time. Page size is 20 when the network type is 2 and 50 otherwise.
   * is_global_search is copied from the registered search parameters while they still exist.
   */
  private boolean continueSearch(long paramLong)
  {
    int netType = FavoriteUtil.getNetworkType(this.app);
    int netLimit = netType == 2 ? 20 : 50;

    Bundle start_arg = new Bundle();
    Bundle search_param = ConfigManager.getInstance().getSearchParams(paramLong);
    boolean isGlobal;
    if(search_param != null) {
      isGlobal = search_param.getBoolean("is_global_search");
      start_arg.putBoolean("is_global_search", isGlobal);
    }
    start_arg.putLong("start_time", getDataManager().getStartTime());
    start_arg.putInt("page_size", netLimit);
    start_arg.putInt("sync_policy", 1);
    start_arg.putInt("order_type", 2);
    start_arg.putLong("search_id", paramLong);

    boolean bool = uploader.fetchCollectionsByIds(start_arg, getDataManager());
    return bool;
  }

  /**
   * Saves the account-wide reupload flag under the key account + "QfavNeedReupload". commit writes
   * synchronously, and its result is only logged.
   */
  private void setReuploadFlag(boolean paramBoolean)
  {
    int i;
    // Mode 4 is Context.MODE_MULTI_PROCESS, used above API level 10 so other processes reading
    // this preferences file see fresh values.
    if (Build.VERSION.SDK_INT > 10)
      i = 4;
    else
      i = 0;

    SharedPreferences localSharedPreferences = BaseApplicationImpl.a().getSharedPreferences("QfavNeedReupload", i);
    if (localSharedPreferences == null)
      return;

    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    String str = this.app.getAccount() + "QfavNeedReupload";
    boolean bool = localEditor.putBoolean(str, paramBoolean).commit();
    if (QLog.isColorLevel())
      QLog.i("belbebex", 2, "setReuploadFlag:" + paramBoolean + ",suc:" + bool);
  }

  /**
   * Stores a fixed version string under "favorites_t_unknown_upd_" + account in a separate
   * preferences file, with the same mode choice as setReuploadFlag.
   */
  public void saveUpdateVersion()
  {
    int i;
    if (Build.VERSION.SDK_INT > 10)
      i = 4;
    else
      i = 0;

    String str1 = "QQLite";
    SharedPreferences sp2 = BaseApplicationImpl.a().getSharedPreferences(str1, i);
    if (sp2 != null)
    {
      String str2 = "favorites_t_unknown_upd_" + this.app.getAccount();
      SharedPreferences.Editor editor = sp2.edit();
      String str3 = "8.0.8";
      editor.putString(str2, str3);
      editor.commit();
    }
  }

  /**
   * Saves a new or edited favorite locally and starts its upload. Returns false at once for null
   * data or when not on the main looper. Status 3 is set before saving, and the group count rises
   * by 1. With paramBoolean2, a synthetic result with new_added is dispatched so listeners show
   * the favorite at once. Returns true once the local save succeeded, whether or not the upload
   * started.
   */
  public boolean addNewFavorite(FavoriteData paramFavoriteData, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    boolean bool1 = false;
    if ((paramFavoriteData == null) || (Looper.getMainLooper() != Looper.myLooper()))
      return bool1;

    paramFavoriteData.mStatus = 3;
    List localList = paramFavoriteData.getPicInfoList();
    ArrayList localArrayList = new ArrayList();
    // Local pictures are those with a non-zero type whose uri does not start with the fixed
    // collector prefix. For example, types [0, 1, 1] where the second uri has that prefix give
    // local indices [2].
    if (localList != null)
      for (int i = 0; i < localList.size(); i++)
        if ((((VelneliaCommonMessage.PicInfo)localList.get(i)).type.get() != 0) && (!((VelneliaCommonMessage.PicInfo)localList.get(i)).uri.get().startsWith("http://shp.qpic.cn/collector")))
        {
          localArrayList.add(Integer.valueOf(i));
        }
    paramFavoriteData.makeLocalPicIdxListString(localArrayList);

    // For type 8 rich media with content_type 1 and no local pictures, image tags are first
    // rewritten from the file list, when one exists, and then picture URLs. An empty result leaves
    // raw_data unchanged.
    if ((localArrayList.isEmpty()) && (8 == paramFavoriteData.mType) && (paramFavoriteData.getCollectionSummary() != null)
            && (1 == paramFavoriteData.getCollectionSummary().rich_media_summary.content_type.get())
            && (paramFavoriteData.getCollectionContent() != null)
            && (paramFavoriteData.getCollectionContent().rich_media_content.raw_data.has()))
    {
      String str1 = paramFavoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8();
      if ((paramFavoriteData.getCollectionContent().rich_media_content.has())
              && (paramFavoriteData.getCollectionContent().rich_media_content.file_list.has()))
      {
        List localList2 = paramFavoriteData.getFileInfo();
        if ((localList2 != null) && (localList2.size() > 0))
          str1 = QfavEditHelper.replaceImgTags(str1, localList2);
      }

      String str2 = QfavEditHelper.replacePicUrls(str1, localList);
      if (!TextUtils.isEmpty(str2))
      {
        paramFavoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(str2.getBytes()));
      }
    }

    // Ids above -1 are already stored, so their old resume entities are cleared and the upload
    // starts over.
    if (paramFavoriteData.getId() > -1L)
    {
      getDataManager().removePicResumeEntities(paramFavoriteData.getId());
      getDataManager().removeFileResumeEntities(paramFavoriteData.getId());
    }

    if (!getDataManager().saveFavorite(paramFavoriteData, null))
    {
      QLog.i(TAG, 1, "addNewFavorite|save fail. " + paramFavoriteData.toSimpleString());
      return bool1;
    }

    getDataManager().updateGroupCount(paramFavoriteData.mCustomGroupId, 1L, 0L);
    notifyGroupChanged(paramFavoriteData.mCustomGroupId);
    // Action 1 is used for favorites without a server uuid, 2 for ones that already have one.
    addNewFavoriteInternal(paramFavoriteData, TextUtils.isEmpty(paramFavoriteData.mUuid) ? 1 : 2);
    if (paramBoolean2)
    {
      Message localMessage = createResultMessage(paramFavoriteData, 3, 0L);
      localMessage.getData().putBoolean("new_added", true);
      localMessage.getData().putBoolean("do_not_prompt", true);
      dispatchBatchResult(localMessage);
    }

    return true;
  }

  /**
   * Starts the upload of a saved favorite and marks its state 1 when a request was sent. When the
   * account space flag is set, nothing is uploaded; only the status request for action paramInt is
   * sent. Otherwise a new editTime is recorded first, so the handlers drop results from earlier
   * runs for this id. Then file or picture uploads start, or the favorite data is uploaded
   * directly when none are needed.
   */
  private boolean addNewFavoriteInternal(FavoriteData paramFavoriteData, int paramInt) {
    boolean bool = false;
    if (paramFavoriteData == null)
      FavoriteUtil.logAlways(TAG, "addNewFavoriteInternal|invalid arg");
    else if (SpaceFlagUtil.getSpaceFlag(this.app.getAccount()))
    {
      this.uploader.setFavoriteStatus(paramFavoriteData, paramInt);
      this.favoriteStates.put(Long.valueOf(paramFavoriteData.getId()), Integer.valueOf(1));
      bool = true;
    }
    else
    {
      long l1 = System.currentTimeMillis();
      this.editTimes.put(Long.valueOf(paramFavoriteData.getId()), Long.valueOf(l1));
      boolean fileUploaded = uploadFilesAsNeeded(paramFavoriteData, l1);
      if ((fileUploaded) || (this.uploader.saveFavorite(paramFavoriteData, l1, this.favDataManager)))
      {
        this.favoriteStates.put(Long.valueOf(paramFavoriteData.getId()), Integer.valueOf(1));
        bool = true;
      }
      FavoriteUtil.logAlways(TAG, "addNewFavoriteInternal|fav:" + paramFavoriteData.toSimpleString() + ", needUploadFiles=" + fileUploaded + ", suc=" + bool);
    }
    return bool;
  }

  /**
   * Hands the favorite to an AddFavoriteTask and returns true at once; the task's outcome does not
   * affect the return value.
   */
  public boolean uploadFavoriteAsync(FavoriteData paramFavoriteData, boolean paramBoolean)
  {
    new AddFavoriteTask(this, paramBoolean).execute(new FavoriteData[] { paramFavoriteData });
    return true;
  }

  /**
   * Listeners get event 15 only when the save succeeded and paramBoolean is true.
   */
  public boolean saveFavoriteAndNotify(FavoriteData paramFavoriteData, boolean paramBoolean)
  {
    boolean bool = getDataManager().saveFavorite(paramFavoriteData, null);
    if ((bool) && (paramBoolean))
      notifyFavoriteUpdated(paramFavoriteData);
    return bool;
  }

  public void onDestroy() {

  }

  public boolean hasFavoriteWithUuid(long fav_id, String uuid)
  {
    return getDataManager().findFavorite(fav_id, uuid) != null;
  }

  /**
   * Applies a favorite's draft info as an edit and returns false when there are no drafts. If the
   * stored favorite is gone, or its modify time differs from the draft's, the draft is added as a
   * new favorite and its new id is copied back to the caller's object. Otherwise the draft summary
   * and content replace the caller's copy, which is added again in place.
   */
  public boolean modifyFavorite(FavoriteData paramFavoriteData)
  {
    FavoriteData localFavoriteData = null;
    CollectionFullInfo localCollectionFullInfo = null;
    boolean bool = false;
    int favoriteType = 0;
    if (paramFavoriteData == null)
      return bool;

    localCollectionFullInfo = paramFavoriteData.getDraftsInfo();
    if (localCollectionFullInfo == null)
      return bool;

    favoriteType = paramFavoriteData.mType;
    // Supported types are stored as type 8 from here on.
    if (FavoriteUtil.isSupportedType(paramFavoriteData.mType)){
      favoriteType = 8;
    }

    localFavoriteData = getFavorite(paramFavoriteData.getId(), false);
    if ((localFavoriteData == null) || (localCollectionFullInfo.collection.modify_time.get() != localFavoriteData.mModifyTime)) {
      if (localFavoriteData != null)
      {
        QLog.i("belbebex.FavoriteService", 1, "modifyFav|modify time changed. dbFav:" + localFavoriteData.toSimpleString());
      }
      localFavoriteData = FavoriteFactory.fromCollectionInfo(localCollectionFullInfo);
      localFavoriteData.mType = favoriteType;
      bool = addNewFavorite(localFavoriteData, true, true, false);
      paramFavoriteData.setId(localFavoriteData.getId());
      return bool;
    }

    paramFavoriteData.mType = favoriteType;
    if (localCollectionFullInfo.collection.summary.has()) {
      try
      {
        // Serializing and parsing into a new message gives the favorite a separate copy of the
        // draft summary. A parse failure keeps the old summary and is only printed.
        paramFavoriteData.setCollectionSummary((VelneliaCommonMessage.CollectionSummary)new VelneliaCommonMessage.CollectionSummary().mergeFrom(((VelneliaCommonMessage.CollectionSummary)localCollectionFullInfo.collection.summary.get()).toByteArray()));
      }
      catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException1)
      {
        localInvalidProtocolBufferMicroException1.printStackTrace();
      }
    }

    if ((8 == favoriteType) && (localCollectionFullInfo.content.has()))
    {
      try
      {
        paramFavoriteData.setCollectionContent((VelneliaCommonMessage.CollectionContent)new VelneliaCommonMessage.CollectionContent().mergeFrom(((VelneliaCommonMessage.CollectionContent)localCollectionFullInfo.content.get()).toByteArray()));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }

    // Drafts are cleared only for favorites whose status is 3.
    if (paramFavoriteData.mStatus == 3) {
      paramFavoriteData.clearDraftsInfo();
    }

    QLog.i("belbebex.FavoriteService", 1, "modifyFav|fav:" + paramFavoriteData.toSimpleString());
    bool = addNewFavorite(paramFavoriteData, true, true, false);
    return bool;
  }

  public boolean reuploadVelneliaFile(long favoruId, boolean paramBoolean){

    return this.uploader.finishRequest(favoruId, paramBoolean);
  }

  /**
   * Tries to restart one favorite's upload; paramBoolean true marks an automatic retry from a
   * batch, false a direct request. Without network it sets the reupload flag and returns false.
   * Returns true only when an upload was started.
   */
  public boolean reuploadFavorite(long paramLong, boolean paramBoolean)
  {
    boolean bool = false;
    if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
    {
      FavoriteUtil.logDebug(TAG, "reupload|network unavailable");
      setReuploadFlag(true);
      return bool;
    }

    FavoriteData localFavoriteData = getDataManager().getFavorite(paramLong, null);
    if (localFavoriteData != null)
    {
      // Type 3 entries whose file source is 0 are uploaded by a FavItemUploadTask on the download
      // executor instead of the normal chain.
      if ((localFavoriteData.mType == 3) && (((FileInfo)((CollectionSummary)localFavoriteData.getCollectionSummary().get()).file_summary.src_file_info.get()).src.get() == 0))
      {
        FavItemModel localItem = FavItemModel.getInstance(((BaseFavContext)ModelCenter.getInstance()).getContext(), Long.valueOf(localFavoriteData.getId()));
        FavItemUploadTask localFavItemUploadTask = new FavItemUploadTask(localItem);
        FavExecutors.getInstance().executeDownload(localFavItemUploadTask);
        bool = true;
        return bool;
      }

      // Automatic retries of type 8 favorites with pending files go ahead only if some waiting
      // file has upload strategy 0; otherwise the call returns false.
      if ((paramBoolean) && (8 == localFavoriteData.mType) && (localFavoriteData.needUploadFiles()))
      {
          boolean bool2 = false;
        List localList = localFavoriteData.getWaitUploadFileList();
        Iterator localIterator;
        if ((localList != null) && (localList.size() > 0))
        {
            localIterator = localList.iterator();

            while (localIterator.hasNext()) {
                FileExData localFileExData = (FileExData)localIterator.next();
                if (FileExDataHelper.getUploadStrategy(localFileExData) == 0) {
                    bool2 = true;
                    break;
                }

            }
        }


        if (!bool2)
          return bool;
      }

      // A stored strategy of type 1 blocks every reupload. Any other non-zero type blocks only
      // while the id is already in the batch queue.
      CustomData localCustomData = localFavoriteData.getCustomData();
      if ((localCustomData != null) && (localCustomData.reupload_strategy.has()))
      {
          int i = localCustomData.reupload_strategy.type.get();
          if (1 == i)
              return bool;

        if ((reuploadIds.contains(Long.valueOf(paramLong))) && (i != 0))
          return bool;
      }

      // Only favorites in status 3 with no request in flight are retried.
      int j = getFavoriteState(paramLong);
      if ((localFavoriteData.mStatus == 3) && (j == 0))
      {
        // Automatic retries are counted. The favorite is passed to the facade while the count is
        // at most 4, and uploaded only while it is at most 3. For example, 3 stored retries become
        // 4: the record is still passed on, but no upload starts. Direct requests ignore the
        // count.
        if (paramBoolean)
        {
          localFavoriteData.mRetryTimes += 1;
          if (localFavoriteData.mRetryTimes <= 4)
            getFavDBFacade().removeFavorite(localFavoriteData);
        }

        if ((!paramBoolean) || (localFavoriteData.mRetryTimes <= 3))
        {
          bool = addNewFavoriteInternal(localFavoriteData, 4);
          if (bool)
          {
            // A started upload is reported at once as a forced batch result, so listeners see
            // add_flag 1.
            Message localMessage = createResultMessage(localFavoriteData, 3, 0L);
            localMessage.getData().putBoolean("force_batch", true);
            localMessage.getData().putBoolean("do_not_prompt", true);
            dispatchBatchResult(localMessage);
          }
        }
      }
      FavoriteUtil.logAlways(TAG, "reupload|bAuto=" + paramBoolean + ",suc=" + bool + ",favId=" + paramLong + ",act=" + j + ",status=" + localFavoriteData.mStatus + ",retryTimes=" + localFavoriteData.mRetryTimes);
    }

    return bool;
  }

  /**
   * Starts a batch reupload of pending favorites through ReuploadAllTask. It refuses when the
   * network is unusable or a batch is already queued. The saved reupload flag is cleared before
   * the task starts.
   */
  public boolean reuploadAll()
  {
    boolean bool = false;
    if (!FavoriteUtil.isNetworkUsable(this.app))
    {
      if (QLog.isColorLevel())
        QLog.i("belbebex.FavoriteService", 2, "reuploadAll: auto reupload not available");
      return bool;
    }

    if (this.reuploadIds.size() > 0)
    {
      QLog.i("belbebex.FavoriteService", 1, "reuploadAll: in progress");
      return bool;
    }

    setReuploadFlag(false);
    QLog.i("belbebex.FavoriteService", 1, "reuploadAll: netType=" + FavoriteUtil.getNetworkType(this.app));
    new ReuploadAllTask(this).execute(new Void[0]);
    bool = true;
    return bool;
  }

  /**
   * Starts ReDeleteTask when the network is up and no delete is pending, and returns true only
   * when the task was started.
   */
  public boolean reDeleteFavorites()
  {
    boolean bool = false;
    if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
    {
      if (QLog.isColorLevel())
        QLog.i("belbebex.FavoriteService", 2, "reDeleteFavorites: auto delete not available");
      return bool;
    }

    if (this.pendingDeletes.size() > 0)
    {
      QLog.i("belbebex.FavoriteService", 1, "reDeleteFavorites: in progress");
      return bool;
    }

    new ReDeleteTask(this).execute(new Void[0]);
    bool = true;
    return bool;
  }

  /**
   * Starts one list refresh from the server for a custom group. Returns false when the network is
   * down and true when a refresh is already running. A first sync, with no last-modify time, uses
   * policy 1, order type 2 and the data manager's start time. Later syncs use policy 0, order type
   * 0 and the last-modify time as the start.
   */
  public boolean refreshList(long paramLong)
  {
    boolean bool = false;
    if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
    {
      if (QLog.isColorLevel())
        QLog.i("belbebex.FavoriteService", 2, "refreshList: network down");
    }
    else {
      if (this.refreshing)
      {
        QLog.i("belbebex.FavoriteService", 1, "refreshList: in progress");
        bool = true;
      }
      else
      {
        this.refreshing = true;
        // Stored so that dealItems can tell whether the refresh changed anything.
        this.lastRefreshTime = getDataManager().getLastModifyTime();
        if (this.lastRefreshTime == 0L){
          this.syncPolicy = 1;
        } else {
            this.syncPolicy = 0;
        }
        if (this.lastRefreshTime != 0L);

        QLog.i("belbebex.FavoriteService", 1, "refreshList: timestamp=" + this.lastRefreshTime + ", policy=" + this.syncPolicy);
        // Page size is 20 on network type 2 and 50 on any other.
        int i = FavoriteUtil.getNetworkType(this.app);
        int j = 50;Bundle b;
        if (i == 2)
          j = 20;
        b  = new Bundle();
        boolean bool1;
        if (this.lastRefreshTime != 0L)
            bool1 = false;
        else
            bool1 = true;

        b.putBoolean("first_request", bool1);
        b.putInt("sync_policy", this.syncPolicy);
        b.putInt("page_size", j);
        int k;
        if (this.lastRefreshTime == 0L)
            k = 2;
        else
            k = 0;


        b.putInt("order_type", k);
        long l2;
        if (this.lastRefreshTime == 0L)
            l2 = getDataManager().getStartTime();
        else
            l2 = this.lastRefreshTime;

        b.putLong("start_time", l2);
        b.putLong("custom_group_id", paramLong);
        bool = this.uploader.fetchCollectionsByIds(b, getDataManager());
      }
    }

    return bool;
  }

  /**
   * Starts a custom group fetch unless one is running. Returns false only when the network is
   * down, true while a fetch is already running, and otherwise whether the request was sent.
   */
  public boolean refreshFavorites() {
    boolean bool = true;
    boolean retval = true;
    if (isNetworkDown("refreshList: network down")) {
      retval = false;
    } else {
      if (this.refreshingFavorites) {
        QLog.i("belbebex.FavoriteService", 1, "refreshList: in progress");
      } else {
        this.refreshingFavorites = bool;
        retval = uploader.getCustomGroups(this.favDataManager);
      }
    }
    return retval;
  }

  /**
   * Returns the stored content, which may be null. With paramBoolean true it also requests the
   * content from the server when it is missing, the favorite is idle and it has a uuid. The answer
   * arrives later through onContentQueried.
   */
  public final VelneliaCommonMessage.CollectionContent getContent(long id, boolean paramBoolean)
  {
    VelneliaCommonMessage.CollectionContent localCollectionContent = getDataManager().getContent(id);
    String uuid;
    if ((localCollectionContent == null) && (paramBoolean) && (getFavoriteState(id) == 0))
    {
      uuid = getDataManager().getUuid(id);
      if (!TextUtils.isEmpty(uuid))
      {
        this.contentLoading.put(id, Integer.valueOf(2));
        QLog.i("belbebex.FavoriteService", 1, "queryContent: start request (id=" + id + ", uuid=" + uuid + ")");
        this.uploader.fetchDetailInfo(uuid);
      }
    }

    return localCollectionContent;
  }

  /**
   * Share links are requested only for favorites in status 0; in other cases an error is logged
   * and false is returned.
   */
  public final boolean getShareLink(Long paramLong)
  {
    boolean bool = false;
    FavoriteData localFavoriteData = getFavorite(paramLong.longValue(), false);
    if ((localFavoriteData != null) && (localFavoriteData.mStatus == 0))
      bool = this.uploader.getShareLink(paramLong.longValue());
    else
      QLog.e("belbebex.FavoriteService", 1, "invalid fav get velnelia share link");
    return bool;
  }

  /**
   * Returns true without a new request when a query for this id is already in flight.
   */
  public boolean querySummary(Long paramLong, String paramString)
  {
    boolean bool = true;
    if (!this.shareLinkIds.contains(paramLong))
    {
      this.shareLinkIds.add(paramLong);
      List localList = new ArrayList(1);
      localList.add(paramString);
      bool = this.uploader.querySummaries(localList);
    }
    return bool;
  }

  public FavoriteData getFavoriteById(long paramLong) {
    return getDataManager().getFavoriteById(paramLong);
  }

  /**
   * Both group helpers use the favDbFacade field, which getFavDBFacade fills on first use, and
   * both return true.
   */
  public boolean addFavoriteToGroup(long paramLong) {
    this.favDbFacade.queryFavorite(this.favDataManager, paramLong);
    return true;
  }

  public boolean removeFavoriteFromGroup(long paramLong) {
    this.favDbFacade.queryFavoriteInfo(this.favDataManager, paramLong);
    return true;
  }

  /**
   * Deletes a favorite and returns true when the local change happened. A favorite never sent to
   * the server (status 3, idle, no uuid) is deleted from the database directly. Any other favorite
   * is marked deleted, its group count falls by 1 and listeners are told. A server delete is then
   * sent when the network is up, the favorite is idle and it has a uuid.
   */
  public boolean removeFavorite(long paramLong){
    boolean bool = false;
    FavoriteData localFavoriteData = getDataManager().getFavorite(paramLong, null);
    if (localFavoriteData != null)
    {
      if ((localFavoriteData.mStatus == 3) && (getFavoriteState(paramLong) == 0) && (TextUtils.isEmpty(localFavoriteData.mUuid)))
      {
          QLog.i("belbebex.FavoriteService", 1, "removeFavorite: local(id=" + paramLong + ")");
        if (getDataManager().deleteFavorite(paramLong))
        {
          getDataManager().updateGroupCount(localFavoriteData.mCustomGroupId, -1L, 0L);
          notifyGroupChanged(localFavoriteData.mCustomGroupId);
          notifyRemoved(true, localFavoriteData.getId());
          bool = true;
        }
      }
      else if (getDataManager().markDeleted(paramLong))
      {
        getDataManager().updateGroupCount(localFavoriteData.mCustomGroupId, -1L, 0L);
        notifyGroupChanged(localFavoriteData.mCustomGroupId);
        notifyRemoved(true, localFavoriteData.getId());

        // With no network, or with a request in flight, the favorite stays marked deleted and the
        // call still returns true. With an empty uuid nothing is sent and it returns false.
        if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
        {
          if (QLog.isColorLevel())
            QLog.i("belbebex.FavoriteService", 2, "removeFavorite: network down");
          bool = true;
        }
        else if (getFavoriteState(paramLong) != 0)
        {
          QLog.i("belbebex.FavoriteService", 1, "removeFavorite: in progress(id=" + paramLong + ")");
          bool = true;
        }
        else if (TextUtils.isEmpty(localFavoriteData.mUuid))
        {
         QLog.i("belbebex.FavoriteService", 1, "removeAt|uuid empty." + localFavoriteData.toSimpleString());
        }
        else
        {
          ArrayList localArrayList = new ArrayList();
          localArrayList.add(Long.valueOf(paramLong));
          Bundle localBundle = new Bundle();
          localBundle.putSerializable("favorite_id_list", localArrayList);
          if (this.uploader.deleteFavorite(localBundle))
          {
            QLog.i("belbebex.FavoriteService", 1, "removeFavorite: id=" + paramLong + ", uuid=" + localFavoriteData.mUuid + ")");
            // State 3 marks the server delete as in flight, and getFavoriteState then reports the
            // favorite as busy.
            this.favoriteStates.put(Long.valueOf(paramLong), Integer.valueOf(3));
            notifyRemoved(true, localFavoriteData.getId());
            bool = true;
          }
        }
      }
    }
    return bool;
  }

  /**
   * Decrements the group count for each stored id in favorite_id_list, then sends one server
   * delete for the whole bundle. Ids not found locally take part only in the server request.
   */
  public void removeFavoritesFromBundle(Bundle paramBundle) {
    ArrayList localArrayList = (ArrayList)paramBundle.getSerializable("favorite_id_list");
    if (localArrayList != null)
    {
      Iterator localIterator = localArrayList.iterator();
        while (localIterator.hasNext())
        {
            long l = ((Long)localIterator.next()).longValue();
            FavoriteData localFavoriteData = getDataManager().getFavorite(l, null);
            if (localFavoriteData != null) {
                getDataManager().updateGroupCount(localFavoriteData.mCustomGroupId, -1L, 0L);
                notifyGroupChanged(localFavoriteData.mCustomGroupId);
            }
        }
    }
    this.uploader.deleteFavorite(paramBundle);
  }

  /**
   * Sends the forward request when the network is available; otherwise returns false.
   */
  public boolean batchForwardFavorite(Bundle paramBundle)
  {
      boolean bool = false;
      if (!NetworkUtil.isNetworkAvailable(this.app.getApplication().getApplicationContext()))
      {
          if (QLog.isColorLevel())
              QLog.i("belbebex.FavoriteService", 2, "batchForwardFavorite: network down");
      }
      else
      {
          bool = this.uploader.addFavorite(paramBundle);
      }
      return bool;
  }

  /**
   * Starts the media fetch after a batch forward. For each favorite whose result is 0, its first
   * picture (type 2 and single-image type 8) or its preview picture and stored file (type 5) are
   * made local. Anything that must be downloaded is recorded in pendingPics or pendingFiles. Event
   * 23 is sent now when no picture is pending, and otherwise later from removeFromPending.
   */
  public void dealForwardResult(Message paramMessage)
  {
    // Only pendingPics is reset here; pendingFiles keeps its entries.
    pendingPics.clear();
    Bundle b = paramMessage.getData();
    ArrayList localArrayList = (ArrayList)b.getSerializable("favorite_list");
    forwardResults = ((HashMap)b.getSerializable("forward_result_map"));
    if(this.forwardMessage == null)
        forwardMessage = Message.obtain();
    // Handler messages are recycled after dispatch, so a copy is kept for the later event 23.
    forwardMessage.copyFrom(paramMessage);

    if (localArrayList == null) {
        return;
    }

    if (localArrayList.size() == 0) {
        return;
    }

    for (int l = 0; l < localArrayList.size(); l++)
    {
      FavoriteData localFavoriteData = (FavoriteData)localArrayList.get(l);
      // Only favorites whose forward result is 0 get their media fetched.
      if ((localFavoriteData == null) || (0 != ((Integer)forwardResults.get(Long.valueOf(localFavoriteData.getId()))).intValue())) {
          continue;
      }
      boolean bool2;
      if (localFavoriteData.mType == 2)
      {
        if (localFavoriteData.getCollectionSummary().gallery_summary.pic_list.has())
        {
          if (localFavoriteData.getCollectionSummary().gallery_summary.pic_list.size() > 0)
          {
            VelneliaCommonMessage.PicInfo localPicInfo = (VelneliaCommonMessage.PicInfo)localFavoriteData.getCollectionSummary().gallery_summary.pic_list.get(0);
            String str2 = localPicInfo.uri.get();
            // This overload means not query-only, no cached sizes, and download when missing, so a
            // missing picture starts a download. The pending key uri + "0" matches the download
            // key getPicFilePath builds for index 0.
            String str3 = getPicFilePath(localFavoriteData, localPicInfo, 0, false, true);
            bool2 = TextUtils.isEmpty(str3);
            if (bool2) {
                this.pendingPics.add(new Pair(Long.valueOf(localFavoriteData.getId()), str2 + 0));
            }
          }

        }
      }
      else if (localFavoriteData.mType == 8)
      {
        VelneliaCommonMessage.PicInfo localPicInfo1;
        String str1;
        if (FavoriteUtil.isSingleImageSummary(localFavoriteData))
        {
          localPicInfo1 = (VelneliaCommonMessage.PicInfo)localFavoriteData.getCollectionSummary().rich_media_summary.pic_list.get(0);
          str1 = localPicInfo1.uri.get();
          String str2 = getPicFilePath(localFavoriteData, localPicInfo1, 0, false, true);
          bool2 = TextUtils.isEmpty(str2);
          if (bool2) {
              this.pendingPics.add(new Pair(Long.valueOf(localFavoriteData.getId()), str1 + 0));
          }
        }
      }
      else if (localFavoriteData.mType == 5)
      {
        VideoSummary videoSummary = (VideoSummary)localFavoriteData.getCollectionSummary().video_summary.get();
        PicInfo picInfo = (PicInfo)videoSummary.preview_pic_info.get();
        String str4 = picInfo.uri.get();
        String str5 = getPicFilePath(localFavoriteData, picInfo, 0, false, true);
        boolean bool4 = TextUtils.isEmpty(str5);
        FileInfo fileInfo;
        if (bool4) {
            this.pendingPics.add(new Pair(Long.valueOf(localFavoriteData.getId()), str4 + 0));
        }

        // The video file path is derived from its md5. An empty path or a missing file adds the
        // favorite to pendingFiles and starts the file download application.
        fileInfo = (FileInfo)videoSummary.store_file_info.get();
        byte[] arrayOfByte = ((ByteStringMicro)fileInfo.md5.get()).toByteArray();
        ByteStringMicro localByteStringMicro = ByteStringMicro.copyFrom(arrayOfByte);
        String str6 = UrlUtils.getFilePath(localByteStringMicro);
        boolean bool5 = TextUtils.isEmpty(str6);
        if (bool5) {
            this.pendingFiles.add(localFavoriteData);
            this.app.getFavoriteService().uploadFavoriteFile(localFavoriteData, false, null);
        }
        else {
          File localFile = new File(str6);
          boolean bool6 = localFile.exists();
          if (!bool6)
          {
              this.pendingFiles.add(localFavoriteData);
              this.app.getFavoriteService().uploadFavoriteFile(localFavoriteData, false, null);
          }
        }
      }
    }

    // Pending files do not hold back event 23 here; only pending pictures do.
    if (this.pendingPics.isEmpty()) {
        dispatchEvent(23, paramMessage);
    }
  }

  /**
   * Default lookup: not query-only, accepting cached sizes, and downloading when the file is
   * missing.
   */
  public final String getPicFilePath(FavoriteData paramFavoriteData, VelneliaCommonMessage.PicInfo paramPicInfo, int index)
  {
      return this.getPicFilePath(paramFavoriteData, paramPicInfo, index, false, true, true);
  }

  /**
   * The two flags become acceptCache and download, and queryOnly is false.
   */
  public final String getPicFilePath(FavoriteData paramFavoriteData, VelneliaCommonMessage.PicInfo paramPicInfo, int index, boolean paramBoolean1, boolean paramBoolean2)
  {
      return this.getPicFilePath(paramFavoriteData, paramPicInfo, index, false, paramBoolean1, paramBoolean2);
  }

  /**
   * Only computes the expected local path, without checking the file or downloading.
   */
  public final String queryPicFilePath(FavoriteData paramFavoriteData, VelneliaCommonMessage.PicInfo paramPicInfo, int index)
  {
      return this.getPicFilePath(paramFavoriteData, paramPicInfo, index, true, false, false);
  }

  // paramBoolean1: query only, paramBoolean2: accept cached sizes, paramBoolean3: start a download when missing
  public final String getPicFilePath(FavoriteData paramFavoriteData, VelneliaCommonMessage.PicInfo paramPicInfo, int index, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
      // Builds the local path from the picture md5. When none is stored, it uses the MD5 of the
      // uri, or of pic_id when the uri is empty. Returns that path when query-only or when the
      // file exists. Otherwise it may start a download and then looks for cached or smaller-size
      // files, returning an empty string when none exist or any step throws.
      try
      {
          ByteStringMicro localByteStringMicro = paramPicInfo.md5.get();
          String str5 = FileNameUtil.getExtension(paramPicInfo.name.get());
          String str2 = paramPicInfo.uri.get();

          // Without a uri there is nothing to download from.
          if (TextUtils.isEmpty(str2))
              paramBoolean3 = false;

          String str3;
          // Type 2 pictures download from the uri as is; others append the index, so uri "u" with
          // index 640 gives key "u640".
          if (paramPicInfo.type.get() == 2){
              str3 = str2;
          } else {
              str3 = str2 + index;
          }

          String str1;
          if (paramPicInfo.md5.has())
          {
              str1 = UrlUtils.getPicPath(localByteStringMicro, str5, index);
          }
          else
          {
              String str6 =  (!TextUtils.isEmpty(str2)) ? str2 : paramPicInfo.pic_id.get();
              byte[] arrayOfByte = MD5.toMD5Byte(str6);
              if (arrayOfByte != null) {
                  localByteStringMicro = ByteStringMicro.copyFrom(arrayOfByte);
              }
              str1 = UrlUtils.getPicPath(localByteStringMicro, str5, index);
          }

          FavoriteUtil.logInfo(TAG, "queryPicFilePath|localFilePath=" + str1 + ", md5=" + localByteStringMicro + ",downloadUrl=" + str3 + ",size" + index + ",queryOnly=" + paramBoolean1 + ",acceptCache=" + paramBoolean2 + ",download=" + paramBoolean3 + "fav:" + paramFavoriteData.toSimpleString());

          if (paramBoolean1) {
              return str1;
          }

          File localFile = new File(str1);
          if (localFile.exists())
          {
              FavoriteUtil.logInfo(TAG, "queryPicFilePath|file exist. localFilePath=" + str1);
              return str1;
          }

          synchronized (this)
          {
              if (paramBoolean3) {
                  // Downloads start only for favorites not in status 3 that have a uri and whose
                  // key is not already downloading.
                  if ((3 != paramFavoriteData.mStatus) && (!TextUtils.isEmpty(str2)) && (!this.downloadingUrls.contains(str3)))
                  {
                      // A path that already has waiters only gains this favorite and key; the
                      // single running download releases all of them in onDownloadFileReturn.
                      if (this.downloadWaiters.containsKey(str1))
                      {
                          HashMap localHashMap = (HashMap)this.downloadWaiters.get(str1);
                          if (localHashMap.containsKey(Long.valueOf(paramFavoriteData.getId())))
                          {
                              HashSet localHashSet = (HashSet)localHashMap.get(Long.valueOf(paramFavoriteData.getId()));
                              localHashSet.add(str3);
                          }
                          else
                          {
                              HashSet localHashSet = new HashSet();
                              localHashSet.add(str3);
                              localHashMap.put(Long.valueOf(paramFavoriteData.getId()), localHashSet);
                          }
                          if (QLog.isDevelopLevel())
                              QLog.i(TAG, 4, "queryPicFilePath repeat favid=" + paramFavoriteData.getId() + ",dlurl=" + str3 + ",localpath=" + str1);
                      }
                      else
                      {
                          HashMap localHashMap = new HashMap();
                          HashSet localHashSet = new HashSet();
                          localHashSet.add(str3);
                          localHashMap.put(Long.valueOf(paramFavoriteData.getId()), localHashSet);
                          this.downloadWaiters.put(str1, localHashMap);
                          if (QLog.isDevelopLevel())
                          {
                              QLog.i("belbebex.FavoriteService", 4, "queryPicFilePath download favid=" + paramFavoriteData.getId() + ",dlurl=" + str3 + ",localpath=" + str1);
                          }

                          // The download request is issued on the main looper, and calls from
                          // other threads post to it.
                          if (Looper.myLooper() != Looper.getMainLooper())
                          {
                              final FavoriteData favoriteData = paramFavoriteData;
                              final String downloadUrl = str3;
                              final String localPath = str1;
                              new Handler(Looper.getMainLooper()).post(new Runnable()
                              {
                                  public void run()
                                  {
                                      uploader.downloadFile(favoriteData, downloadUrl.hashCode(), downloadUrl, localPath);
                                  }
                              });
                          }
                          else
                          {
                              this.uploader.downloadFile(paramFavoriteData, str3.hashCode(), str3, str1);
                          }
                      }
                  }
              }
          }

          // With acceptCache and an md5, a cached copy is tried first, then a fallback size: index
          // 0 falls back to size 140 and any other index to size 0. These paths are returned while
          // the requested download may still be running.
          if ((paramBoolean2) && (localByteStringMicro != null))
          {
              str1 = UrlUtils.getCachedPicPath(localByteStringMicro, str5, index);
              localFile = new File(str1);
              if (localFile.exists()) {
                  return str1;
              }

              int k = 0;
              if (index == 0) {
                  k = 140;
              }

              str1 = UrlUtils.getPicPath(localByteStringMicro, str5, k);
              File localFile1 = new File(str1);
              if (localFile1.exists()) {
                  return str1;
              }
          }
      }
      catch (Exception localException) {
          localException.printStackTrace();
      }

      return "";
  }

  /**
   * Drops all in-memory request and download state and the data manager's cache. Being
   * synchronized, it cannot run while a download registration or release holds the lock.
   */
  public synchronized void clearCache() {
    this.favoriteStates.clear();
    this.reuploadIds.clear();
    this.reuploadRunning.clear();
    this.pendingDeletes.clear();
    this.contentLoading.clear();
    this.downloadingUrls.clear();
    this.downloadWaiters.clear();
    getDataManager().clearCache();
  }

  /**
   * Deletes all stored favorites through the facade, then clears the URL helper's file cache.
   */
  public void clearAllCacheData() {
    QLog.i(TAG, 1, "clearAllCacheData");
    getFavDBFacade().deleteAll(getDataManager());

    UrlUtils.clearCache();
  }

  public boolean hasSearchInProgress() {
    return searchCount > 0;
  }

  public boolean uploadFavoriteFile(FavoriteData favoriteData, boolean paramBoolean, String str) {
    return uploader.applyDownload(favoriteData, paramBoolean, str);
  }

  public boolean createFavoriteEntryWithUuid(FavoriteData favoriteData, String str, long paramLong1, long paramLong2, String str2, String str3, String str4, boolean paramBoolean, String str5, List list) {
    return uploader.createFavoriteEntry(favoriteData, str, paramLong1, paramLong2, str2, str3, str4, paramBoolean, str5, list);
  }

  /**
   * Same as createFavoriteEntryWithUuid with a null file name.
   */
  public boolean createFavoriteEntry(FavoriteData favoriteData, long paramLong1, long paramLong2, String url, String str2, String str3, boolean paramBoolean, String str4, List list) {
      return uploader.createFavoriteEntry(favoriteData, null, paramLong1, paramLong2, url, str2, str3, paramBoolean, str4, list);
  }

  public boolean updateFavoriteUuid(FavoriteData favoriteData, String paramString) {
    return uploader.updateFavoriteUuid(favoriteData, paramString);
  }

  public boolean updateFavoriteGroup(long paramLong1, long paramLong2) {
    return uploader.finishRequestWithTime(paramLong1, paramLong2);
  }

  /**
   * Pages through gallery favorites through the facade and delivers the results to the callback.
   */
  public int queryByPage(long paramLong1, long paramLong2, PageCallback paramResultReceiver)
  {
    return getFavDBFacade().searchGalleryFavs(getDataManager(), paramLong1, paramLong2, paramResultReceiver);
  }

  public String getFavoritePath(long paramLong) {
    return this.favDataManager.getFavoritePath(paramLong);
  }

  public void updateGroup(FavoriteGroupData paramFavoriteGroupData) {
    this.favDataManager.updateGroup(paramFavoriteGroupData);
  }

  /**
   * Removes the registered search parameters, so a later dealItems result for this id is dropped;
   * returns 0.
   */
  public int cancelSearch(long paramLong) {
      ConfigManager.getInstance().removeSearch(paramLong);
      return 0;
  }

  public int clearSearch() {
      ConfigManager.getInstance().clearSearches();
      return 0;
  }
}
