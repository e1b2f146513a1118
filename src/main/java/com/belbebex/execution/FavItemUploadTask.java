/*
 * Drives the upload of one favorite item. It reads the FavoriteData from its FavItemContext, picks
 * child tasks by mType, launches them on the FavExecutors IO pool and finishes when they report
 * back through listeners. mType 3 gets a FileCollectionUploadTask, a FileFtnUploadTask or a
 * ResFastUploadTask depending on the file summary. mType 8 goes through onRichMediaTask, which may
 * queue one shared resfast task and several FTN tasks, or the collection upload directly. A 2003
 * from any child marks the context done, reports the reason and fires 2003 upward. After resfast
 * reports 2007, the rich media collection is uploaded if no files still need uploading.
 */
package com.belbebex.execution;

import android.util.Base64;

import com.belbebex.communication.FavItemContext;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FileExData;
import com.belbebex.data.FileExDataHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.storage.FavFileEntity;
import com.belbebex.util.FavLog;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.qphone.base.util.QLog;

import com.belbebex.util.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明：<br/>
 * 更新数据后，若数据处于非法状态，将要尝试上传数据到微云
 */
public class FavItemUploadTask extends TaskNode {
    
    /**
     * The single protocol task for the item as a whole. It is set in startWork or onRichMediaTask,
     * or later by resFastListener, and startWork launches it only if it was set before the launch
     * step.
     */
    private VelneliaProtoTask currentTask;
    
    public FavItemUploadTask(FavItemContext context){
        super(context);
    }
    
    /**
     * 集合上传任务的listener
     */
    private EventDispatcher.IEventListener uploadListener = new EventDispatcher.IEventListener() {
        
        // Either outcome from the collection task just finishes this node. The context status is
        // left as it is here.
        public void onEvent(int type, Object source, Object... params) {
            if(type == 2002){
                finish();
            }else if(type == 2003){
                finish();
            }
        }
    };
    
    /**
     * 所有端闪任务共用的listener
     */
    private EventDispatcher.IEventListener resFastListener = new EventDispatcher.IEventListener() {
        
        // Shared by every ResFastUploadTask of this item. On 2007, the collection upload starts
        // only when needUploadFiles is false. On 2003, a String in params[0] replaces the default
        // reason and the item fails.
        public void onEvent(int type, Object source, Object... params) {
            if(type == 2007){
                FavItemContext context = (FavItemContext)getContext();
                // 端闪完成后若无需再上传文件，则上传富媒体集合
                if(!context.getFavoriteData().needUploadFiles()){
                    currentTask = new RichMediaCollectionUploadTask(context, FavItemUploadTask.this);
                    currentTask.addListener(uploadListener, new int[] { 2002, 2003 });
                    // Launched directly on the IO pool, because startWork's launch step has
                    // already run by the time a child it started reports 2007.
                    FavExecutors.getInstance().execute(currentTask);
                }
            }else if(type == 2003){ 
                FavItemContext context = (FavItemContext)getContext();
                String errorReason = "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25";        // "文件上传失败"
                if(params != null && params.length > 0 && params[0] instanceof String){
                    errorReason = (String)params[0];
                }
                onTaskFail(context, errorReason);
            }
        }
    };
    
    /**
     * Shared by every FileFtnUploadTask of this item. A 2002 from one task finishes this node only
     * once every non-null task in fileFtnTasks reports isFinished. For example, with three tasks
     * the first two successes change nothing and the third finishes the node.
     */
    private EventDispatcher.IEventListener fileFtnListener = new EventDispatcher.IEventListener() {
        
        public void onEvent(int type, Object source, Object... params) {
            if(type == 2002){
                if(QLog.isColorLevel()){
                    FavLog.info(null, 2, "FileFtnUploadTask all task finish.");
                }    
                // 检查所有文件上传任务是否都已结束
                boolean allFinished = true;
                for(FileFtnUploadTask task : fileFtnTasks){
                    if(task == null){
                        continue;
                    }
                    if(!task.isFinished()){
                        allFinished = false;
                        break;
                    }
                }
                if(allFinished){
                    if(QLog.isColorLevel()){
                        FavLog.info(null, 2, "FileFtnUploadTask all finish.");
                    }    
                    finish();
                }
            }else if(type == 2003){
                // FileFtnUploadTask任务失败
                FavItemContext context = (FavItemContext)getContext();
                for(FileFtnUploadTask task : fileFtnTasks){
                    if(task == null){
                        continue;
                    }
                    // On a failure, every sibling is cancelled and the list emptied before the
                    // reason is reported, so one failed file fails the whole item.
                    task.cancel();
                }   
                fileFtnTasks.clear();
                String errorReason = "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25";        // "文件上传失败"
                if(params != null && params.length > 0 && params[0] instanceof String){   
                    errorReason = (String)params[0];
                }
                onTaskFail(context, errorReason);
            }
        }
    };
    
