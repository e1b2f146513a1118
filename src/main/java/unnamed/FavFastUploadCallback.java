/*
 * Drives the next step of a favorite item's upload once a fast-upload attempt reports back,
 * reading and changing the state of the owning FavItemUploadTask. Event 2003 records failure
 * details, marks the item inactive and finishes the task. Event 2007 carries lists of succeeded
 * and failed file results. For each list, the favorite's mType chooses the handling: a single-file
 * path for 3 and a per-file rich-media path for 8. Next steps are a collection upload,
 * FileFtnUploadTask uploads of local files, or another fast-upload attempt. Each path persists the
 * changed FavoriteData or file entity through the context's DB proxy before it starts the next
 * task.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.belbebex.communication.ModelCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData$CustomData;
import com.belbebex.data.QfavCustomData$ReuploadStrategy;
import com.belbebex.execution.FavExecutors;
import com.belbebex.execution.FavItemUploadTask;
import com.belbebex.execution.FileCollectionUploadTask;
import com.belbebex.execution.FileFtnUploadTask;
import com.belbebex.execution.ResFastUploadTask;
import com.belbebex.execution.RichMediaCollectionUploadTask;
import com.belbebex.execution.TaskNode;
import com.belbebex.protocal.VelneliaCommonMessage$FastUploadFileResult;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage$UploadFileInfo;
import com.belbebex.storage.FavFileEntity;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavFastUploadCallback
  implements EventListener
{
  /**
   * Owning upload task, fixed for the life of this callback; its context, proto task slot and list
   * of ftn upload tasks are the shared state every handler here works on.
   */
  final FavItemUploadTask task;
  
  public FavFastUploadCallback(FavItemUploadTask paramFavItemUploadTask)
  {
    this.task = paramFavItemUploadTask;
  }
  
  /**
   * For event 2007, paramVarArgs holds four lists in this order: results, succeeded infos, failed
   * results, failed infos. Results are read by the same index as their infos. Event codes other
   * than 2003 and 2007 fall through and do nothing.
   */
  public void onUploadEvent(int paramInt, Object paramObject, Object... paramVarArgs)
  {
    FavoriteItemContext localFavoriteItemContext = (FavoriteItemContext)this.task.getContext();
    FavoriteData localFavoriteData = localFavoriteItemContext.getFavoriteData();
    if (paramInt != 2003)
    {
      if (paramInt == 2007)
      {
        ArrayList<VelneliaCommonMessage$FastUploadFileResult> localResults = (ArrayList<VelneliaCommonMessage$FastUploadFileResult>)paramVarArgs[0];
        ArrayList<VelneliaCommonMessage$FileInfo> localSuccessInfos = (ArrayList<VelneliaCommonMessage$FileInfo>)paramVarArgs[1];
        ArrayList<VelneliaCommonMessage$FastUploadFileResult> localFailedResults = (ArrayList<VelneliaCommonMessage$FastUploadFileResult>)paramVarArgs[2];
        ArrayList<VelneliaCommonMessage$FileInfo> localFailedInfos = (ArrayList<VelneliaCommonMessage$FileInfo>)paramVarArgs[3];
        // A null list is logged as a count of 0, so a result with only failures logs, for example,
        // success=0, failed=2.
        FavLogUtil.createLog(null, 4, "Task-" + this.task.getName() + "-" + hashCode() + " fast upload file result. success=" + (localSuccessInfos == null ? 0 : localSuccessInfos.size()) + ", failed=" + (localFailedResults == null ? 0 : localFailedResults.size()));
        // The success and failure blocks are independent ifs, so one event carrying both kinds of
        // results runs both, and each may start its own follow-up task.
        if (localSuccessInfos != null)
        {
          int i = localFavoriteData.mType;
          // Only mType 3 and 8 are handled; any other type passes through both blocks with no
          // action beyond the log line.
          if (i != 3)
          {
            if (i == 8) {
              onRichMediaFastUploadSucc(localFavoriteItemContext, localFavoriteData, localResults, localSuccessInfos);
            }
          }
          else
          {
            // The single-file path reads only index 0. It needs the results list to be non-null
            // and non-empty whenever succeeded infos are present, or get(0) throws.
            VelneliaCommonMessage$FastUploadFileResult localResult = localResults.get(0);
            VelneliaCommonMessage$FileInfo localFileInfo = localSuccessInfos.get(0);
            // The server-assigned fid goes from the result into the succeeded info, then onto the
            // summary's src_file_info, which is also stored as file_info so both summary fields
            // carry the same fid.
            localFileInfo.fid.set(localResult.file_info.fid.get());
            VelneliaCommonMessage$FileInfo localSrcFileInfo = (VelneliaCommonMessage$FileInfo)localFavoriteData.getCollectionSummary().file_summary.src_file_info.get();
            // src is set to 1 and bid to 236 on the stored file info before it is persisted.
            localSrcFileInfo.src.set(1);
            localSrcFileInfo.bid.set(236);
            localSrcFileInfo.fid.set(localFileInfo.fid.get());
            localFavoriteData.getCollectionSummary().file_summary.file_info.set(localSrcFileInfo);
            // Persisting before the collection upload starts means the stored favorite already
            // carries the new fid whatever that upload does.
            localFavoriteItemContext.getDbProxy().persist(localFavoriteData);
            // The collection task is placed in the owning task's proto slot and gets the
            // collection callback for 2002 and 2003 before run() is called, so it has its listener
            // from the start.
            FavItemUploadTask.setProtoTask(this.task, new FileCollectionUploadTask((FavoriteItemContext)this.task.context, this.task));
            FavItemUploadTask.getProtoTask(this.task).registerListener(FavItemUploadTask.getCollectionCallback(this.task), new int[] { 2002, 2003 });
            FavItemUploadTask.getProtoTask(this.task).run();
          }
        }
        if ((localFailedResults != null) && (localFailedResults.size() > 0))
        {
          int i = localFavoriteData.mType;
          if (i != 3)
          {
            if (i == 8) {
              onRichMediaFastUploadFail(localFavoriteItemContext, localFavoriteData, localFailedResults, localFailedInfos);
            }
          }
          else
          {
            VelneliaCommonMessage$FileInfo localFileInfo = (VelneliaCommonMessage$FileInfo)localFavoriteData.getCollectionSummary().file_summary.src_file_info.get();
            // The file entity is keyed by the Base64 of the source sha1 with flag 2 (NO_WRAP), the
            // same key form createUploadFileEntity uses.
            FavFileEntity localFavFileEntity = localFavoriteItemContext.getDbProxy().findFileEntity(Base64.encodeToString(localFileInfo.sha1.get().toByteArray(), 2));
            // Without a stored local path there is nothing to upload. The item becomes inactive,
            // the state change is dispatched as 1001, listeners get 2003 with argument 5, and the
            // task finishes; the return skips the rest of the failure handling.
            if ((localFavFileEntity == null) || (TextUtils.isEmpty(localFavFileEntity.pathName)))
            {
              FavLogUtil.createReport(null, 1, "Task-" + this.task.getName() + "-" + hashCode() + " can't find local file when uploading.");
              localFavoriteItemContext.setStatus(FavStateConstants.STATE_INACTIVE);
              localFavoriteItemContext.dispatchEvent(1001, new Object[] { Integer.valueOf(FavStateConstants.STATE_INACTIVE) });
              this.task.notifyListeners(2003, new Object[] { Integer.valueOf(5) });
              this.task.finish();
              return;
            }
            // The entity takes the file info first, then the upload info of the first failed
            // result. It is persisted, its ftnFid is copied into the summary's source info, and
            // the favorite is persisted too.
            localFavFileEntity.readFileInfo(localFileInfo);
            localFavFileEntity.readUploadInfo(localFailedResults.get(0).upload_file_info);
            localFavoriteItemContext.getDbProxy().persist(localFavFileEntity);
            localFileInfo.fid.set(localFavFileEntity.ftnFid);
            localFavoriteItemContext.getDbProxy().persist(localFavoriteData);
            // The ftn task goes into the owning task's shared list of ftn uploads, the same list
            // onRichMediaFastUploadFail fills, and here it is run at once instead of being
            // batched.
            FileFtnUploadTask localFileFtnUploadTask = new FileFtnUploadTask(this.task.context, this.task);
            localFileFtnUploadTask.setFileEntity(localFavFileEntity);
            localFileFtnUploadTask.registerListener(FavItemUploadTask.getFileFtnCallback(this.task), new int[] { 2002, 2003 });
            FavItemUploadTask.getFileFtnUploadTasks(this.task).add(localFileFtnUploadTask);
            localFileFtnUploadTask.run();
          }
        }
      }
    }
    else
    {
      // The failure branch passes paramVarArgs unchanged. handleRichMediaTaskFail reads element 0
      // as an Integer code and element 1 as a String message. Listeners then get 2003 with no
      // arguments, unlike the missing-file case above.
      handleRichMediaTaskFail(localFavoriteData, paramVarArgs);
      FavLogUtil.createReport(null, 1, "Task-" + this.task.getName() + "-" + hashCode() + " fast upload file fail.");
      localFavoriteItemContext.setStatus(FavStateConstants.STATE_INACTIVE);
      localFavoriteItemContext.dispatchEvent(1001, new Object[] { Integer.valueOf(FavStateConstants.STATE_INACTIVE) });
      this.task.notifyListeners(2003, new Object[0]);
      this.task.finish();
    }
  }
  
  /**
   * Only for mType 8, and only for codes 215018 or 215019, it stores a reupload_strategy of type 2
   * with the server message in the favorite's custom data. It does not persist; onUploadEvent does
   * not persist afterwards either. A code of 215018 with message m gives type=2, message=m; any
   * other code leaves custom data as it was.
   */
  private void handleRichMediaTaskFail(FavoriteData paramFavoriteData, Object[] paramArrayOfObject)
  {
    if ((paramFavoriteData == null) || (paramArrayOfObject == null))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaTaskFail ,param error");
      return;
    }
    if (QLog.isColorLevel()) {
      FavLogUtil.createLog(null, 2, "onRichMediaTaskFail begin");
    }
    // Bad argument shapes, such as a missing element or a non-Integer code, throw inside the try,
    // are caught and reported, and execution then continues to the end log, so the caller's
    // failure handling still runs.
    try
    {
      if (paramFavoriteData.mType != 8)
      {
        if (QLog.isColorLevel()) {
          FavLogUtil.createLog(null, 2, "onRichMediaTaskFail type not match:" + paramFavoriteData.mType);
        }
        // The early return inside the try also skips the closing "end" report below.
        return;
      }
      for (int i = 0; i < paramArrayOfObject.length; i++)
      {
        // Only Integer and String elements are logged, so protobuf or list arguments don't get
        // dumped into the log.
        if (((paramArrayOfObject[i] instanceof Integer)) || ((paramArrayOfObject[i] instanceof String))) {
          FavLogUtil.createLog(null, 2, "onRichMediaTaskFail protodata[" + i + "]:" + paramArrayOfObject[i]);
        }
      }
      int j = ((Integer)paramArrayOfObject[0]).intValue();
      String str = (String)paramArrayOfObject[1];
      if ((215018 == j) || (215019 == j))
      {
        QfavCustomData$CustomData localCustomData = paramFavoriteData.getCustomData();
        if (localCustomData != null)
        {
          QfavCustomData$ReuploadStrategy localReuploadStrategy = (QfavCustomData$ReuploadStrategy)localCustomData.reupload_strategy.get();
          // A missing strategy is replaced by a fresh one so that type and message can always be
          // set and stored back on the custom data.
          if (localReuploadStrategy == null) {
            localReuploadStrategy = new QfavCustomData$ReuploadStrategy();
          }
          localReuploadStrategy.type.set(2);
          localReuploadStrategy.message.set(str);
          localCustomData.reupload_strategy.set(localReuploadStrategy);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      FavLogUtil.createReport(null, 2, "onRichMediaTaskFail exception:" + localException);
    }
    if (QLog.isColorLevel()) {
      FavLogUtil.createReport(null, 2, "onRichMediaTaskFail end");
    }
  }
  
  /**
   * Builds or reuses the sha1-keyed file entity for one rich-media file and persists it only when
   * every check passes. It returns null for null arguments, missing source info, missing custom
   * data or fsp_src path, a path that does not exist on disk, or an oversized file.
   */
  private FavFileEntity createUploadFileEntity(FileExData paramFileExData, VelneliaCommonMessage$UploadFileInfo paramUploadFileInfo)
  {
    if ((paramFileExData == null) || (paramUploadFileInfo == null))
    {
      FavLogUtil.createReport(null, 2, "setUploadFileEntity param error");
      return null;
    }
    VelneliaCommonMessage$FileInfo localFileInfo = paramFileExData.getFileInfo();
    if (localFileInfo == null)
    {
      FavLogUtil.createReport(null, 2, "setUploadFileEntity srcfileinfo == null");
      return null;
    }
    // The entity lookup here goes through the global context from ModelCenter, not through the
    // owning task's context.
    FavFileEntity localFavFileEntity = ((FavContextNode)ModelCenter.getContext()).getContext().getDbProxy().findFileEntity(Base64.encodeToString(localFileInfo.sha1.get().toByteArray(), 2));
    if (localFavFileEntity == null) {
      localFavFileEntity = new FavFileEntity();
    }
    QfavCustomData$CustomData localCustomData = paramFileExData.getCustomData();
    if ((localCustomData == null) || (!localCustomData.file_storage_paths.has()) || (!localCustomData.file_storage_paths.fsp_src.has()))
    {
      FavLogUtil.createReport(null, 2, "setUploadFileEntity has no file path or customdata");
      return null;
    }
    // The path from custom data replaces any pathName an existing entity already had, before the
    // existence check.
    localFavFileEntity.pathName = localCustomData.file_storage_paths.fsp_src.get();
    File localFile = new File(localFavFileEntity.pathName);
    if ((TextUtils.isEmpty(localFavFileEntity.pathName)) || (!localFile.exists()))
    {
      FavLogUtil.createReport(null, 2, "setUploadFileEntity file not exist");
      return null;
    }
    // The size check below runs after both reads, on the entity's size field. 104857600 is
    // 100×1024×1024 bytes: a size of exactly 104857600 passes, while 104857601 returns null and
    // nothing is persisted.
    localFavFileEntity.readFileInfo(localFileInfo);
    localFavFileEntity.readUploadInfo(paramUploadFileInfo);
    // files larger than 100 MB are not uploaded
    if (104857600L < localFavFileEntity.size)
    {
      FavLogUtil.createReport(null, 2, "setUploadFileEntity file size limit:" + localFavFileEntity.size);
      return null;
    }
    ((FavContextNode)ModelCenter.getContext()).getContext().getDbProxy().persist(localFavFileEntity);
    return localFavFileEntity;
  }
  
  // error codes for which retrying the fast upload is pointless
  private boolean isRetryableErrorCode(int paramInt)
  {
    // Returns false only for the eight listed codes and true for every other code. For example,
    // 1080 gives false and the caller fails the task at once, while 1000 gives true and the caller
    // may retry.
    return (paramInt != 1083) && (paramInt != 1080) && (paramInt != 1076) && (paramInt != 1090) && (paramInt != 1029) && (paramInt != 1028) && (paramInt != 1125) && (paramInt != 1053);
  }
  
  /**
   * Each failed rich-media result either gets a real upload, when the server returned a file_id,
   * or a bounded fast-upload retry. Any check failure calls handleTaskFail and returns. That
   * return also skips the dispatch after the loop, so no queued ftn task is submitted on that
   * call.
   */
  private void onRichMediaFastUploadFail(FavoriteItemContext paramFavoriteItemContext, FavoriteData paramFavoriteData, List<VelneliaCommonMessage$FastUploadFileResult> paramList, List<VelneliaCommonMessage$FileInfo> paramList1)
  {
    // A bad argument is only reported. The task is neither failed nor finished here, unlike the
    // empty-file-list case below.
    if ((paramFavoriteItemContext == null) || (paramFavoriteData == null) || (paramList == null) || (paramList.size() == 0) || (paramList1 == null))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail param no error");
      return;
    }
    if (QLog.isColorLevel()) {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail begin, favid:" + paramFavoriteData.getId());
    }
    List<FileExData> localExDataList = paramFavoriteData.getFileExDataList();
    List<VelneliaCommonMessage$FileInfo> localList = paramFavoriteData.getFileInfo();
    if ((localList == null) || (localList.size() == 0))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , filelist is null");
      this.task.finish();
      return;
    }
    // A null ex-data list skips this count check. When it is present, its size must equal the
    // favorite's file-info count, for example 3 and 3; 3 against 2 fails the task.
    if ((localExDataList != null) && (localList.size() != localExDataList.size()))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , fileinfo and exdata not match");
      FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704365));
      return;
    }
    // If the favorite was modified during the upload, the task finishes without writing any result
    // back.
    if (FavItemUploadTask.checkFavoriteModified(this.task, paramFavoriteItemContext))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , favoritedata is modified");
      this.task.finish();
      return;
    }
    for (int i = 0; i < paramList.size(); i++)
    {
      VelneliaCommonMessage$FastUploadFileResult localResult = paramList.get(i);
      // The ex data is found by matching the i-th failed info against the ex-data tags, and the
      // favorite's file info is then found by that ex data's fid.
      FileExData localExData = FileExDataHelper.findByTag(paramList1.get(i), localExDataList);
      VelneliaCommonMessage$FileInfo localOldFileInfo;
      if (localExData != null) {
        localOldFileInfo = paramFavoriteData.getFileInfo(localExData.fid);
      } else {
        localOldFileInfo = null;
      }
      // Both lookups empty means the result matches no file of this favorite and is skipped;
      // exactly one empty means the two records disagree, and the whole task fails.
      if ((localExData == null) && (localOldFileInfo == null))
      {
        if (QLog.isColorLevel()) {
          FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , exData == null && fileInfoOld == null");
        }
        continue;
      }
      if ((localExData == null) || (localOldFileInfo == null))
      {
        if (QLog.isColorLevel()) {
          FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , exData and fileInfoOld not match");
        }
        FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704355));
        return;
      }
      // The old fid, md5 and name are captured before setFid overwrites the fid. They are passed
      // to updateFileObject together with the updated info to rewrite the rich-media raw data.
      String str2 = localExData.fid;
      VelneliaCommonMessage$FileInfo localSrcInfo = localExData.getFileInfo();
      String str;
      String str1;
      if (localSrcInfo != null)
      {
        str = FavoriteFileUtil.toEncodedString(localSrcInfo.md5.get());
        str1 = localSrcInfo.name.get();
      }
      else
      {
        str1 = null;
        str = null;
      }
      if (QLog.isColorLevel()) {
        FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail , old fid:" + str2 + " old name:" + str1 + " old md5:" + str);
      }
      // The server's not_retransmission value becomes the reupload_strategy type on the ex data's
      // custom data. New custom data is created when none exists, so the value is stored on every
      // path through here.
      int j = localResult.not_retransmission.get();
      QfavCustomData$CustomData localCustomData = localExData.getCustomData();
      if (localCustomData == null)
      {
        if (QLog.isColorLevel()) {
          FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail ,create new customdata");
        }
        localCustomData = new QfavCustomData$CustomData();
      }
      QfavCustomData$ReuploadStrategy localReuploadStrategy = (QfavCustomData$ReuploadStrategy)localCustomData.reupload_strategy.get();
      if (localReuploadStrategy == null) {
        localReuploadStrategy = new QfavCustomData$ReuploadStrategy();
      }
      localReuploadStrategy.type.set(j);
      localCustomData.reupload_strategy.set(localReuploadStrategy);
      localExData.setCustomData(localCustomData);
      // A returned file_id means the server wants the file itself. The new id is set on both the
      // ex data and the favorite's file info, a file entity is built, and an ftn upload is queued.
      if (localResult.upload_file_info.file_id.has())
      {
        if (QLog.isColorLevel()) {
          FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail ,update file_id:" + localResult.upload_file_info.file_id.get());
        }
        localExData.setFid(localResult.upload_file_info.file_id.get());
        localOldFileInfo.fid.set(localResult.upload_file_info.file_id.get());
        FavFileEntity localFavFileEntity = createUploadFileEntity(localExData, localResult.upload_file_info);
        if (localFavFileEntity == null)
        {
          FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail ,favfileEntity is null");
          FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704359));
          return;
        }
        // State 2 and a cleared tag mark this ex data as handled, so a later result won't match it
        // through findByTag.
        localExData.state = 2;
        localExData.setTag(null);
        String str3 = FavoriteEditHelper.updateFileObject(paramFavoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), str2, str, str1, localOldFileInfo);
        // An empty rewrite result leaves the stored raw data unchanged. The favorite is persisted
        // once for each result on this path.
        if (!TextUtils.isEmpty(str3)) {
          paramFavoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(str3.getBytes()));
        }
        paramFavoriteItemContext.getDbProxy().persist(paramFavoriteData);
        FileFtnUploadTask localFileFtnUploadTask = new FileFtnUploadTask(this.task.context, this.task);
        localFileFtnUploadTask.setFileEntity(localFavFileEntity);
        localFileFtnUploadTask.registerListener(FavItemUploadTask.getFileFtnCallback(this.task), new int[] { 2002, 2003 });
        // The ftn task is only added to the shared list here; it is submitted after the loop,
        // together with the others.
        FavItemUploadTask.getFileFtnUploadTasks(this.task).add(localFileFtnUploadTask);
        if (QLog.isColorLevel()) {
          FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail end");
        }
      }
      else
      {
        // No file_id leads to the retry gates, checked in this order: error code, upload strategy,
        // retry count. Any failing gate fails the task with the server's fail_tips, or with the
        // default string when those are empty.
        boolean bool = isRetryableErrorCode(localResult.result.get());
        FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , has no upload_file_id, errorcode:" + localResult.result.get());
        String str3 = localResult.fail_tips.get();
        if (TextUtils.isEmpty(str3)) {
          str3 = AppResources.getString2(2131704369);
        }
        if (!bool)
        {
          FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, str3);
          return;
        }
        FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , needretry");
        if (!FileExDataHelper.isUploadAllowed(localExData))
        {
          FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , strategy check failed");
          FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, str3);
          return;
        }
        FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , fastuplaodcount:" + localExData.retryCount);
        // retryCount counts retries already sent. At 0 the info is resent as it is and the count
        // becomes 1. At 1 the local-file variant below is sent and the count becomes 2. Any later
        // failure sees 2 > 1 and fails the task, so each file gets at most two retries.
        if (localExData.retryCount > 1)
        {
          FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, str3);
          return;
        }
        VelneliaCommonMessage$FileInfo localRetryInfo = localExData.getFileInfo();
        if (localExData.retryCount == 1)
        {
          if (localRetryInfo == null)
          {
            FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, str3);
            return;
          }
          if (!localExData.hasLocalFile())
          {
            FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, str3);
            return;
          }
          // second retry: upload the local file instead of the remote reference
          FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , try upload local");
          localRetryInfo.fid.set("");
          localRetryInfo.src.set(0);
        }
        // The retry is a new ResFastUploadTask wired to the owning task's fast-upload callback for
        // 2007 and 2003. The sent info becomes the ex data's tag so that its result can be matched
        // again, and it runs on the shared executor instead of being called inline.
        ResFastUploadTask localResFastUploadTask = new ResFastUploadTask((FavoriteItemContext)this.task.context, this.task);
        localResFastUploadTask.registerListener(FavItemUploadTask.getResFastUploadCallback(this.task), new int[] { 2007, 2003 });
        localResFastUploadTask.addFileInfo(localRetryInfo);
        localExData.setTag(localRetryInfo);
        localExData.retryCount += 1;
        FavExecutors.getInstance().execute(localResFastUploadTask);
        FavItemUploadTask.logFileInfo(this.task, "retry file info:", localRetryInfo);
        FavLogUtil.createReport(null, 2, "onRichMediaFastUploadFail , retry fastupload");
      }
    }
    // Every task currently in the owning task's ftn list is submitted to the executor. When the
    // list is empty and no file still needs uploading, the rich-media collection upload starts.
    // Otherwise nothing starts here and the task is left running.
    if (FavItemUploadTask.getFileFtnUploadTasks(this.task).size() > 0)
    {
      for (TaskNode localTaskNode : (ArrayList<TaskNode>)FavItemUploadTask.getFileFtnUploadTasks(this.task)) {
        FavExecutors.getInstance().execute(localTaskNode);
      }
    }
    else if (!paramFavoriteData.needUploadFiles())
    {
      if (QLog.isColorLevel()) {
        FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail uploadcollection");
      }
      FavItemUploadTask.setProtoTask(this.task, new RichMediaCollectionUploadTask((FavoriteItemContext)this.task.context, this.task));
      FavItemUploadTask.getProtoTask(this.task).registerListener(FavItemUploadTask.getCollectionCallback(this.task), new int[] { 2002, 2003 });
      FavItemUploadTask.getProtoTask(this.task).run();
    }
    else if (QLog.isColorLevel())
    {
      FavLogUtil.createLog(null, 2, "onRichMediaFastUploadFail wait other upload task");
    }
  }
  
  /**
   * Applies successful rich-media fast-upload results. Results and infos must be non-null and of
   * equal length, otherwise the task fails with an empty message. For each matched file it adopts
   * the server fid and file details, marks the ex data done (state 4, tag cleared) and rewrites
   * the raw content. The favorite is persisted once after the loop.
   */
  private void onRichMediaFastUploadSucc(FavoriteItemContext paramFavoriteItemContext, FavoriteData paramFavoriteData, ArrayList<VelneliaCommonMessage$FastUploadFileResult> paramArrayList, List<VelneliaCommonMessage$FileInfo> paramList)
  {
    if ((paramFavoriteItemContext == null) || (paramFavoriteData == null) || (paramList == null) || (paramArrayList == null) || (paramArrayList.size() != paramList.size()))
    {
      FavLogUtil.createReport(null, 2, "onRichMediaFastUploadSucc, param error:");
      FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, "");
      return;
    }
    if (QLog.isColorLevel()) {
      FavLogUtil.createLog(null, 2, "onRichMediaFastUploadSucc, favid:" + paramFavoriteData.getId());
    }
    new ArrayList<>();
    List<FileExData> localExDataList = paramFavoriteData.getFileExDataList();
    List<VelneliaCommonMessage$FileInfo> localFileInfoList = paramFavoriteData.getFileInfo();
    // No file info means there is nothing to update, and the task simply finishes.
    if ((localFileInfoList == null) || (localFileInfoList.size() == 0))
    {
      this.task.finish();
      return;
    }
    if ((localExDataList != null) && (localFileInfoList.size() != localExDataList.size()))
    {
      FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704363));
      return;
    }
    if (FavItemUploadTask.checkFavoriteModified(this.task, paramFavoriteItemContext))
    {
      this.task.finish();
      return;
    }
    for (int i = 0; i < paramArrayList.size(); i++)
    {
      VelneliaCommonMessage$FileInfo localFileInfo = paramList.get(i);
      VelneliaCommonMessage$FastUploadFileResult localFastUploadFileResult = paramArrayList.get(i);
      FileExData localExData = FileExDataHelper.findByTag(localFileInfo, localExDataList);
      VelneliaCommonMessage$FileInfo localOldFileInfo;
      if (localExData != null) {
        localOldFileInfo = paramFavoriteData.getFileInfo(localExData.fid);
      } else {
        localOldFileInfo = null;
      }
      // Skip and fail cases match the failure handler: neither record found means an unrelated
      // result, and only one found fails the task.
      if ((localExData == null) && (localOldFileInfo == null)) {
        continue;
      }
      if ((localExData == null) || (localOldFileInfo == null))
      {
        FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704360));
        return;
      }
      String str4 = localExData.fid;
      // The fid is changed before the source-info check. If that check fails, the in-memory ex
      // data already holds the new fid, but the favorite is not persisted on that return.
      localExData.setFid(localFastUploadFileResult.file_info.fid.get());
      VelneliaCommonMessage$FileInfo localSrcInfo = localExData.getFileInfo();
      if (localSrcInfo == null)
      {
        FavItemUploadTask.handleTaskFail(this.task, paramFavoriteItemContext, AppResources.getString2(2131704367));
        return;
      }
      String str5 = localSrcInfo.name.get();
      String str1 = FavoriteFileUtil.toEncodedString(localSrcInfo.md5.get());
      if (QLog.isColorLevel()) {
        FavLogUtil.createLog(null, 2, "onRichMediaFastUploadSucc , old fid:" + str4 + " old name:" + str5 + " old md5:" + str1);
      }
      FavItemUploadTask.logFileInfo(this.task, "result file info", localFastUploadFileResult.file_info);
      // Only fields the server marked present are copied. A result carrying only md5 and size
      // keeps the local sha1, name, src, bid, uid and category.
      if (localFastUploadFileResult.file_info.sha1.has()) {
        localSrcInfo.sha1.set(localFastUploadFileResult.file_info.sha1.get());
      }
      if (localFastUploadFileResult.file_info.md5.has()) {
        localSrcInfo.md5.set(localFastUploadFileResult.file_info.md5.get());
      }
      if (localFastUploadFileResult.file_info.name.has()) {
        localSrcInfo.name.set(localFastUploadFileResult.file_info.name.get());
      }
      if (localFastUploadFileResult.file_info.size.has()) {
        localSrcInfo.size.set(localFastUploadFileResult.file_info.size.get());
      }
      if (localFastUploadFileResult.file_info.src.has()) {
        localSrcInfo.src.set(localFastUploadFileResult.file_info.src.get());
      }
      if (localFastUploadFileResult.file_info.bid.has()) {
        localSrcInfo.bid.set(localFastUploadFileResult.file_info.bid.get());
      }
      if (localFastUploadFileResult.file_info.uid.has()) {
        localSrcInfo.uid.set(localFastUploadFileResult.file_info.uid.get());
      }
      if (localFastUploadFileResult.file_info.category.has()) {
        localSrcInfo.category.set(localFastUploadFileResult.file_info.category.get());
      }
      FavItemUploadTask.logFileInfo(this.task, "file info after update:", localSrcInfo);
      localExData.setFileInfo(localSrcInfo);
      // The favorite's file-info entry is overwritten with the merged source info, so the file
      // list and the ex data hold the same values before the raw data is rewritten.
      localOldFileInfo.set(localSrcInfo);
      localExData.state = 4;
      localExData.setTag(null);
      String str6 = FavoriteEditHelper.updateFileObject(paramFavoriteData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8(), str4, str1, str5, localOldFileInfo);
      if (!TextUtils.isEmpty(str6)) {
        paramFavoriteData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(str6.getBytes()));
      }
    }
    // One persist covers every result of the loop. The modification check is repeated after it, so
    // a favorite changed in the meantime finishes the task instead of starting the collection
    // upload.
    paramFavoriteItemContext.getDbProxy().persist(paramFavoriteData);
    if (FavItemUploadTask.checkFavoriteModified(this.task, paramFavoriteItemContext))
    {
      this.task.finish();
      return;
    }
    // When files are still pending, nothing starts here and the method returns, leaving the task
    // running.
    if (!paramFavoriteData.needUploadFiles())
    {
      FavItemUploadTask.setProtoTask(this.task, new RichMediaCollectionUploadTask((FavoriteItemContext)this.task.context, this.task));
      FavItemUploadTask.getProtoTask(this.task).registerListener(FavItemUploadTask.getCollectionCallback(this.task), new int[] { 2002, 2003 });
      FavItemUploadTask.getProtoTask(this.task).run();
    }
  }
}
