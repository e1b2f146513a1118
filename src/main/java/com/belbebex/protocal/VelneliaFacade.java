/*
 * Routes favorites requests (item lists, content, custom groups, uploads, downloads, share links,
 * edits) from callers to background tasks and hands back their results as handler messages. One
 * shared instance keeps a three-thread executor, the current handler and app, and a list of tasks
 * that can be cancelled later. Each request method builds a task from the current handler, the app
 * and the session key, then queues it. The method returns right away. Its boolean only tells
 * whether the request was queued, never whether the server call succeeded. Downloads and
 * download-applications go through executeRunnableTask so they can be found and stopped later by a
 * key Bundle.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.file.protocal.ApplyDownloadFileTask;
import com.belbebex.file.protocal.ApplyFilePreviewUrlTask;
import com.belbebex.file.protocal.FastUploadFileTask;
import com.belbebex.file.protocal.UploadFileItemTask;
import com.tencent.mobileqq.transfile.ServerAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Single shared facade; the private constructor at the end means the only way in is get().
 */
public class VelneliaFacade {
  /**
   * Message codes set as msg.what for the handler; all 26 values from 1 to 26 are distinct.
   */
  public static final int MSG_FAV_ITEMS_GOT = 1;
  public static final int MSG_FAV_ITEMS_CONTENT = 2;
  public static final int MSG_FAV_ITEM_UPLOADED = 3;
  public static final int MSG_FAV_FILE_UPLOADED = 4;
  public static final int MSG_FAV_ITEMS_DELETED = 5;
  public static final int MSG_FAV_GALLERY_UPLOADED = 6;
  public static final int MSG_FAV_FILE_DOWNLOADED = 7;
  public static final int MSG_FAV_FAST_PIC_UPLOADED = 8;
  public static final int MSG_FAV_PIC_UPLOADED = 9;
  public static final int MSG_FAV_GET_WEIYUNSHARELINK = 10;
  public static final int MSG_FAV_GET_COMPATIBLE_CONTENT = 11;
  public static final int MSG_FAV_FILE_DOWNLOAD_PROGRESS = 12;
  public static final int MSG_FAV_GET_OTHER_BIZ_SHAREURL = 13;
  public static final int MSG_FAV_GET_UNKNOWN_FAV = 14;
  public static final int MSG_FAV_FAST_FILE_UPLOADED = 15;// 文件秒传
  public static final int MSG_FAV_APPLY_DOWNLOAD_FILE = 16;// 申请文件下载
  public static final int MSG_FAV_APPLY_FILE_PREVIEW_URL = 17;// 申请文件预览地址
  public static final int MSG_FAV_ITEM_MODIFY = 18; // 更改

  public static final int MSG_FAV_GET_USER_INFO=19;  //获取用户信息
  public static final int MSG_CUSTOM_GROUP_GET=20;  //获取自定义分组列表
  public static final int MSG_CUSTOM_GROUP_ADD=21;  //新建一个自定义分组
  public static final int MSG_CUSTOM_GROUP_MOD=22;  //修改一个自定义分组名字
  public static final int MSG_CUSTOM_GROUP_DEL=23;  //删除若干自定义分组
  public static final int MSG_CUSTOM_GROUP_MOD_COLLECTION=24;
  public static final int MSG_CUSTOM_GROUP_GET_COLLECTION=25;
  public static final int MSG_FAV_ITEMS_FORWARD = 26; // 转发

  /**
   * Three core threads, so at most three requests run at once and the rest wait in the executor's
   * queue.
   */
  ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(3);

  /**
   * Created eagerly at class load, so there is no lazy-initialisation race.
   */
  private static VelneliaFacade instance = new VelneliaFacade();
  /**
   * Tasks queued through executeRunnableTask, kept so removeRunnableTask can find and stop them;
   * it is a plain ArrayList, so duplicates are allowed.
   */
  private List<RunnableTask> mRunnableTaskWrappers = new ArrayList<RunnableTask>();

  private Handler mHandler = null;
  private QfavAppInterface mApp = null;

  /**
   * Overwrites the handler and app on the shared instance each call, so the latest caller's
   * handler receives the results of every request made afterwards; tasks already built keep the
   * handler they were given.
   */
  public static VelneliaFacade get(Handler handler,QfavAppInterface app) {
    instance.mHandler = handler;
    instance.mApp = app;
    return instance;
  }

