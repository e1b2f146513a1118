/*
 * Opens file previews for favorites. A cached per-favorite url worker is asked to fetch the
 * preview url, and if it accepts, an async remote call opens the preview screen with the file's
 * size, name and uuid. Later url updates for the current favorite go out through a second remote
 * call carrying host, port, key and error code. While the open call is pending, a flag stops other
 * previews from starting. Workers are kept by favorite id, and no shown code removes them.
 */
package com.belbebex.file;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import java.util.HashMap;
import java.util.Map;

public class QfavFilePreviewManager {
	public static final String TAG = "QfavFilePreviewManager";
	private QfavAppInterface mAppInterface = null;
	private Map<Long, QfavFilePreviewUrlWorker> mWorkerMap = new HashMap<Long, QfavFilePreviewUrlWorker>();
	/**
	 * -1 until the first preview starts; afterwards it keeps the last favorite shown, even after
	 * its start callback has run.
	 */
	private long mCurrentPreviewFavoriteId = -1;
	private boolean mIsStartingPreviewActivity = false;
	
	public QfavFilePreviewManager(QfavAppInterface app) {
		mAppInterface = app;
	}
	
	/**
	 * While a start is pending, this fetches nothing and returns true only for the favorite being
	 * opened: with 5 pending, a request for 5 gives true and one for 6 gives false.
	 */
	public boolean previewFile(FavoriteData favoriteData) {
		if (mIsStartingPreviewActivity) {
			Util.colorLog(TAG, "previewFile:uuid=" + favoriteData.mUuid + ",IsStartingPreviewActivity = true.");
			return favoriteData.getId() == mCurrentPreviewFavoriteId;
		}
		
		boolean hasFetchPreviewUrl = false;
		boolean showPreviewActivityResult = false;
		QfavFilePreviewUrlWorker worker = getWorker(favoriteData);
		// A false result skips opening the screen, and previewFile returns false.
		hasFetchPreviewUrl = worker.fetchPreviewUrl();
		if (hasFetchPreviewUrl) {
			showPreviewActivityResult = showPreviewActivity(favoriteData);
		} else {
			Util.colorLog(TAG, "previewFile:error->fetchPreviewUrl(uuid=" + favoriteData.mUuid + ") error.");
		}
		
		return showPreviewActivityResult;
	}
	
	private QfavFilePreviewUrlWorker.Callback mCallback = new QfavFilePreviewUrlWorker.Callback() {
		@Override
		public void onContextUpdate(QfavFilePreviewUrlWorker.PreviewContext context) {
			Util.colorLog(TAG, "onPreviewUrlUpdate:" + context.toString());
			// Updates for any favorite other than the current one are only logged.
			if (context.favoriteData.getId() == mCurrentPreviewFavoriteId) {
				updatePreviewActivity(context);
			}
		}
	};
	
	/**
	 * The data and callback are given once, when the worker is created; later calls with the same
	 * id reuse it, even with a different FavoriteData object.
	 */
	private QfavFilePreviewUrlWorker getWorker(FavoriteData data) {
		QfavFilePreviewUrlWorker worker = mWorkerMap.get(data.getId());
		if (worker == null) {
			worker = new QfavFilePreviewUrlWorker(mAppInterface);
			worker.setPreviewData(data, mCallback);
			mWorkerMap.put(data.getId(), worker);
		}
		return worker;
	}
	
	private boolean showPreviewActivity(FavoriteData data) {
		Bundle paramsBundle = new Bundle();
		// Size and name come from the collection summary's source file info, which must be
		// present.
		VelneliaCommonMessage.FileInfo fileInfo = data.getCollectionSummary().file_summary.src_file_info.get();
		paramsBundle.putLong("previewSize", fileInfo.size.get());
		paramsBundle.putString("previewName", fileInfo.name.get());
		paramsBundle.putString("previewUid", data.mUuid);
		// Both values are set before the async call, so requests and url updates arriving before
		// the callback see this favorite as current. The flag is cleared in the callback, or at once
		// if the call is rejected.
		mIsStartingPreviewActivity = true;
		mCurrentPreviewFavoriteId = data.getId();
		Util.colorLog(TAG, "showPreviewActivity:uuid=" + data.mUuid + ",data=" + paramsBundle.toString());
		boolean called = mAppInterface.getQQRemoteProxy().callAsync(
			2, paramsBundle,
			new RemoteResultCallback() {
				@Override
				public void onCallback(Bundle data) {
					mIsStartingPreviewActivity = false;
					Util.colorLog(TAG, "showPreviewActivity.onCallback:id=" + mCurrentPreviewFavoriteId);
				}
			}
		);
		// A rejected call never runs the callback, so the flag is reset here; otherwise every
		// later preview would be blocked.
		if (!called) {
			mIsStartingPreviewActivity = false;
		}
		return called;
	}
	
	private boolean updatePreviewActivity(QfavFilePreviewUrlWorker.PreviewContext context) {
	    VelneliaCommonMessage.FileInfo fileInfo = context.favoriteData.getCollectionSummary().file_summary.src_file_info.get();
		Bundle paramsBundle = new Bundle();
		paramsBundle.putInt("previewPort", context.port);
		paramsBundle.putLong("previewSize", fileInfo.size.get());
		paramsBundle.putLong("previewCode", context.errCode);
		paramsBundle.putString("previewUid", context.favoriteData.mUuid);
		paramsBundle.putString("previewName", fileInfo.name.get());
		paramsBundle.putString("previewHost", context.host);
		paramsBundle.putString("previewKey", context.key);
		Util.colorLog(TAG, "updatePreviewActivity=" + mCurrentPreviewFavoriteId + ",uuid=" + context.favoriteData.mUuid);
		// Returns only whether the async call was accepted; the result callback just logs.
		return mAppInterface.getQQRemoteProxy().callAsync(
			3, paramsBundle,
			new RemoteResultCallback() {
				@Override
				public void onCallback(Bundle data) {
					Util.colorLog(TAG, "updatePreviewActivity.onCallback:id=" + mCurrentPreviewFavoriteId);
				}
			}
		);
	}
}
