/*
 * Manages file downloads for favorites, keeping at most one worker per favorite id and format,
 * created on demand. Each worker's context updates are passed first to that favorite's callbacks,
 * then to the global ones. The favorite-service listener is attached only while at least one
 * favorite has a worker list. A successful delete event posts a task to the main looper that
 * cancels that favorite's workers and drops them and its callbacks. A network listener registered
 * in the constructor posts a task that cancels running format 0 downloads when the network leaves
 * type 1.
 */
package com.belbebex.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.QfavNetManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QfavFileManager {
	public final String TAG = "QfavFileManager";
	public interface DownloadCallback {
		void onDownloadContextUpdate(QfavFileDownloadWorker.DownloadContext context);
	}
	
	private QfavAppInterface mAppInterface = null;
	/**
	 * Favorite id to its workers; since getDownloadWorker reuses a worker whose context format
	 * matches, each list has at most one worker per format.
	 */
	private Map<Long, List<QfavFileDownloadWorker>> mDownloadWorkerMap = new HashMap<Long, List<QfavFileDownloadWorker>>();
	/**
	 * Per-favorite listeners, dropped together with the workers in deleteDownloadWorker.
	 */
	private Map<Long, List<DownloadCallback>> mDownloadCallbackMap = new HashMap<Long, List<DownloadCallback>>();
	private List<DownloadCallback> mDownloadCallbacks = new ArrayList<DownloadCallback>();
	/**
	 * Post-incremented for each new worker, so workers get ids 0, 1, 2, and so on in creation
	 * order.
	 */
	private long mNextDownloadId = 0;
	public QfavFileManager(QfavAppInterface app) {
		mAppInterface = app;
		mAppInterface.getNetManager().registerNetChangedListener(mNetChangedListener);
	}
	
	/**
	 * A callback already registered is not added again, and the call returns false.
	 */
	public boolean addDownloadCallback(DownloadCallback callback) {
		if (!mDownloadCallbacks.contains(callback)) {
			return mDownloadCallbacks.add(callback);
		}
		return false;
	}

	public boolean removeDownloadCallback(DownloadCallback callback) {
		if (mDownloadCallbacks.contains(callback)) {
			return mDownloadCallbacks.remove(callback);
		}
		return false;
	}
	
	/**
	 * The list is created on first use and stays in the map even after its last callback is
	 * removed.
	 */
	public boolean addDownloadCallback(long favoriteId, DownloadCallback callback) {
		List<DownloadCallback> callbacks = mDownloadCallbackMap.get(favoriteId);
		if (callbacks == null) {
			callbacks = new ArrayList<DownloadCallback>();
			mDownloadCallbackMap.put(favoriteId, callbacks);
		}
		
		if (!callbacks.contains(callback)) {
			return callbacks.add(callback);
		}
		
		return false;
	}

	public boolean removeDownloadCallback(long favoriteId, DownloadCallback callback) {
		List<DownloadCallback> callbacks = mDownloadCallbackMap.get(favoriteId);
		if (callbacks != null && callbacks.contains(callback)) {
			return callbacks.remove(callback);
		}
		
		return false;
	}
	
	/**
	 * An existing worker is reused; only a worker still at state 0 takes the new data, so a second
	 * call for the same favorite and format keeps the first uuid. The result is whatever
	 * downloadFile reports.
	 */
	public boolean download(FavoriteData data, int format, String uuid) {
		boolean downloadResult = false;
		QfavFileDownloadWorker worker = getDownloadWorker(data.getId(), format);
		// state 0: worker has no download data yet
		if (worker.isAtState(0)) {
			worker.setDownloadData(data, format, uuid);
		}
		downloadResult = worker.downloadFile();
		return downloadResult;
	}
	
	/**
	 * Like download, but the worker takes the file's name and size from fileSummary instead of the
	 * favorite's own summary.
	 */
	public boolean downloadFileBySummary(FavoriteData data, VelneliaCommonMessage.FileSummary fileSummary, int format, String path) {
		QfavFileDownloadWorker worker = getDownloadWorker(data.getId(), format);
		if (worker.isAtState(0)) {
			worker.setDownloadData(data, fileSummary, format, path);
		}
		return worker.downloadFile();
	}
	
	/**
	 * Uses queryDownloadWorker, so no worker is created; returns false when none exists for this
	 * favorite and format.
	 */
	public boolean cancelDownload(long favoriteId, int format) {
		boolean cancelResult = false;
		QfavFileDownloadWorker worker = queryDownloadWorker(favoriteId, format);
		if (worker != null) {
			cancelResult = worker.cancelDownloadFile(false);
		}
		return cancelResult;
	}
	
	/**
	 * Returns null when no worker exists, without creating one.
	 */
	public QfavFileDownloadWorker.DownloadContext getDownloadContext(long favoriteId, int format) {
		QfavFileDownloadWorker.DownloadContext context = null;
		QfavFileDownloadWorker worker = queryDownloadWorker(favoriteId, format);
		if (worker != null) {
			context = worker.getContext();
		}
		return context;
	}
	
	/**
	 * Shared by every worker this manager creates; the favorite's own callbacks run before the
	 * global ones.
	 */
	private QfavFileDownloadWorker.Callback mDownloadCallback = new QfavFileDownloadWorker.Callback() {
		@Override
		public void onContextUpdate(QfavFileDownloadWorker.DownloadContext context) {
			List<DownloadCallback> callbacks = mDownloadCallbackMap.get(context.favoriteId);
			if (callbacks != null) {
				notifyDownloadContextUpdated(callbacks, context);
			}
			notifyDownloadContextUpdated(mDownloadCallbacks, context);
		}
	};
	
	/**
	 * Returns the matching worker, or creates one. The favorite listener is added when the map
	 * grows to size 1: with an empty map, a download for favorite 7 adds it, and a later favorite
	 * 9 makes the size 2, so no second add.
	 */
	private QfavFileDownloadWorker getDownloadWorker(long favoriteId, int format) {
		List<QfavFileDownloadWorker> workers = mDownloadWorkerMap.get(favoriteId);
		QfavFileDownloadWorker workerResult = null;
		
		if (workers != null) {
			for (QfavFileDownloadWorker worker : workers) {
				if (format == worker.getContext().format) {
					workerResult = worker;
					break;
				}
			}
		} else {
			workers = new ArrayList<QfavFileDownloadWorker>();
			mDownloadWorkerMap.put(favoriteId, workers);
			
			// first worker list: start listening for favorite deletions
			if (1 == mDownloadWorkerMap.size()) {
				mAppInterface.getFavoriteService().addListener(mFavoriteEventListener);
			}
		}
		
		if (workerResult == null) {
			workerResult = new QfavFileDownloadWorker(mAppInterface, mNextDownloadId++, mDownloadCallback);
			workers.add(workerResult);
		}
		
		return workerResult;
	}
	
	/**
	 * Read-only counterpart of getDownloadWorker: no list or worker is created.
	 */
	private QfavFileDownloadWorker queryDownloadWorker(long favoriteId, int format) {
		List<QfavFileDownloadWorker> workers = mDownloadWorkerMap.get(favoriteId);
		QfavFileDownloadWorker workerResult = null;
		
		if (workers != null) {
			for (QfavFileDownloadWorker worker : workers) {
				if (format == worker.getContext().format) {
					workerResult = worker;
					break;
				}
			}
		}
		
		return workerResult;
	}
	
	/**
	 * Cancels every worker of the favorite with true, unlike cancelDownload's false, then removes
	 * the list. Once no favorite remains, the listener added in getDownloadWorker is detached.
	 */
	private void deleteDownloadWorker(long favoriteId) {
		if (mDownloadCallbackMap.containsKey(favoriteId)) {
			mDownloadCallbackMap.remove(favoriteId);
		}
		
		List<QfavFileDownloadWorker> workers = mDownloadWorkerMap.get(favoriteId);
		if (workers != null) {
			for (QfavFileDownloadWorker worker : workers) {
				worker.cancelDownloadFile(true);
			}
			mDownloadWorkerMap.remove(favoriteId);
			
			if (mDownloadWorkerMap.isEmpty()) {
				mAppInterface.getFavoriteService().removeListener(mFavoriteEventListener);
			}
		}
	}
	
	private FavoriteService.EventListener mFavoriteEventListener = new FavoriteService.EventListener() {
		@Override
		public void onFavoriteEvent(int type, Message msg) {
		}
		
		@Override
		public void onFavoriteEvent(int type, Object... params) {
			// event 1: favorite deleted, params are (success, favoriteId)
			if (FavoriteService.EventListener.EVENT_ItemDeleted == type) {
				// The casts require params[0] to be a Boolean and params[1] a Long; a failed
				// deletion leaves the workers in place.
				boolean success = (Boolean) params[0];
				long favoriteId = (Long) params[1];
				if (success) {
					// Removal is posted to the main looper instead of running inside the listener
					// call.
					DeleteDownloadWorkerAsync(favoriteId);
				}
			}
		}
	};

	private void notifyDownloadContextUpdated(List<DownloadCallback> callbacks, QfavFileDownloadWorker.DownloadContext context) {
		// Holds the list's monitor while calling each callback in list order.
		synchronized (callbacks) {
			for (DownloadCallback callback : callbacks) {
				callback.onDownloadContextUpdate(context);
			}
		}
	}
	
	private void DeleteDownloadWorkerAsync(long favoriteId) {
		Looper looper = Looper.getMainLooper();
		new Handler(looper).post(
			new Runnable() {
				@Override
				public void run() {
					deleteDownloadWorker(favoriteId);
				}
			}
		);
	}
	
	/**
	 * For each favorite, this finds the first worker with format 0 and cancels it only if it is
	 * downloading. The break relies on at most one worker per format.
	 */
	private void stopDownloadSrcFileAsync() {
		Looper looper = Looper.getMainLooper();
		new Handler(looper).post(
			new Runnable() {
				@Override
				public void run() {
					for (Long id : mDownloadWorkerMap.keySet()) {
						List<QfavFileDownloadWorker> workers = mDownloadWorkerMap.get(id);
						for (QfavFileDownloadWorker worker : workers) {
							if (0 == worker.getContext().format) {
								if (worker.isDownloading()) {
									worker.cancelDownloadFile(false);
								}
								break;
							}
						}
					}
				}
			}
		);
	}
	
	private QfavNetManager.NetChangedListener mNetChangedListener = new QfavNetManager.NetChangedListener() {
		@Override
		public void onNetChanged(int oldNetWorkType, int netWorkType) {
			// leaving network type 1: stop source file downloads
			if (1 == oldNetWorkType) {
				if (1 != netWorkType) {
					stopDownloadSrcFileAsync();
				}
			}
		}
	};
}
