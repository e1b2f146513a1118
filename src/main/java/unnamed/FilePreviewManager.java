/*
 * Starts an online preview of a favorite file in another process through the remote proxy, and
 * forwards later preview address updates to it. previewFile reuses or creates one
 * FilePreviewUrlWorker per favorite id and asks it for the preview URL. If that request returns
 * true, showPreviewActivity sends call 2 with the size, name and uuid. isStartingPreview and
 * previewFavId are shared with PreviewUrlListener and ShowPreviewCallback: the flag stays set
 * until the asynchronous callback clears it, and updates go out through call 3 only for the
 * favorite last shown.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.HashMap;
import java.util.Map;

//文件在线预览行为处理类
public class FilePreviewManager {

	public static final String TAG = "QfavFilePreviewManager";
	private QfavAppInterface appInterface;
	/**
	 * Workers are keyed by boxed favorite id; nothing in this class removes them.
	 */
	private Map previewMap;
	private PreviewListener previewListener;
	long previewFavId;
	boolean isStartingPreview;

	public FilePreviewManager(QfavAppInterface appInterface) {
		this.appInterface = null;
		this.previewMap = new HashMap();
		this.previewFavId = -1L;
		this.isStartingPreview = false;
		this.previewListener = new PreviewUrlListener(this);
		this.appInterface = appInterface;
	}

	public boolean previewFile(FavoriteData data) {
		boolean result = false;
		// While a start is in flight, a request for the same favorite returns true and a request
		// for another returns false; neither sends a new request.
		if (isStartingPreview) {
			FavoriteUtil
					.logDebug(
							TAG,
							"previewFile:uuid=" + data.mUuid
									+ ",IsStartingPreviewActivity = true.");
			if (data.getId() == previewFavId) {
				result = true;
			}
		} else {
			FilePreviewUrlWorker worker = getPreviewUrlWorker(data);
			if (worker.requestPreviewUrl()) {
				result = showPreviewActivity(data);
			} else {
				FavoriteUtil.logDebug(TAG,
						"previewFile:error->fetchPreviewUrl(uuid="
								+ data.mUuid + ") error.");
			}
		}
		return result;
	}

	private FilePreviewUrlWorker getPreviewUrlWorker(FavoriteData data) {
		FilePreviewUrlWorker worker = ((FilePreviewUrlWorker) this.previewMap
				.get(data.getId()));
		if (worker == null) {
			worker = new FilePreviewUrlWorker(this.appInterface);
			// Every worker reports through the single shared listener, which filters the updates
			// by previewFavId.
			worker.setRequest(data, this.previewListener, null);
			previewMap.put(data.getId(), worker);
		}
		return worker;
	}

	private boolean showPreviewActivity(FavoriteData data) {
		Bundle bundle = new Bundle();
		VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo) data.getCollectionSummary().file_summary.src_file_info
				.get();
		bundle.putLong("previewSize", fileInfo.size.get());
		bundle.putString("previewName", fileInfo.name.get());
		bundle.putString("previewUid", data.mUuid);
		// The flag and id are set before the asynchronous call so that updates arriving early are
		// matched. The flag is reset when callAsync returns false, so later previews are not
		// blocked.
		isStartingPreview = true;
		previewFavId = data.getId();
		FavoriteUtil.logDebug(TAG, "showPreviewActivity:uuid=" + data.mUuid
				+ ",data=" + bundle.toString());
		boolean called = appInterface.getQQRemoteProxy().callAsync(
				2,
				bundle, new ShowPreviewCallback(this));
		if (!called) {
			isStartingPreview = false;
		}
		return called;
	}

	boolean updatePreviewActivity(PreviewState state) {
		VelneliaCommonMessage.FileInfo fileInfo = null;
		// For type 8 items with a file id, the file info comes from that file's ex data;
		// otherwise, or when the ex data is missing, it comes from the summary's source file info.
		if ((state.favorite.mType == 8)
				&& (!TextUtils.isEmpty(state.fileId))) {
			FileExData exData = state.favorite.getFileExData(state.fileId);
			if (exData != null) {
				fileInfo = exData.getFileInfo();
			}
		}
		if (fileInfo == null) {
			fileInfo = (VelneliaCommonMessage.FileInfo) state.favorite.getCollectionSummary().file_summary.src_file_info
					.get();
		}

		Bundle data = new Bundle();
		data.putInt("previewPort", state.port);
		data.putLong("previewSize", fileInfo.size.get());
		data.putLong("previewCode", state.code);
		data.putString("previewUid", state.favorite.mUuid);
		data.putString("previewName", fileInfo.name.get());
		data.putString("previewHost", state.host);
		data.putString("previewKey", state.key);
		FavoriteUtil.logDebug(TAG,
				"updatePreviewActivity=" + previewFavId + ",data="
						+ data.toString());
		return this.appInterface
				.getQQRemoteProxy()
				.callAsync(3,
						data, new UpdatePreviewCallback(this));
	}
}
