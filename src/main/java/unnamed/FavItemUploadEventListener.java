/*
 * Reacts to the results of a favorite item's fast-upload step and decides how the upload goes on.
 * Event 2007 carries server results for files that did or did not fast-upload. It routes them by
 * favorite type: type 3 holds one collection file, and type 8 holds rich media with several
 * embedded files. Successes write the server's file ids into the stored favorite, and failures
 * either queue FTN upload tasks, retry the fast upload, or fail the task. When no files remain to
 * upload, a collection upload task is started as the owning task's current task, with the owning
 * task's file-task listener registered for events 2002 and 2003.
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

import cooperation.qqfav.util.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏内容上传事件处理器
 */
public class FavItemUploadEventListener implements EventDispatcher.IEventListener {

    /**
     * 当前任务
     */
    final FavItemUploadTask task;

    /**
     * Every later step works on this task: its app context, its current-task slot, its FTN task
     * list and its shared listeners.
     */
    public FavItemUploadEventListener(FavItemUploadTask task) {
        this.task = task;
    }

    /**
     * Handles only events 2007 and 2003; any other event code is ignored. The context and favorite
     * data are read fresh from the task on each call, so changes saved by earlier steps are seen.
     */
    public void onDispatchEvent(int event, Object dispatcher, Object... params) {
        Object[] obj = params;
        // The task's app must be a FavoriteItemContext, or this cast throws before any event is
        // handled.
        FavoriteItemContext favContext = (FavoriteItemContext) task.getApp();
        FavoriteData favData = favContext.getFavoriteData();
        switch (event) {
            case 2007: {
                // For event 2007, params must hold four lists in this order: results for the
                // successes, their file infos, results for the failures, and their file infos; any
                // of them may be null.
                ArrayList<VelneliaCommonMessage$FastUploadFileResult> fastUploadRetList
                        = (ArrayList<VelneliaCommonMessage$FastUploadFileResult>) obj[0];
                ArrayList<VelneliaCommonMessage$FileInfo> fastUploadOkFileList
                        = (ArrayList<VelneliaCommonMessage$FileInfo>) obj[1];
                ArrayList<VelneliaCommonMessage$FastUploadFileResult> fastUploadFailRetList
                        = (ArrayList<VelneliaCommonMessage$FastUploadFileResult>) obj[2];
                ArrayList<VelneliaCommonMessage$FileInfo> fastUploadFailFileList
                        = (ArrayList<VelneliaCommonMessage$FileInfo>) obj[3];
                // The failed count is taken from the failure result list, not from the failed
                // file-info list.
                FavLog.log(null, 4, "Task-" + task.getName() + "-" + hashCode()
                        + " fast upload file result. success=" + (fastUploadOkFileList == null ? 0 : fastUploadOkFileList.size())
                        + ", failed=" + (fastUploadFailRetList == null ? 0 : fastUploadFailRetList.size()));
                // 秒传上传成功的文件
                if (fastUploadOkFileList != null) {
                    // Only types 3 and 8 are handled; for any other type the successful results
                    // are dropped without effect.
                    switch (favData.mType) {
                        case 3: {
                            // Type 3 uses only the first success result and file info, so both
                            // lists must be non-null and non-empty here.
                            VelneliaCommonMessage$FastUploadFileResult ret = fastUploadRetList.get(0);
                            VelneliaCommonMessage$FileInfo uploadOkFile
                                    = fastUploadOkFileList.get(0);
                            // The server's fid is copied onto the successful file info and then on
                            // into the collection's source file info.
                            uploadOkFile.fid.set(ret.file_info.fid.get());
                            // 设置收藏文件信息
                            VelneliaCommonMessage$FileInfo collectionFile
                                    = favData.getCollectionSummary().file_summary.src_file_info.get();
                            // The source info gets fixed src and bid values along with the new
                            // fid. It is then copied into file_info and saved before the
                            // collection upload starts, so the stored favorite already names the
                            // uploaded file.
                            collectionFile.src.set(1);
                            collectionFile.bid.set(236);
                            collectionFile.fid.set(uploadOkFile.fid.get());
                            favData.getCollectionSummary().file_summary.file_info.set(collectionFile);
                            favContext.getDataManager().saveFavoriteData(favData);
                            // 上传收藏夹
                            FavItemUploadTask.setCurrentTask(task, new FileCollectionUploadTask((FavoriteItemContext) task.app, task));
                            FavItemUploadTask.getCurrentTask(task).addEventListener(FavItemUploadTask.getFileTaskListener(task),
                                    new int[]{2002, 2003});
                            FavItemUploadTask.getCurrentTask(task).run();
                            break;
                        }
                        case 8: {
                            handleFastUploadSuccess(favContext, favData, fastUploadRetList, fastUploadOkFileList);
                            break;
                        }
                    }
                }
                // 秒传上传失败的文件
                if (fastUploadFailRetList != null && fastUploadFailRetList.size() > 0) {
                    switch (favData.mType) {
                        case 3: {
                            // 获取当前文件信息
                            VelneliaCommonMessage$FileInfo collectionFile
                                    = favData.getCollectionSummary().file_summary.src_file_info.get();
                            // The local file record is keyed by the SHA-1 bytes encoded as Base64
                            // with NO_WRAP, the same key form used in createUploadFileEntity.
                            FavFileEntity fileEntity = favContext.getDataManager().getFileEntityBySha1(
                                    Base64.encodeToString(collectionFile.sha1.get().toByteArray(), Base64.NO_WRAP));
                            // Without a local file there is nothing to send over FTN. The context
                            // is marked failed, event 1001 goes to its listeners, 2003 is sent
                            // from the task with the extra argument 5, and the task finishes.
                            if (fileEntity == null || TextUtils.isEmpty(fileEntity.pathName)) {
                                FavLog.logError(null, 1, "Task-" + task.getName() + "-" + hashCode() + " can't find local file when uploading.");
                                favContext.setStatus(FavResultCodes.FAILED);
                                favContext.dispatchEvent(1001, FavResultCodes.FAILED);
                                task.dispatchEvent(2003, 5);
                                task.finish();
                                return;
                            }
                            // The entity takes the collection's file info first, then the upload
                            // info from the first failure result, and is saved before its ftnFid
                            // is copied into the collection file.
                            fileEntity.readFileInfo(collectionFile);
                            fileEntity.readUploadInfo(fastUploadFailRetList.get(0).upload_file_info);
                            favContext.getDataManager().saveFileEntity(fileEntity);
                            // 设置fid
                            collectionFile.fid.set(fileEntity.ftnFid);
                            favContext.getDataManager().saveFavoriteData(favData);
                            // 使用FTN上传
                            FileFtnUploadTask fileFtnUploadTask = new FileFtnUploadTask(task.app, task);
                            fileFtnUploadTask.setFileEntity(fileEntity);
                            fileFtnUploadTask.addEventListener(FavItemUploadTask.getFtnListener(task),
                                    new int[]{2002, 2003});
                            FavItemUploadTask.getFtnUploadTasks(task).add(fileFtnUploadTask);
                            fileFtnUploadTask.run();
                            break;
                        }
                        case 8: {
                            handleFastUploadFail(favContext, favData, fastUploadFailRetList, fastUploadFailFileList);
                            break;
                        }
                    }
                }
                break;
            }
            // A failure event from the fast-upload step fails the whole favorite upload. The
            // reupload strategy is recorded first, so the failure tips are on the favorite data
            // before listeners are told.
            case 2003: {
                onRichMediaTaskFail(favData, params);
                FavLog.logError(null, 1, "Task-" + task.getName() + "-" + hashCode() + " fast upload file fail.");
                favContext.setStatus(FavResultCodes.FAILED);
                favContext.dispatchEvent(1001, FavResultCodes.FAILED);
                task.dispatchEvent(2003);
                task.finish();
            }
        }
    }