  private String getSkey() {
    return mApp.getFavoriteService().getSkey();
  }

  private boolean hasSkey() {
    return mApp.getFavoriteService().hasSkey();
  }

  /**
   * Unlike the other requests, the session-key check runs on a worker thread and reads mHandler
   * and mApp only when it runs, so it uses whatever get() last set by then.
   */
  public boolean requestItems(final Bundle extras, final FavoriteList fal) {
    mScheduledThreadPoolExecutor.execute(new Runnable() {
      public void run() {
        // Without a key the caller still gets MSG_FAV_ITEMS_GOT, with arg1 = -4 and an empty list,
        // instead of no reply.
        if (!hasSkey()) {
          Message msg = mHandler
              .obtainMessage(VelneliaFacade.MSG_FAV_ITEMS_GOT, -4, 0);
          msg.obj = new ArrayList<Object>();
          msg.sendToTarget();
          return;
        }

        // Queues a second task rather than running inline, so the key check and the network
        // request may land on different pool threads.
        mScheduledThreadPoolExecutor.execute(new RequestItemsTask(mApp,mHandler,getSkey(),
            extras, fal));
      }
    });

    return true;
  }

  /**
   * Like the other group requests, this fetches the key on the caller's thread and does no hasSkey
   * check first.
   */
  public boolean requestGroupItems(final FavoriteList fal){
    mScheduledThreadPoolExecutor.execute(new GetCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            null, fal));
    return true;
  }

  public boolean requestGroupIndexList(final FavoriteList fal){
    mScheduledThreadPoolExecutor.execute(new GetCollectionCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            null, fal));
    return true;
  }

  /**
   * The new group's name travels in the Bundle under "custom_group_name"; modGroupName adds
   * "custom_group_id" next to the same key.
   */
  public boolean requestAddGroup(final FavoriteList fal,final String titleName){
    Bundle extras = new Bundle();
    extras.putString("custom_group_name",titleName);
    mScheduledThreadPoolExecutor.execute(new AddCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            extras, fal));
    return true;
  }

  public boolean moveToGroup(final FavoriteList fal,final Bundle extras){
    mScheduledThreadPoolExecutor.execute(new ModCollectionCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            extras, fal));
    return true;
  }

  public boolean modGroupName(final FavoriteList fal,final String title,final long id){
    Bundle extras = new Bundle();
    extras.putString("custom_group_name",title);
    extras.putLong("custom_group_id",id);
    mScheduledThreadPoolExecutor.execute(new ModCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            extras, fal));
    return true;
  }

  public boolean requestDelGroup(final FavoriteList fal, final List<Integer> idList){
    Bundle extras = new Bundle();
    // The cast needs the caller to pass an ArrayList; any other List implementation throws
    // ClassCastException here, before anything is queued.
    extras.putIntegerArrayList("custom_group_id_list",(ArrayList<Integer>)idList);
    mScheduledThreadPoolExecutor.execute(new DelCustomGroupMsgReqTask(mApp, mHandler, getSkey(),
            extras, fal));
    return true;
  }

  public boolean requestUploadFileItem(FavoriteData fd, FavoriteList fal) {
    mScheduledThreadPoolExecutor.execute(new UploadFileItemTask(mApp, mHandler,fd
        , getSkey(), fal));
    return true;
  }

  /**
   * Picks the upload path by item type: type 3 goes to the file upload, which ignores groupId;
   * types 1, 2 and 4 to 9 go to the item upload with the group id. For example, mType 10 or 0
   * matches no case, so the method returns false and queues nothing.
   */
  public boolean requestUploadFavorite(FavoriteData fd, final long groupId,final FavoriteList fal){
    switch(fd.mType){
            case 3:
                return requestUploadFileItem(fd,fal);
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return requestUploadItem(fd,groupId,fal);

    }
    return false;
}


  private boolean requestUploadItem(FavoriteData fd, final long groupId,FavoriteList fal){

      mScheduledThreadPoolExecutor.execute(new UploadItemTask(mApp, mHandler,
              fd,
              getSkey(),groupId, fal));
      return true;
  }

    //获取用户信息
    public boolean requestGetUserInfo(FavoriteData fd, int msgType){
        mScheduledThreadPoolExecutor.execute(new GetUserInfoTask(mApp,mHandler,fd,getSkey(),msgType));
        return true;
    }

  /**
   * Wraps the single id in a one-element list so the same content task serves single and batch
   * lookups.
   */
  public boolean requestContent(String fav_id) {
    List<String> ids = new ArrayList<String>(1);
    ids.add(fav_id);
    mScheduledThreadPoolExecutor.execute(new RequestItemsContentTask(mApp,mHandler,ids,
        getSkey()));

    return true;
  }

  public boolean requestContentList(List<String> ids) {
    // Copies the list so later changes the caller makes to its own list cannot affect the queued
    // task.
    ids = new ArrayList<String>(ids);
    mScheduledThreadPoolExecutor.execute(new RequestItemsContentTask(mApp,mHandler,ids,
        getSkey()));

    return true;
  }

  public boolean removeFavoriteList(Bundle extras, FavoriteList fal) {
    mScheduledThreadPoolExecutor.execute(new RemoveItemTask(mApp, mHandler, extras,
        getSkey(), fal));
    return true;
  }

  public boolean getForwardInfo(Bundle extras, final FavoriteList fal) {
    mScheduledThreadPoolExecutor.execute(new GetItemsForwardInfo(mApp, mHandler, extras,
        getSkey(), fal));
    return true;
  }

  /**
   * Fills a properties object on the task, then tracks the task so removeDownloadFileTask(sid,
   * offset) can later stop it.
   */
  public boolean downloadFile(FavoriteData fav, long sid,
      long offset, String downloadUrl, String tmpName,
      String savePath, boolean RenameIfExsit, String cookie,
      List<ServerAddr> addrs) {
    DownloadFileTask task = new DownloadFileTask(mApp,mHandler,fav);
    DownloadFileTask.DownloadProperties properties = task.newProperties();
    properties.downloadId = sid;
    properties.downloadUrl = downloadUrl;
    properties.downloadCookie = cookie;
    properties.downloadTmpPath = tmpName;
    // The resume offset is stored as downloadSize, and together with sid it forms the key that
    // buildTaskInfo rebuilds for removal.
    properties.downloadSize = offset;
    properties.downloadSavePath = savePath;
    properties.renameIfExsist = RenameIfExsit;
    properties.serverAddrs = addrs;
    task.setProperties(properties);

    return executeRunnableTask(task);
  }

  public boolean requestFastUploadPic(long groupId, List<VelneliaCommonMessage.PicInfo> infos, long bussId) {
    mScheduledThreadPoolExecutor.execute(new FastUploadPicTask(mApp, mHandler,
        groupId, infos, getSkey(), bussId));
    return true;
  }

  public boolean requestUploadPic(FavoriteData picFd, FavoriteList picFal, long bussId) {
    mScheduledThreadPoolExecutor.execute(new PicResumeUploadTask(mApp, mHandler, picFd,
        getSkey(), picFal, bussId));
    return true;
  }

  public boolean requestUploadFile(FavoriteData fileFaD, FavoriteList fileFd, long bussId) {
    mScheduledThreadPoolExecutor.execute(new FileResumeUploadTask(mApp, mHandler, fileFaD,
        getSkey(), fileFd, bussId));
    return true;
  }

  public boolean requestFastUploadFile(FavoriteData fd) {
    mScheduledThreadPoolExecutor.execute(new FastUploadFileTask(mApp, mHandler, fd, getSkey()));
    return true;
  }

  /**
   * Tracked like downloads, so removeApplyFileDownloadTask with the same bussId and isPreviewPic
   * flag can cancel it.
   */
  public boolean requestApplyFileDownload(FavoriteData fd, boolean isPreviewPic) {
    return executeRunnableTask(new ApplyDownloadFileTask(mApp, mHandler, fd, getSkey(),
        isPreviewPic));
  }

  public boolean requestApplyFilePreviewUrl(FavoriteData fd) {
    mScheduledThreadPoolExecutor.execute(new ApplyFilePreviewUrlTask(mApp, mHandler, fd,
        getSkey()));
    return true;
  }

  /**
   * Rebuilds the lookup Bundle from the same two values the task was keyed on; it returns false if
   * no tracked task matches.
   */
  public boolean removeApplyFileDownloadTask(long bussId,boolean isPreview) {
    return removeRunnableTask(ApplyDownloadFileTask.buildTaskInfo(bussId,isPreview));
  }

  public boolean removeDownloadFileTask(long bussId,long offset) {
    return removeRunnableTask(DownloadFileTask.buildTaskInfo(bussId,offset));
  }

  /**
   * Plain holder of one file's identifiers, paths and hashes. It is an inner class, so each
   * instance needs an enclosing facade.
   */
  public class FileInfo {
    public String mItemUuid = null;
    public String mVelneliaId = null;
    public String mFtnUrl = null;
    public String mLocalPath = null;
    public String mMd5 = null;
    public String mSha1 = null;
  }

  /**
   * Looks up the favorite with getAt(item, false) on the caller's thread, before the task is
   * queued.
   */
  public boolean getVelneliaShare(long item) {
    mScheduledThreadPoolExecutor.execute(new GetVelneliaShareLinkTask(mApp,mHandler,
        mApp.getFavoriteService().getAt(item,false),getSkey()));
    return true;
  }

  public boolean requestCompatibleContent(String busiId, int busiType, FavoriteData fd) {
    mScheduledThreadPoolExecutor.execute(new RequestCompatibleContentTask(mApp, mHandler,
        busiId, busiType, fd, getSkey()));
    return true;
  }

  /**
   * A null or empty list queues nothing and returns false; otherwise it shares the summary task
   * with requestUnknownFav and differs only in the reply code.
   */
  public boolean requestOtherBizShareUrl(List<String> bizDatas) {
    if(bizDatas!=null && !bizDatas.isEmpty()){
    mScheduledThreadPoolExecutor.execute(new GetCollectionSummaryTask(mApp, mHandler,
        bizDatas,getSkey(),MSG_FAV_GET_OTHER_BIZ_SHAREURL));
    return true;
    }
    return false;
    
  }

    /**
     * Same summary task as requestOtherBizShareUrl, but results arrive as MSG_FAV_GET_UNKNOWN_FAV.
     */
    public boolean requestUnknownFav(List<String> bizDatas) {
        if(bizDatas!=null && !bizDatas.isEmpty()){
            mScheduledThreadPoolExecutor.execute(new GetCollectionSummaryTask(mApp, mHandler,
                    bizDatas,getSkey(),MSG_FAV_GET_UNKNOWN_FAV));
            return true;
            }
            return false;
    }

    /**
     * A null item is refused with false before the session key is read.
     */
    public boolean requestModifyFav(FavoriteData fd, FavoriteList fal,long gid){
        if(fd == null){
            return false;
        }
        mScheduledThreadPoolExecutor.execute(new ModifyItemTask(mApp,mHandler,fd, getSkey(),fal,gid));
        return true;
    }
    

  public boolean executeRunnableTask(RunnableTask task) {
    // ArrayList.add always returns true, so every task given here is tracked and executed, and the
    // same task added twice runs twice.
    if (this.mRunnableTaskWrappers.add(task)) {
      mScheduledThreadPoolExecutor.execute(task);
      return true;
    }
    return false;
  }

  /**
   * Stops at the first tracked task whose isTaskOf accepts the Bundle. Returning from inside the
   * loop means the removal never continues an iteration over the list it changed.
   */
  public boolean removeRunnableTask(Bundle bundle) {
    for (RunnableTask task : this.mRunnableTaskWrappers) {
      if (task.isTaskOf(bundle)) {
        return removeRunnableTask(task);
      }
    }
    return false;
  }

  /**
   * Removes by equals and stops the task only if it was tracked; an untracked task is left alone
   * and false is returned.
   */
  public boolean removeRunnableTask(RunnableTask rwrapper) {


    if (this.mRunnableTaskWrappers.remove(rwrapper)) {
      // A task not yet over is stopped, so one still waiting in the executor's queue does nothing
      // when its turn comes.
      if (!rwrapper.isAtStateOf(RunnableTask.STOPPED)) {
        rwrapper.stop();
      }
      return true;
    }
    return false;
  }

  /**
   * Private so the eager static instance is the only one.
   */
  private VelneliaFacade(){};
}
