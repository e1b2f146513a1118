/*
 * Drives the detail page for a single favorite file. initFromBundle loads the favorite by lId, and
 * updateFileInfo then fills the page model with the name, size, icon and tips. The same method
 * picks the actions: view, open or share when a local copy exists, otherwise the download state's
 * action or a failure action. updateFileInfo and the callbacks read pageState without a null
 * check, so getActionBarModel must have created the FileViewerPage before they run. Each callback
 * clears the action bar, adds its actions and refreshes the page.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.image.URLDrawable;

import java.io.File;
import java.net.URL;

/**
 * 文件详情界面管理器
 */
public class FileViewerController extends FavoriteFileViewController {

	public final String TAG = "QfavFileViewerController";
	private FileViewerPage pageState;

	public FileViewerController(QfavFileViewerActivity activity,
			QfavAppInterface appInterface) {
		super(activity, appInterface);
		this.pageState = null;
	}

	@Override
	public boolean initFromBundle(Bundle bundle, View root) {
		// A missing lId falls back to -1; if no favorite is found, initialization stops and
		// returns false.
		long favId = bundle.getLong("lId", -1L);
		FavoriteData data = this.app.getFavoriteService().findFavorite(favId, false);
		if (null == data) {
			return false;
		}
		// The favorite is set before the base initialization and before updateFileInfo, which
		// reads it through getFavorite().
		this.setFavorite(data);
		super.initFromBundle(bundle, root);
		updateFileInfo();
		return true;
	}

	@Override
	public Object getActionBarModel() {
		// The page is built once. It creates its own view when there is no content view; otherwise
		// it binds to the existing one.
		if (null == pageState) {
			pageState = new FileViewerPage(activity);
			if (this.contentView == null) {
				pageState.createView();
			} else {
				pageState.onViewCreated(contentView);
			}
		}
		return pageState;
	}

	@Override
	public void onDestroy() {
		// Cleared so that a later getActionBarModel call builds a fresh page.
		pageState = null;
		super.onDestroy();
	}

	@Override
	public void onActionClick(int actionId, View actView) {
		super.onActionClick(actionId, actView);
	}

	@Override
	public void onDownloadFailed(boolean simpleError) {
		// simpleError selects the short error text; the action is added with id 1.
		String action = activity.getString(simpleError ? R.string.str_err_simple_text
				: R.string.str_notify_file_download_fail);
		FileViewerModel viewModel = (FileViewerModel) pageState.getModel();
		viewModel.actionBarVisible = true;
		clearActionBar();
		addAction(action, Integer.valueOf(1));
		pageState.refresh();
	}

	@Override
	public boolean isFileViewer() {
		return true;
	}

	@Override
	public void showCompletedActions() {
		// If completeHandler handles the pending action, the page is left unchanged.
		if (this.completeHandler.handle(this.pendingAction))
			return;
		String localPath = this.getLocalPath();
		FileViewerModel viewModel = (FileViewerModel) pageState.getModel();
		viewModel.actionBarVisible = true;
		viewModel.fileName = ByteUtil.getFileName(localPath);
		clearActionBar();
		// An image gets a thumbnail from the local file and a view action (4). Any other file gets
		// a tip, a play action (3) when it is music, and an open action (4). Share (6) is always
		// added last.
		if (QfavFileUtil.isImage(localPath)) {
			viewModel.thumbDrawable = loadDrawable(viewModel.iconRes,
					localPath);
			addAction(activity.getString(R.string.str_file_viewer_act_view),
					Integer.valueOf(4));
		} else {
			viewModel.tip = activity.getString(R.string.str_file_action_default);
			if (QfavFileUtil.isMusic(localPath)) {
				addAction(
						activity.getString(R.string.qfile_file_viewer_act_play_music),
						Integer.valueOf(3));
			}
			addAction(activity.getString(R.string.str_file_viewer_act_open),
					Integer.valueOf(4));
		}
		addAction(activity.getString(R.string.str_file_viewer_act_share),
				Integer.valueOf(6));
		pageState.refresh();
	}

	private void updateFileInfo() {
		FavoriteData data = this.getFavorite();
		VelneliaCommonMessage.FileInfo fileInfo = (VelneliaCommonMessage.FileInfo) data
				.getCollectionSummary().file_summary.src_file_info.get();
		FileViewerModel viewModel = (FileViewerModel) pageState.getModel();
		viewModel.fileName = fileInfo.name.get();
		viewModel.fileSize = QfavFileUtil.formatFileSize(fileInfo.size.get());
		viewModel.iconRes = QfavFileUtil.getFileIconRes(fileInfo.name.get());
		viewModel.title = activity.getString(R.string.str_name_unknown);
		// An image name gets the source tip, file type 2 gets the by-type tip, and anything else
		// gets the unknown-type tip.
		if (QfavFileUtil
				.isImage(data.getCollectionSummary().file_summary.src_file_info.name
						.get())) {
			viewModel.sourceTip = activity.getString(R.string.str_notify_velnelia_souce);
		} else if (2 == ByteUtil.getFileType(fileInfo.name.get())) {
			viewModel.tip = activity.getString(R.string.str_notify_normal_file_ext_by_type);
		} else {
			viewModel.tip = activity.getString(R.string.str_notify_normal_file_ext_unknown);
		}

		String localPath = QfavFileUtil.getLocalFilePath(data);
		// A non-empty local path is taken as proof that the full file is present.
		boolean isFileExist = !TextUtils.isEmpty(localPath);
		if (isFileExist) {
			this.setLocalPath(localPath);
			this.showCompletedActions();
		} else {
			String thumbPath = QfavFileUtil.getThumbPath(data);
			if (!TextUtils.isEmpty(thumbPath)) {
				viewModel.thumbDrawable = loadDrawable(
						viewModel.iconRes, thumbPath);
			}
			DownloadState ds = this.app.getFileManager().getDownloadState(
					data.getId(), 0);
			// A status of 10 shows the short error. Any other non-zero status adds the state's own
			// action. No state, or status 0, checks the file at getFilePath(uuid, 0), and that
			// file's existence chooses the error text.
			if ((null != ds) && (0 != ds.status)) {
				if (10 == ds.status) {
					onDownloadFailed(true);
				} else {
					addAction(ds.actionText, Integer.valueOf(ds.actionId));
				}
			} else {
				localPath = QfavFileUtil.getFilePath(data.mUuid, 0);
				onDownloadFailed(new File(localPath).exists());
			}
		}
	}

	/**
	 * The file icon is shown while loading and on failure. GIFs animate, and the target density is
	 * the screen's so the image is scaled for the display.
	 */
	private URLDrawable loadDrawable(int icondId, String fileName) {
		URL url = QfavFileUtil.toUrl(fileName);
		Drawable defDrawable = activity.getResources().getDrawable(icondId);
		URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions
				.obtain();
		options.mLoadingDrawable = defDrawable;
		options.mFailedDrawable = defDrawable;
		options.mPlayGifImage = true;
		URLDrawable drawable = URLDrawable.getDrawable(url, options);
		drawable
				.setTargetDensity(activity.getResources().getDisplayMetrics().densityDpi);
		return drawable;
	}
}