    /**
     * Child tasks gathered by startWork and onRichMediaTask, then all launched together at the end
     * of startWork. fileFtnListener reads fileFtnTasks to decide when every FTN upload is done.
     */
    private final ArrayList<VelneliaProtoTask> resFastTasks = new ArrayList<VelneliaProtoTask>();
    private final ArrayList<FileFtnUploadTask> fileFtnTasks = new ArrayList<FileFtnUploadTask>();
    
    @Override
    protected void startWork(){    
        // An item whose mStatus is already 0 fires 2002 and finishes without any network work.
        // Otherwise the context turns active, and 1001 announces that to its listeners before
        // child tasks are chosen.
        FavItemContext context = (FavItemContext)getContext();
        FavoriteData favoriteData = context.getFavoriteData();
        // 启动前先判断所有数据
        if(favoriteData.mStatus == 0){
            FavLog.info(null, 4, "The status of FavoriteData(" + favoriteData.getId() + ") is already valid.");
            fireEvent(2002);
            finish();
            return;
        }
        
        context.setStatus(FavItemContext.Status.active);
        context.dispatchEvent(1001, FavItemContext.Status.active);
        int mType = ((FavoriteData)context.getFavoriteData()).mType;
        switch (mType) { 
            case 8: 
                onRichMediaTask(context, favoriteData);
                break;
            case 3: 
                VelneliaCommonMessage.FileInfo file_summary_file_info;
                VelneliaCommonMessage.FileInfo file_summary_src_file_info;
                // Both infos come from the collection's file_summary. file_info alone decides
                // whether only the collection call is needed, and src_file_info decides between
                // FTN and resfast.
                file_summary_file_info = (VelneliaCommonMessage.FileInfo)favoriteData.getCollectionSummary().file_summary.file_info.get(); 
                file_summary_src_file_info = (VelneliaCommonMessage.FileInfo) favoriteData.getCollectionSummary().file_summary.src_file_info.get(); 
                if (file_summary_file_info.bid.get() == 236) {
                    // 已在微云，直接发增加收藏接口
                    currentTask = new FileCollectionUploadTask((FavItemContext)taskContext, this);
                    // The break skips both upload branches, so for bid 236 currentTask is the only
                    // work launched below.
                    currentTask.addListener(uploadListener, new int[] { 2002, 2003 });
                    break;
                }
                // The FTN path needs src 0 and a non-empty fid. Its FavFileEntity is looked up by
                // the Base64 of the source sha1, with flag 2 (Base64.NO_WRAP, no line breaks).
                if((file_summary_src_file_info.src.get()) == 0 && file_summary_src_file_info.fid.get().length() > 0){
                    FavFileEntity entity = context.getDbProxy().queryFileEntity(Base64.encodeToString(file_summary_src_file_info.sha1.get().toByteArray(), 2));
                    FileFtnUploadTask task = new FileFtnUploadTask(taskContext, this);
                    task.setFileEntity(entity);
                    task.addListener(fileFtnListener, new int[] { 2002, 2003 });
                    fileFtnTasks.add(task);
                }else{
                    // 端闪
                    ResFastUploadTask task = new ResFastUploadTask((FavItemContext)taskContext, this);
                    // The resfast task here carries just the one source file info.
                    task.addFileInfo(file_summary_src_file_info);
                    task.addListener(resFastListener, new int[] { 2007, 2003 });
                    resFastTasks.add(task);
                }
                break; 
            default: 
                break;
        }
        
        // Launch order is currentTask, then resfast tasks, then FTN tasks, all on the same IO
        // pool, so they may run at the same time.
        boolean isWorking = false;
        if(currentTask != null){
            FavExecutors.getInstance().execute(currentTask);
            isWorking = true;
        }
        for(TaskNode task : resFastTasks){
            FavExecutors.getInstance().execute(task);
            isWorking = true;
        }
        for(TaskNode task : fileFtnTasks){
            FavExecutors.getInstance().execute(task);
            isWorking = true;
        }
        
        // 目前没有任务
        if(!isWorking){
            finish();
        }
    }
    
