/*
 * Handles the events of one file upload step inside a favorite-item upload. On event 2002
 * (success) it updates and saves the favorite data, then hands the item to the next collection
 * upload task. On event 2003 (failure) it fails the whole item. Type 3 items start a
 * FileCollectionUploadTask straight away. Type 8 (rich media) items go through
 * handleRichMediaUpload, which starts a RichMediaCollectionUploadTask only when
 * data.needUploadFiles() is false. Each new task is stored as the upload task's current task, gets
 * the file-task listener for 2002 and 2003, and is run directly.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.belbebex.data.FavoriteData;
import com.belbebex.execution.FavItemUploadTask;
import com.belbebex.execution.FileCollectionUploadTask;
import com.belbebex.execution.FileFtnUploadTask;
import com.belbebex.execution.RichMediaCollectionUploadTask;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.storage.FavFileEntity;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.util.EventDispatcher;

//存项目上传状态回调监听类
public class FavItemUploadListener implements EventDispatcher.IEventListener {

    /**
     * The owning item upload task; the app context, the current-task slot and the file-task
     * listener are all reached through it.
     */
    final FavItemUploadTask uploadTask;

    public FavItemUploadListener(FavItemUploadTask paramFavItemUploadTask) {
        this.uploadTask = paramFavItemUploadTask;
    }

    @Override
    public void onDispatchEvent(int eventId, Object target, Object... args) {
        FavFileEntity entity = null;
        // The task's app must be a FavoriteItemContext, or this cast throws ClassCastException;
        // its favorite data is the item being uploaded.
        FavoriteItemContext itemCtx = (FavoriteItemContext) this.uploadTask.getApp();
        FavoriteData data = itemCtx.getFavoriteData();
        switch (eventId) {
            case 2002: // succeed
                FavLog.info(null, 1,
                        "Task-" + this.uploadTask.getName() + "-" + hashCode() + " FTN upload file success.");
                // mType picks the follow-up; any type other than 3 or 8 only logs the success and
                // starts nothing more.
                switch (data.mType) {
                //处理各类项目上传成功后的内存缓存数据及临时文件处理，并启动上传项目任务
                    case 3:
                        // The source file info gets src 1 and bid 236 and is then set as the
                        // summary's file_info, the same values the rich media path writes.
                        VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo) data.getCollectionSummary().file_summary.src_file_info
                                .get();
                        fileInfo.src.set(1);
                        fileInfo.bid.set(236);
                        data.getCollectionSummary().file_summary.file_info.set(fileInfo);
                        // The cached file entity is looked up by the Base64 text of the file's
                        // SHA-1 bytes, with no line wrapping; if one is found, it is removed
                        // before the favorite is saved.
                        entity = itemCtx.getDataManager()
                                .findFileEntity(Base64.encodeToString(fileInfo.sha1.get().toByteArray(), Base64.NO_WRAP));
                        if (null != entity) {
                            itemCtx.getDataManager().getEntityManager().remove(entity);
                        }
                        itemCtx.getDataManager().saveFavorite(data);
                        // The listener is registered before run(), so the new task's 2002 and 2003
                        // events reach the file-task listener.
                        FavItemUploadTask.setCurrentTask(uploadTask, new FileCollectionUploadTask(
                                (FavoriteItemContext) uploadTask.app, uploadTask));
                        FavItemUploadTask.getCurrentTask(uploadTask).addEventListener(
                                FavItemUploadTask.getFileTaskListener(uploadTask), new int[] { 2002, 2003 });
                        FavItemUploadTask.getCurrentTask(uploadTask).run();
                        break;

                    case 8:
                        // Only a FileFtnUploadTask target supplies a file entity; otherwise entity
                        // stays null and the rich media lookup uses a null fid.
                        if (target instanceof FileFtnUploadTask) {
                            final FileFtnUploadTask task = (FileFtnUploadTask) target;
                            entity = (null != task) ? task.getFileEntity() : null;
                        }
                        handleRichMediaUpload(itemCtx, data, entity);
                        break;
                }
                break;

            case 2003: // failed
                // A failure fails the whole item with an empty message, whatever the item type.
                FavItemUploadTask.failTask(this.uploadTask, itemCtx, "");
                break;
        }
    }

    /**
     * The entity's ftnFid selects which embedded file of the rich media item has finished, and its
     * FileInfo and FileExData are looked up by that fid.
     */
    private void handleRichMediaUpload(FavoriteItemContext itemCtx, FavoriteData data, FavFileEntity entity) {
        //图文上传项目处理
        if (QLog.isColorLevel()) {
            FavLog.debug(null, 2, "onRichMediaUpload begin, favid:" + data.getId());
        }

        String ftnFid = (null != entity) ? entity.ftnFid : null;
        VelneliaCommonMessage.FileInfo fileInfo = data.getFileInfo(ftnFid);
        FileExData fileExData = data.getFileExData(ftnFid);
        // There are three outcomes. If both records are missing, the event is only logged and the
        // task is neither failed nor continued. If both exist, the success path runs. If exactly
        // one exists, the task fails.
        if (null == fileInfo && null == fileExData) {
            if (QLog.isColorLevel()) {
                FavLog.debug(null, 2, "onRichMediaUpload, fileinfo not found:" + ftnFid);
            }
        } else if (null != fileInfo && null != fileExData) {
            // The ex data state is set to 4, and both FileInfo copies get src 1 and bid 236,
            // matching the type 3 path.
            fileExData.state = 4;
            VelneliaCommonMessage.FileInfo tmpFileInfo = fileExData.getFileInfo();
            tmpFileInfo.src.set(1);
            tmpFileInfo.bid.set(236);
            fileInfo.src.set(1);
            fileInfo.bid.set(236);
            if (null != entity) {
                itemCtx.getDataManager().getEntityManager().remove(entity);
            }
            // The rich media raw data is read as UTF-8 text and the file object for ftnFid is
            // rewritten with fileInfo; an empty result leaves the raw data unchanged.
            String newContent = QfavEditHelper.updateFileObject(data.getCollectionContent().rich_media_content.raw_data
                    .get().toStringUtf8(), ftnFid, null, null, fileInfo);
            if (!TextUtils.isEmpty(newContent)) {
                data.getCollectionContent().rich_media_content.raw_data.set(ByteStringMicro.copyFrom(newContent
                        .getBytes()));
            }
            itemCtx.getDataManager().saveFavorite(data);
            // Several file uploads of one item report here. The collection upload starts only once
            // needUploadFiles() reports nothing left; until then each event just logs and waits.
            if (!data.needUploadFiles()) {
                if (QLog.isColorLevel()) {
                    FavLog.debug(null, 2, "onRichMediaUpload, start upload RichMediaCollection, favid:" + data.getId());
                }
                FavItemUploadTask.setCurrentTask(this.uploadTask, new RichMediaCollectionUploadTask(
                        (FavoriteItemContext) this.uploadTask.app, this.uploadTask));
                FavItemUploadTask.getCurrentTask(this.uploadTask).addEventListener(
                        FavItemUploadTask.getFileTaskListener(this.uploadTask), new int[] { 2002, 2003 });
                FavItemUploadTask.getCurrentTask(this.uploadTask).run();
            } else if (QLog.isColorLevel()) {
                FavLog.debug(null, 2, "onRichMediaUpload, wait other upload task, favid:" + data.getId());
            }
        } else {
            if (QLog.isColorLevel()) {
                FavLog.debug(null, 2, "onRichMediaUpload, fileinfo and exdata does not match:" + ftnFid);
            }
            // A mismatch fails the item with a message meaning local file info error.
            FavItemUploadTask.failTask(uploadTask, itemCtx, "本地文件信息错误");
        }
    }
}
