/*
 * Tracks file download workers per favorite, keyed first by favorite id, then by file id, with
 * each file's workers told apart by their state's format index. Download calls look up or create a
 * worker, prepare it only while it is in state 0, and then start it. Workers report through one
 * shared listener that passes states on to per-favorite callbacks and then to global callbacks.
 * The manager subscribes to network changes at construction, and subscribes to the favorite
 * service when its first favorite entry is added, unsubscribing when the last one is removed.
 * Favorite removal and network recovery are both posted to the main looper, so their cleanup and
 * restarts run on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileDownloadManager {

    public final String                                              logTag                      = "QfavFileManager";

    private QfavAppInterface                                         app;
    /**
     * Incremented for each worker created, so every worker of this manager gets a distinct id,
     * starting at 0.
     */
    private long                                                     nextTaskId;
    /**
     * Nested map favorite id → file id → workers; one file id can hold several workers, one per
     * format index.
     */
    private Map<Long, Map<String, List<FileDownloadWorker>>>         downloadTasks               = new HashMap<Long, Map<String, List<FileDownloadWorker>>>();
    /**
     * Per-favorite callback lists, filled by registerCallback and dropped for a favorite when its
     * tasks are removed.
     */
    Map<Long, List<DownloadCallback>>                                callbacks                   = new HashMap<Long, List<DownloadCallback>>();
    /**
     * Notified of every worker state change, after the matching per-favorite callbacks.
     */
    List<DownloadCallback>                                           globalCallbacks             = new ArrayList<DownloadCallback>();
    /**
     * One listener instance shared by every worker this manager creates.
     */
    private DownloadListener                                         taskListener                = new DownloadContextListener(this);
    private NetChangeListener                                        netListener;
    private FavoriteEventListener                                    favoriteListener;

    public FileDownloadManager(QfavAppInterface app)
    {
        this.nextTaskId = 0;
        this.favoriteListener = new FavoriteServiceListener(this);
        this.netListener = new NetworkStateListener(this);
        this.app = app;
        // Registering here lets a network change restart tracked downloads through resumePending.
        this.app.getNetManager().addNetChangeListener(this.netListener);
    }

    /**
     * Creates the favorite's list on first use; returns false when the same callback is already
     * present, so duplicates are never added.
     */
    public boolean registerCallback(long favoriteId, DownloadCallback callback)
    {
        List<DownloadCallback> callbacks = this.callbacks.get(favoriteId);
        if (callbacks == null)
        {
            callbacks = new ArrayList<DownloadCallback>();
            this.callbacks.put(favoriteId, callbacks);
        }
        if (!callbacks.contains(callback))
            return callbacks.add(callback);
        return false;

    }

    /**
     * Returns false when no list exists for the favorite or the callback is not in it; an emptied
     * list stays in the map.
     */
    public boolean unregisterCallback(long favoriteId, DownloadCallback callback)
    {
        List<DownloadCallback> callbacks = this.callbacks.get(favoriteId);
        if ((callbacks != null) && (callbacks.contains(callback)))
            return callbacks.remove(callback);
        return false;
    }

    /**
     * 开始下载文件任务
     * 
     * @param favorite 收藏item
     */
    public boolean download(FavoriteData favorite, int index, String savePath)
    {

        // Only the presence of file_info in the favorite's own summary decides whether a download
        // is attempted.
        VelneliaCommonMessage.FileSummary fileSummary = (VelneliaCommonMessage.FileSummary)favorite.getCollectionSummary().file_summary.get();
        FileDownloadWorker downloadTask;
        // 如果是文件收藏，则下载文件信息中对应的文件
        if (fileSummary.file_info.has())
        {
            downloadTask = getOrCreateTask(favorite.getId(), fileSummary.file_info.fid.get(), index);
            // Only a worker still in state 0 is prepared; an existing worker in any other state is
            // started again with its earlier setup.
            if (downloadTask.isInState(0))
            {
                downloadTask.prepareFromFavorite(favorite, index, savePath);

            }
        }
        else
        {
            QLog.e(logTag, 2, "download, no fileinfo error!");
            return false;
        }
        return downloadTask.start();
    }

    /**
     * 下载收藏袋中附加文件
     * 
     * @param favorite 收藏item
     */
    public boolean download(FavoriteData favorite, VelneliaCommonMessage.FileSummary fileSummary, int index, String savePath)
    {
        // Uses the caller's summary instead of the favorite's own, so attached files of the same
        // favorite get workers under their own file ids.
        FileDownloadWorker downloadTask = getOrCreateTask(favorite.getId(), fileSummary.file_info.fid.get(), index);
        if (downloadTask.isInState(0))
        {
            downloadTask.prepareFromSummary(favorite, fileSummary, index, savePath);
        }
        return downloadTask.start();
    }

    /**
     * @param favoriteId 收藏id
     */
    public boolean cancelDownload(long favoriteId, String fileId, int index)
    {
        // Returns false when no worker matches; otherwise passes false to the worker's cancel,
        // whereas favorite removal passes true.
        FileDownloadWorker downloadTask = findTask(favoriteId, fileId, index);
        if (downloadTask != null)
            return downloadTask.cancel(false);

        return false;
    }

    /**
     * Returns null when no worker exists for the favorite, file and index; unlike download, it
     * never creates one.
     */
    public DownloadState getDownloadContext(long favoriteId, String fileId, int index)
    {
        FileDownloadWorker downloadTask = findTask(favoriteId, fileId, index);
        if (downloadTask != null)
            return downloadTask.getState();
        return null;
    }

    /**
     * Matches workers by their state's format against index, so each worker's state must be
     * non-null. Example: favorite 7, file "a", index 1 with workers at formats 0 and 1 returns the
     * second; index 2 appends a third worker to that list.
     */
    private FileDownloadWorker getOrCreateTask(long favoriteId, String fileId, int index)
    {
        FileDownloadWorker task = null;
        Map<String, List<FileDownloadWorker>> files = downloadTasks.get(favoriteId);
        if (files == null)
        {
            files = new HashMap<String, List<FileDownloadWorker>>();
            downloadTasks.put(favoriteId, files);
            // The favorite-service listener is added only when a new favorite entry is created and
            // downloadTasks then holds exactly one entry.
            if (1 == downloadTasks.size())
                app.getFavoriteService().addListener(this.favoriteListener);
        }
        else
        {
            List<FileDownloadWorker> taskList = files.get(fileId);
            if (taskList != null)
            {
                for (FileDownloadWorker ctx : taskList)
                {
                    if (index == ctx.getState().format)
                    {
                        task = ctx;
                        break;
                    }
                }
            }
            else
            {
                // Stores an empty list so the creation step below can find it; the fallback there
                // covers a new favorite, which has no list yet.
                files.put(fileId, new ArrayList<FileDownloadWorker>());
            }
        }

        if (task == null)
        {
            // The new worker takes the next id and the shared listener, then joins the file's list
            // so later lookups find it.
            task = new FileDownloadWorker(this.app, nextTaskId++, this.taskListener);
            List<FileDownloadWorker> taskList = files.get(fileId);
            if (taskList == null)
            {
                taskList = new ArrayList<FileDownloadWorker>();
                files.put(fileId, taskList);
            }
            taskList.add(task);
        }

        return task;
    }

    /**
     * Read-only counterpart of getOrCreateTask: returns the first worker whose format matches, or
     * null if the favorite, file or match is missing.
     */
    private FileDownloadWorker findTask(long favoriteId, String fileId, int format)
    {
        FileDownloadWorker task = null;
        Map<String, List<FileDownloadWorker>> files = downloadTasks.get(favoriteId);
        if (files != null)
        {
            List<FileDownloadWorker> taskList = files.get(fileId);
            if (taskList != null)
            {
                for (FileDownloadWorker ctx : taskList)
                {
                    if (format == ctx.getState().format)
                    {
                        task = ctx;
                        break;
                    }
                }
            }
        }
        return task;
    }

    /**
     * Drops the favorite's callbacks, cancels each of its workers with true, then removes its
     * entry; the favorite listener is removed once no favorites remain, matching its addition for
     * the first entry.
     */
    private void removeTasksFor(long favoriteId)
    {
        if (this.callbacks.containsKey(favoriteId))
            this.callbacks.remove((Long)favoriteId);

        Map<String, List<FileDownloadWorker>> files = this.downloadTasks.get(favoriteId);
        if (files != null)
        {
            for (List<FileDownloadWorker> list : files.values())
            {
                if (list != null)
                {
                    for (FileDownloadWorker task : list)
                    {
                        task.cancel(true);
                    }
                }
            }
            this.downloadTasks.remove(favoriteId);
            if (this.downloadTasks.isEmpty())
                app.getFavoriteService().removeListener(this.favoriteListener);
        }
    }

    void notifyCallbacks(List<DownloadCallback> callbacks, DownloadState state)
    {
        // Holds the list's monitor while iterating; null entries are logged and skipped, not
        // removed.
        synchronized (callbacks)
        {
            for (DownloadCallback callback : callbacks)
            {
                if (null != callback)
                {
                    callback.onDownloadContextUpdated(state);
                }
                else
                {
                    QLog.i(logTag, 2, "notifyDownloadContextUpdated error : DownloadCallback is null");
                }
            }
        }
    }

    /**
     * The cleanup is posted to the main looper, so it runs later on the main thread, not before
     * this method returns.
     */
    void onFavoriteRemoved(final long favoriteId)
    {
        // 在主线程取消该收藏的下载任务
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                removeTasksFor(favoriteId);
            }
        });
    }

    /**
     * Collects the workers of all favorites and files into one flat list, then calls start on
     * each, whatever state it is in.
     */
    final void resumePending()
    {
        // 在主线程恢复任务
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable()
        {

            @Override
            public void run()
            {

                List<FileDownloadWorker> froUpdate = new ArrayList<FileDownloadWorker>();

                Iterator<Map<String, List<FileDownloadWorker>>> it0 = downloadTasks.values().iterator();
                while (it0.hasNext())
                {
                    Map<String, List<FileDownloadWorker>> t = it0.next();
                    Iterator<List<FileDownloadWorker>> it1 = t.values().iterator();
                    while (it1.hasNext())
                    {
                        froUpdate.addAll(it1.next());
                    }
                }

                for (FileDownloadWorker df : froUpdate)
                {
                    df.start();
                }
            }
        });
    }
}