    /**
     * 任务失败
     * @param e
     * @param reason
     */
    private void onTaskFail(FavItemContext e, String reason){
        // Marks the item done, sends 1001 with the reason to the context's listeners, fires 2003
        // with the reason to this node's listeners, then finishes. With a null context it does
        // nothing at all.
        if(e != null){
            FavLog.error(null, 2, "onTaskFail: favid:" + e.getFavoriteData().getId());
            e.setStatus(FavItemContext.Status.done);
            e.dispatchEvent(1001, FavItemContext.Status.done, reason);
            fireEvent(2003, reason);
            finish();
        }
    }

    /**
     * 以logTag为tag作日志
     * @param prefix 自定义的类似摘要信息
     * @param info
     */
    private void dumpFileInfo(String prefix, VelneliaCommonMessage.FileInfo info){
        if(info == null){
            return;
        }
        if(QLog.isColorLevel()){
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(" fid:" + info.fid); 
            sb.append(" bid:" + info.bid);
            sb.append(" src:" + info.src); 
            sb.append(" name:" + info.name.get());
            sb.append(" size:" + info.size.get()); 
            sb.append(" category:" + info.category.get());
            sb.append(" uid" + info.uid);
           
            // Hash formatting is wrapped, so a failure in bytesToHexString costs only this log
            // line and never stops the upload.
            try{ 
                if (info.md5.has()){
                    sb.append(" md5:" + FavoriteFileUtil.bytesToHexString(info.md5.get()));
                }else{
                    sb.append("md5: null");
                }
                if (info.sha1.has()){
                    sb.append(" sha1:" + FavoriteFileUtil.bytesToHexString(info.sha1.get())); 
                }else{
                    sb.append(" sha1: null");
                }
                QLog.d(logTag, 2, "dumpFileInfo,  " + sb.toString());
            }catch (Exception ex){
                QLog.d(logTag, 2, "dumpFileInfo, file log exception: " + ex);
            }
        }
    }
    