    /**
     * Acts only on type-8 favorites. params[0] must be an Integer error code and params[1] a
     * String tip. For the two listed codes, the favorite's reupload strategy becomes type 2 with
     * the tip as its message. For example, (215018, "tip") sets type 2 and message "tip". A cast
     * or index error is caught and logged, so the caller's failure handling still runs.
     */
    private void onRichMediaTaskFail(FavoriteData favoriteData, Object[] param) {
        if (favoriteData == null || param == null) {
            FavLog.logError(null, 2, "onRichMediaTaskFail ,param error");
            return;
        }
        if (QLog.isColorLevel()) {
            FavLog.log(null, 2, "onRichMediaTaskFail begin");
        }
        try {
            if (8 != favoriteData.mType) {
                if (QLog.isColorLevel()) {
                    FavLog.log(null, 2, "onRichMediaTaskFail type not match:" + favoriteData.mType);
                }
                return;
            }

            // Only Integer and String entries are logged, with their index, so other payload
            // objects stay out of the log.
            for (int i = 0; i < param.length; i++) {
                if (param[i] instanceof Integer || param[i] instanceof String) {
                    FavLog.log(null, 2, "onRichMediaTaskFail protodata[" + i + "]:" + param[i]);
                }
            }
            int errorCode = ((Integer) param[0]).intValue();
            String failTips = (String) param[1];
            if ((215018 == errorCode)
                    || (215019 == errorCode)) {
                QfavCustomData$CustomData customData = favoriteData.getCustomData();
                if (customData != null) {
                    QfavCustomData$ReuploadStrategy strategy = customData.reupload_strategy.get();
                    // A custom data object with no strategy gets a new one, so the type and
                    // message can still be set.
                    if (strategy == null) {
                        strategy = new QfavCustomData$ReuploadStrategy();
                    }
                    strategy.type.set(2);
                    strategy.message.set(failTips);
                    customData.reupload_strategy.set(strategy);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FavLog.logError(null, 2, "onRichMediaTaskFail exception:" + ex);
        }
        if (QLog.isColorLevel()) {
            FavLog.logError(null, 2, "onRichMediaTaskFail end");
        }
    }

    /**
     * 秒传上传成功处理
     *
     * @param favContext             收藏内容上下文
     * @param favData                收藏夹内容
     * @param fastUploadRetList      秒传结果列表
     * @param fastUploadOkFileList   秒传成功的文件列表
     */
    private void handleFastUploadSuccess(FavoriteItemContext favContext,
                                         FavoriteData favData,
                                         ArrayList<VelneliaCommonMessage$FastUploadFileResult> fastUploadRetList,
                                         List<VelneliaCommonMessage$FileInfo> fastUploadOkFileList) {
        // Any missing input fails the task with an empty tip instead of leaving it waiting.
        if (favContext == null || favData == null || fastUploadOkFileList == null) {
            FavLog.logError(null, 2, "onRichMediaFastUploadSucc, param error:");
            FavItemUploadTask.failTask(task, favContext, "");
            return;
        }
        // Results and file infos are paired by index, so the two lists must be the same size. For
        // example, 2 results with 3 file infos fail the task.
        if (fastUploadRetList == null || fastUploadRetList.size() != fastUploadOkFileList.size()) {
            FavLog.logError(null, 2, "onRichMediaFastUploadSucc, param error:");
            FavItemUploadTask.failTask(task, favContext, "");
            return;
        }
        if (QLog.isColorLevel()) {
            FavLog.log(null, 2, "onRichMediaFastUploadSucc, favid:" + favData.getId());
        }
        List<VelneliaCommonMessage$FileInfo> localFileInfoList = new ArrayList<VelneliaCommonMessage$FileInfo>();
        List<QfavFileObject$FileExData> localFileObjectList = favData.getFileExDataList();
        List<VelneliaCommonMessage$FileInfo> fileInfoList = favData.getFileInfo();
        // A favorite with no file infos has nothing to update, so the task ends without uploading
        // the collection.
        if (fileInfoList == null || fileInfoList.size() == 0) {
            task.finish();
            return;
        }
        // When ex-data is present it must match the file-info list one for one; a length mismatch
        // fails the task with a fixed message.
        if (localFileObjectList != null && fileInfoList.size() != localFileObjectList.size()) {
            FavItemUploadTask.failTask(task, favContext, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
            return;
        }
        // 是否被修改过
        if (FavItemUploadTask.isFavoriteDataModified(task, favContext)) {
            task.finish();
        } else {
            // Each server file info is matched back to its local ex-data by the tag set when the
            // fast upload was requested.
            for (int i = 0; i < fastUploadRetList.size(); i++) {
                VelneliaCommonMessage$FileInfo svrFileInfo = fastUploadOkFileList.get(i);
                VelneliaCommonMessage$FastUploadFileResult fastUploadFileResult = fastUploadRetList.get(i);
                QfavFileObject$FileExData fileObjectLocal = FileExDataHelper.findByTag(svrFileInfo, localFileObjectList);

                VelneliaCommonMessage$FileInfo fileInfoLocal = null;
                // The favorite's file info is looked up by the ex-data's old fid, before that fid
                // is replaced below.
                if (fileObjectLocal != null)
                    fileInfoLocal = favData.getFileInfo(fileObjectLocal.fid);
                // A null ex-data always leaves the file info null, so this skips results with no
                // matching tag. The next check fails the task when ex-data was found but no file
                // info has its fid.
                if (fileObjectLocal == null && fileInfoLocal == null)
                    continue;
                if (fileObjectLocal == null || fileInfoLocal == null) {
                    FavItemUploadTask.failTask(task, favContext, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
                    return;
                }
                // 更新文件信息
                String localFileId = fileObjectLocal.fid;
                fileObjectLocal.setFid(fastUploadFileResult.file_info.fid.get());
                VelneliaCommonMessage$FileInfo localFileInfo = fileObjectLocal.getFileInfo();
                if (localFileInfo == null) {
                    FavItemUploadTask.failTask(task, favContext, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
                    return;
                }
                String localFileName = localFileInfo.name.get();
                String localFileMd5 = UrlUtils.toHexString(localFileInfo.md5.get());
                if (QLog.isColorLevel()) {
                    FavLog.log(null, 2,
                            "onRichMediaFastUploadSucc , old fid:" + localFileId + " old name:" + localFileName + " old md5:" + localFileMd5);
                }
                FavItemUploadTask.dumpFileInfo(task, "result file info", fastUploadFileResult.file_info);
                // Only fields the server actually set are copied, so a field missing from the
                // result keeps its local value.
                if (fastUploadFileResult.file_info.sha1.has())
                    localFileInfo.sha1.set(fastUploadFileResult.file_info.sha1.get());
                if (fastUploadFileResult.file_info.md5.has())
                    localFileInfo.md5.set(fastUploadFileResult.file_info.md5.get());
                if (fastUploadFileResult.file_info.name.has())
                    localFileInfo.name.set(fastUploadFileResult.file_info.name.get());
                if (fastUploadFileResult.file_info.size.has())
                    localFileInfo.size.set(fastUploadFileResult.file_info.size.get());
                if (fastUploadFileResult.file_info.src.has())
                    localFileInfo.src.set(fastUploadFileResult.file_info.src.get());
                if (fastUploadFileResult.file_info.bid.has())
                    localFileInfo.bid.set(fastUploadFileResult.file_info.bid.get());
                if (fastUploadFileResult.file_info.uid.has())
                    localFileInfo.uid.set(fastUploadFileResult.file_info.uid.get());
                if (fastUploadFileResult.file_info.category.has())
                    localFileInfo.category.set(fastUploadFileResult.file_info.category.get());
                FavItemUploadTask.dumpFileInfo(task, "file info after update:", localFileInfo);

                // The merged info goes back into the ex-data and into the favorite's own file
                // info, and the entry is marked state 4.
                fileObjectLocal.setFileInfo(localFileInfo);
                fileInfoLocal.set(localFileInfo);
                fileObjectLocal.state = 4;
                // 清除tag
                fileObjectLocal.setTag(null);
                // 更新富媒体内容
                String rawData = favData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8();
                String updatedRawData = QfavEditHelper.updateFileObject(rawData, localFileId, localFileMd5, localFileName, fileInfoLocal);
                if (!TextUtils.isEmpty(updatedRawData)) {
                    favData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(updatedRawData.getBytes()));
                }
            }
            // 保存更改
            favContext.getDataManager().saveFavoriteData(favData);
            // 再次判断是否已修改
            if (FavItemUploadTask.isFavoriteDataModified(task, favContext)) {
                task.finish();
                return;
            } else if (!favData.needUploadFiles()) {
                FavItemUploadTask.setCurrentTask(task, new RichMediaCollectionUploadTask((FavoriteItemContext) task.app, task));
                FavItemUploadTask.getCurrentTask(task).addEventListener(FavItemUploadTask.getFileTaskListener(task),
                        new int[]{2002, 2003});
                FavItemUploadTask.getCurrentTask(task).run();
            }
        }
    }

    /**
     * Unlike the success handler, bad input here is only logged and the task is left as it is.
     * Each failed file is then sent to FTN upload when the server gave a file_id. Without one, it
     * is either retried as a fast upload or the whole task fails.
     */
    private void handleFastUploadFail(FavoriteItemContext favContext,
                                      FavoriteData favData,
                                      List<VelneliaCommonMessage$FastUploadFileResult> fastUploadRetList,
                                      List<VelneliaCommonMessage$FileInfo> fastUploadFailFileList) {
        if (favContext == null || favData == null
                || fastUploadRetList == null || fastUploadRetList.size() == 0
                || fastUploadFailFileList == null) {
            FavLog.logError(null, 2, "onRichMediaFastUploadFail param no error");
            return;
        }
        if (QLog.isColorLevel())
            FavLog.logError(null, 2, "onRichMediaFastUploadFail begin, favid:" + favData.getId());
        List<QfavFileObject$FileExData> localFileObjectList = favData.getFileExDataList();
        List<VelneliaCommonMessage$FileInfo> fileInfoList = favData.getFileInfo();
        if (fileInfoList == null || fileInfoList.size() == 0) {
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , filelist is null");
            task.finish();
            return;
        }
        if (localFileObjectList != null && fileInfoList.size() != localFileObjectList.size()) {
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , fileinfo and exdata not match");
            FavItemUploadTask.failTask(task, favContext, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
            return;
        }
        if (FavItemUploadTask.isFavoriteDataModified(task, favContext)) {
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , favoritedata is modified");
            task.finish();
            return;
        }
        // Results and failed file infos are paired by index. The ex-data is found by tag and its
        // file info by the old fid, as in the success handler.
        for (int i = 0; i < fastUploadRetList.size(); i++) {
            VelneliaCommonMessage$FastUploadFileResult fastUploadResult
                    = fastUploadRetList.get(i);
            VelneliaCommonMessage$FileInfo svrFileInfo = fastUploadFailFileList.get(i);
            QfavFileObject$FileExData fileExData
                    = FileExDataHelper.findByTag(svrFileInfo, localFileObjectList);
            VelneliaCommonMessage$FileInfo fileInfoOld = null;
            if (fileExData != null)
                fileInfoOld = favData.getFileInfo(fileExData.fid);
            if (fileExData == null && fileInfoOld == null) {
                if (QLog.isColorLevel())
                    FavLog.logError(null, 2, "onRichMediaFastUploadFail , exData == null && fileInfoOld == null");
                continue;
            }

            if (fileExData == null || fileInfoOld == null) {
                if (QLog.isColorLevel())
                    FavLog.logError(null, 2, "onRichMediaFastUploadFail , exData and fileInfoOld not match");
                FavItemUploadTask.failTask(task, favContext, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
                return;
            }
            // The old fid, md5 and name are kept so the raw content can be rewritten after the fid
            // changes.
            String localFileId = fileExData.fid;
            VelneliaCommonMessage$FileInfo exFileInfo = fileExData.getFileInfo();
            String localFileMd5 = null, localFileName = null;
            if (exFileInfo != null) {
                localFileMd5 = UrlUtils.toHexString(exFileInfo.md5.get());
                localFileName = exFileInfo.name.get();
            }
            if (QLog.isColorLevel()) {
                FavLog.log(null, 2,
                        "onRichMediaFastUploadFail , old fid:" + localFileId + " old name:" + localFileName + " old md5:" + localFileMd5);
            }
            // The server's not_retransmission value becomes the strategy type on the file's custom
            // data. Missing custom data or strategy objects are created first.
            int notRetransmission = fastUploadResult.not_retransmission.get();
            // 更新重传策略
            QfavCustomData$CustomData customData = fileExData.getCustomData();
            if (customData == null) {
                if (QLog.isColorLevel())
                    FavLog.log(null, 2, "onRichMediaFastUploadFail ,create new customdata");
                customData = new QfavCustomData$CustomData();
            }
            QfavCustomData$ReuploadStrategy strategy = customData.reupload_strategy.get();
            if (strategy == null)
                strategy = new QfavCustomData$ReuploadStrategy();
            strategy.type.set(notRetransmission);
            customData.reupload_strategy.set(strategy);
            fileExData.setCustomData(customData);

            // A server file_id means the file goes over FTN: the new id is written into both the
            // ex-data and the favorite's file info before the upload entity is built.
            if (fastUploadResult.upload_file_info.file_id.has()) {
                if (QLog.isColorLevel())
                    FavLog.log(null, 2, "onRichMediaFastUploadFail ,update file_id:" + fastUploadResult.upload_file_info.file_id.get());
                fileExData.setFid(fastUploadResult.upload_file_info.file_id.get());
                fileInfoOld.fid.set(fastUploadResult.upload_file_info.file_id.get());
                FavFileEntity favfile = createUploadFileEntity(fileExData, fastUploadResult.upload_file_info);
                // A null entity means there is no usable local file, or it is over the size limit,
                // so the task fails with a fixed message.
                if (favfile == null) {
                    FavLog.logError(null, 2, "onRichMediaFastUploadFail ,favfileEntity is null");
                    FavItemUploadTask.failTask(task, favContext,
                            "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728");
                    return;
                }
                // The entry is marked state 2 and its tag cleared. The raw content and favorite
                // are saved, and the FTN task is only queued; it runs after the loop.
                fileExData.state = 2;
                // 清除tag
                fileExData.setTag(null);
                // 更新富媒体内容
                String rawData = favData.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8();
                String updatedRawData = QfavEditHelper.updateFileObject(rawData, localFileId, localFileMd5, localFileName, fileInfoOld);
                if (!TextUtils.isEmpty(updatedRawData)) {
                    favData.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(updatedRawData.getBytes()));
                }
                favContext.getDataManager().saveFavoriteData(favData);
                FileFtnUploadTask fileFtnUploadTask = new FileFtnUploadTask(task.app, task);
                fileFtnUploadTask.setFileEntity(favfile);
                fileFtnUploadTask.addEventListener(FavItemUploadTask.getFtnListener(task),
                        new int[]{2002, 2003});
                FavItemUploadTask.getFtnUploadTasks(task).add(fileFtnUploadTask);
                if (QLog.isColorLevel())
                    FavLog.log(null, 2, "onRichMediaFastUploadFail end");
                continue;
            }
            // Without a file_id, the result code decides between failing now and retrying.
            boolean needRetry = isRetryableErrorCode(fastUploadResult.result.get());
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , has no upload_file_id, errorcode:" + fastUploadResult.result.get());
            // 失败
            String failTips = fastUploadResult.fail_tips.get();
            // An empty server tip is replaced by a fixed message, so failTask always gets text.
            if (TextUtils.isEmpty(failTips))
                failTips = "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6587\u4ef6\u662f\u5426\u6709\u6548";

            if (!needRetry) {
                FavItemUploadTask.failTask(task, favContext, failTips);
                return;
            }
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , needretry");
            // 检查重传策略
            if (!FileExDataHelper.canReupload(fileExData)) {
                FavLog.logError(null, 2, "onRichMediaFastUploadFail , strategy check failed");
                FavItemUploadTask.failTask(task, favContext, failTips);
                return;
            }
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , fastuplaodcount:" + fileExData.flags);
            // flags counts fast-upload retries. With flags 0 the file is retried as it is. With 1
            // it is retried from the local copy, with fid cleared and src set to 0. With 2 or more
            // the task fails. For example, a file that keeps failing is retried twice and fails on
            // the third result.
            if (fileExData.flags > 1) {
                FavItemUploadTask.failTask(task, favContext, failTips);
                return;
            }
            // 再次尝试秒传
            VelneliaCommonMessage$FileInfo oriSrcfileInfo = fileExData.getFileInfo();
            if (fileExData.flags == 1) {
                if (oriSrcfileInfo == null) {
                    FavItemUploadTask.failTask(task, favContext, failTips);
                    return;
                }
                // The local retry needs both the source file info and a local file; lacking either
                // fails the task.
                if (!fileExData.hasLocalFile()) {
                    FavItemUploadTask.failTask(task, favContext, failTips);
                    return;
                }
                FavLog.logError(null, 2, "onRichMediaFastUploadFail , try upload local");
                oriSrcfileInfo.fid.set("");
                oriSrcfileInfo.src.set(0);
            }
            // 执行
            ResFastUploadTask fastUploadTask = new ResFastUploadTask((FavoriteItemContext) task.app, task);
            fastUploadTask.addEventListener(FavItemUploadTask.getResFastUploadListener(task),
                    new int[]{2007,
                            2003});
            fastUploadTask.addFileInfo(oriSrcfileInfo);
            fileExData.setTag(oriSrcfileInfo);
            fileExData.flags += 1;
            FavExecutors.getInstance().executeDownload(fastUploadTask);
            FavItemUploadTask.dumpFileInfo(task, "retry file info:", oriSrcfileInfo);
            FavLog.logError(null, 2, "onRichMediaFastUploadFail , retry fastupload");
        }
        // 是否有待执行的FTN上传任务
        if (FavItemUploadTask.getFtnUploadTasks(task).size() > 0) {
            for (TaskNode taskNode : (ArrayList<TaskNode>) FavItemUploadTask.getFtnUploadTasks(task)) {
                FavExecutors.getInstance().executeDownload(taskNode);
            }
        } else if (!favData.needUploadFiles()) {
            if (QLog.isColorLevel())
                FavLog.log(null, 2, "onRichMediaFastUploadFail uploadcollection");
            FavItemUploadTask.setCurrentTask(task, new RichMediaCollectionUploadTask((FavoriteItemContext) task.app, task));
            FavItemUploadTask.getCurrentTask(task).addEventListener(FavItemUploadTask.getFileTaskListener(task),
                    new int[]{2002, 2003});
            FavItemUploadTask.getCurrentTask(task).run();
        } else {
            if (QLog.isColorLevel())
                FavLog.log(null, 2, "onRichMediaFastUploadFail wait other upload task");
        }
    }

    /**
     * Returns null on missing inputs, a missing source path, a path with no file, or a size over
     * 104857600. Otherwise it reuses the entity found by SHA-1, or creates one, fills it from the
     * file info and upload info, saves it and returns it.
     */
    private FavFileEntity createUploadFileEntity(QfavFileObject$FileExData fileExData,
                                                 VelneliaCommonMessage$UploadFileInfo uploadFileInfo) {
        if (fileExData == null || uploadFileInfo == null) {
            FavLog.logError(null, 2, "setUploadFileEntity param error");
            return null;
        }
        FavFileEntity fileEntity = null;
        VelneliaCommonMessage$FileInfo fileInfo = fileExData.getFileInfo();
        if (fileInfo == null) {
            FavLog.logError(null, 2, "setUploadFileEntity srcfileinfo == null");
            return null;
        }
        // The data manager here comes from the ModelCenter singleton cast to BaseFavContext, not
        // from the favorite context the caller holds.
        fileEntity = ((BaseFavContext) ModelCenter.getInstance()).getContext().getDataManager().getFileEntityBySha1(
                Base64.encodeToString(fileInfo.sha1.get().toByteArray(), Base64.NO_WRAP));
        if (fileEntity == null)
            fileEntity = new FavFileEntity();
        QfavCustomData$CustomData customData = fileExData.getCustomData();
        if (customData != null && customData.file_storage_paths.has()
                && customData.file_storage_paths.fsp_src.has()) {
            // The path is stored on the entity before it is checked, so a reused entity keeps the
            // new path even when null is returned.
            fileEntity.pathName = customData.file_storage_paths.fsp_src.get();
            File localFile = new File(fileEntity.pathName);
            if (TextUtils.isEmpty(fileEntity.pathName) || !localFile.exists()) {
                FavLog.logError(null, 2, "setUploadFileEntity file not exist");
                return null;
            }
            fileEntity.readFileInfo(fileInfo);
            fileEntity.readUploadInfo(uploadFileInfo);
            // The size limit is checked after readFileInfo, so it applies to the size from the
            // file info.
            if (104857600L < fileEntity.size) {
                FavLog.logError(null, 2, "setUploadFileEntity file size limit:" + fileEntity.size);
                return null;
            }
            ((BaseFavContext) ModelCenter.getInstance()).getContext().getDataManager().saveFileEntity(fileEntity);
            return fileEntity;
        }
        FavLog.logError(null, 2, "setUploadFileEntity has no file path or customdata");
        return null;
    }

    /**
     * @return true.需要重试
     */
    private boolean isRetryableErrorCode(int errorCode) {
        // Returns false only for the eight listed codes; any other code, including 0, counts as
        // retryable. For example, 1028 gives false and 1000 gives true.
        return 1028 != errorCode
                && 1029 != errorCode
                && 1053 != errorCode
                && 1076 != errorCode
                && 1080 != errorCode
                && 1083 != errorCode
                && 1090 != errorCode
                && 1125 != errorCode;

    }
}