    /**
     * 处理富媒体数据上传
     */
    private void onRichMediaTask(FavItemContext context, FavoriteData favoriteData){
        // All checks come before any task is created: null arguments, a missing list, or lists of
        // different length fail the item at once.
        if(context == null || favoriteData == null){
            FavLog.error(null, 2, "onRichMediaTask param error");
            onTaskFail(context, "\u6587\u4ef6\u4e0a\u4f20\u53c2\u6570\u9519\u8bef");	
            // "文件上传参数错误"
            return;
        }
        
        if(QLog.isColorLevel()){
            FavLog.info(null, 2, "onRichMediaTask begin, id:" + favoriteData.getId());
        }
        
        // infos and exDatas are parallel lists, so index i of each must describe the same file;
        // matchesFileInfo checks this for each pair below.
        List<VelneliaCommonMessage.FileInfo> infos = favoriteData.getFileInfo();
        List<FileExData> exDatas = favoriteData.getFileExDataList();
        
        if(infos == null || exDatas == null || exDatas.size() != infos.size()){
            FavLog.error(null, 2, "FavoriteData(" + favoriteData.getId() + ") error, filinfo not match with fileexdata.");
            onTaskFail(context, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");	
            // "文件信息错误"
            return;
        }
        // One ResFastUploadTask is shared by every state-0 file and is created at the first such
        // file. For example, states [0, 2, 0] give one resfast task holding two file infos plus
        // one FTN task.
        ResFastUploadTask task = null;
        for(int i=0; i<infos.size(); i++){
            VelneliaCommonMessage.FileInfo info = infos.get(i);
            FileExData fileExData = exDatas.get(i);
            if(fileExData == null){
                FavLog.error(null, 2, "FavoriteData(" + favoriteData.getId() + ") error, fileexdata, is null, index:" + i);
                onTaskFail(context, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
                // "文件信息错误"
                return;
            }
            VelneliaCommonMessage.FileInfo exInfo = fileExData.getFileInfo();
            if(exInfo == null || !fileExData.matchesFileInfo(info)){
                onTaskFail(context, "\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");
                // "文件信息错误"
                FavLog.error(null, 2, "FavoriteData(" + favoriteData.getId() + ") error, filinfo not match fileexdata, fid:" + info.fid.get()
                        + " exdata fid:" + fileExData.fid);
                return;
            }
            FavLog.info(null, 2, "onRichMediaTask, uploadState:" + fileExData.state);
            
            // A state value other than 4, 2 or 0 adds no task and is passed over.
            switch(fileExData.state){
                case 4 :
                    // 已成功，不做操作
                    break;
                case 2 :
                {
                    // 需要采用Ftn上传接口
                    FavFileEntity favFileEntity = context.getDbProxy().queryFileEntity(Base64.encodeToString(exInfo.sha1.get().toByteArray(), 2));
                    if(favFileEntity == null){
                        FavLog.error(null, 2, "FavoriteData(" + favoriteData.getId() + ") error, favFileEntity == null");
                        onTaskFail(context, "\u672c\u5730\u4e0a\u4f20\u6587\u4ef6\u4fe1\u606f\u9519\u8bef");// "本地上传文件信息错误"
                        return;
                    }
                    // canUpload refusing any single file fails the whole item.
                    if(FileExDataHelper.canUpload(fileExData)){
                        FileFtnUploadTask ftnUploadTask = new FileFtnUploadTask(taskContext, this);
                        ftnUploadTask.setFileEntity(favFileEntity);     
                        ftnUploadTask.addListener(fileFtnListener, new int[] { 2002, 2003 });
                        fileFtnTasks.add(ftnUploadTask);
                    }else{
                        onTaskFail(context, "\u7981\u6b62\u6587\u4ef6\u4e0a\u4f20");// "禁止文件上传"
                        return;
                    }
                    break;
                }
                case 0 : 
                {
                    // 进行端闪操作
                    if(FileExDataHelper.canUpload(fileExData)){
                        if(task == null){
                            task = new ResFastUploadTask((FavItemContext)taskContext, this);
                            task.addListener(resFastListener, new int[] { 2007, 2003 });
                            resFastTasks.add(task);
                        }
                        dumpFileInfo("fastupload file info", exInfo);
                        
                        task.addFileInfo(exInfo);
                        // The exdata is tagged with the same FileInfo object handed to the resfast
                        // task.
                        fileExData.setTag(exInfo);
                    }else{
                        onTaskFail(context, "\u7981\u6b62\u6587\u4ef6\u4e0a\u4f20");// "禁止文件上传"
                        return;
                    }
                    break;
                }
            }
        }
        // 没有文件需要上传时，直接上传富媒体集合
        if(fileFtnTasks.size() == 0 && resFastTasks.size() == 0 && !favoriteData.needUploadFiles()){
            // 进行富媒体集合上传
            currentTask = new RichMediaCollectionUploadTask((FavItemContext)taskContext, this);
            currentTask.addListener(uploadListener, new int[] { 2002, 2003 });
            FavLog.error(null, 2, "FavoriteData(" + favoriteData.getId() + ") need not upload file, upload RichMediaCollection ");
        }
        
        if(QLog.isColorLevel()){
            FavLog.info(null, 2, "onRichMediaTask end");
        }
    }
    
    /**
     * 判断FavoriteData在数据库中是否有变化，通过比较modifytime
     * 
     * @param context
     * @return true表示 有变化, false表示 无变化
     */
    private boolean isFavoriteDataModified(FavItemContext context){
        boolean flag = false;
        if(context != null){
            FavoriteData data = context.getFavoriteData();
            FavoriteData dbData = context.getDbProxy().queryFavoriteData(data.getId());
            if(dbData == null){
                flag = true;
                if(QLog.isColorLevel()){
                    FavLog.error(null, 2, "isFavoriteDataModified, db not found");
                }
            }else if(data.mModifyTime != dbData.mModifyTime){
                flag = true;
                if(QLog.isColorLevel()){
                    FavLog.error(null, 2, "isFavoriteDataModified,true, dbtime:" + dbData.mModifyTime + " cachetime:" + data.mModifyTime);
                }
            }
        }
        return flag;
    }
}
