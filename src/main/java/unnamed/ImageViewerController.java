/*
 * Controls a swipeable image viewer over a list of favorite ids. initFromBundle reads the current
 * id from lId and the list from lsIDs, fills an ImageListAdapter and selects the current position.
 * It also registers a network listener, which onDestroy removes. When the full image is missing,
 * onDownloadFailed shows the best cached thumbnail and may request a 640 one; onFileEvent fills
 * that thumbnail in when its download ends. showCompletedActions switches the entry to the local
 * full image.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerController extends FavoriteFileViewController {

	public final String TAG = "QfavFileViewerImageController";
	GalleryFileViewController pager;
	ImageListAdapter adapter;
	private ItemListener pageChangeListener;
	private SelectionListener netListener;

	public ImageViewerController(QfavFileViewerActivity activity,
			QfavAppInterface appInterface) {
		super(activity, appInterface);
		pager = null;
		adapter = null;
		pageChangeListener = new FileItemClickListener(this);
		netListener = new SelectionDownloadListener(this);
	}

	@Override
	public boolean initFromBundle(Bundle bundle, View root) {
		long key = bundle.getLong("lId", -1L);
		// A missing id or list returns false before anything is registered.
		if (-1L == key)
			return false;

		long[] favIds = bundle.getLongArray("lsIDs");
		if (null == favIds) {
			return false;
		}
		List ids = new ArrayList();
		int index = 0;
		// For the list {5, 9, 12} and key 9, index becomes 1. A key not in the list leaves index
		// at 0, and duplicates select the last match.
		for (int i = 0; i < favIds.length; ++i) {
			ids.add(Long.valueOf(favIds[i]));
			if (favIds[i] == key)
				index = i;
		}
		super.initFromBundle(bundle, root);
		adapter = new ImageListAdapter(activity, ids);
		// pager is created only in getActionBarModel, which must have run before this line.
		pager.setAdapter(adapter);
		pager.setSelection(index);
		pager.setClickListener(pageChangeListener);
		this.app.getNetManager().addListener(netListener);
		return true;
	}

	@Override
	public Object getActionBarModel() {
		if (null == pager) {
			pager = new GalleryFileViewController(activity);
			if (null == contentView)
				pager.createView();
			else {
				pager.onViewCreated(contentView);
			}
		}

		return pager;
	}

	@Override
	public void onDestroy() {
		this.app.getNetManager().removeListener(netListener);
		pager.release();
		pager = null;
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onDownloadFailed(boolean simpleError) {
		String localPath;
		FavoriteData data = this.getFavorite();
		FavoriteListEntry entry = (FavoriteListEntry) adapter.findById(data
				.getId());
		// Only entries in state 0 are reworked. A cached 640 thumbnail sets state 2. Otherwise the
		// 128 thumbnail is shown, falling back to 64; if mStatus is 0, a 640 download is requested
		// and the state becomes 1, else it becomes 3.
		if (0 == entry.loadState) {
			localPath = QfavFileUtil.getCachedThumbPath(data, 640);
			if (!localPath.isEmpty()) {
				entry.loadState = 2;
			} else {
				localPath = QfavFileUtil.getCachedThumbPath(data, 128);
				if (localPath.isEmpty()) {
					localPath = QfavFileUtil.getCachedThumbPath(data, 64);
				}
				if (data.mStatus == 0) {
					this.app.getFileManager().downloadThumb(data, 640, QfavFileUtil.getThumbSavePath(
									data.mUuid, 640));
					entry.loadState = 1;
				} else {
					entry.loadState = 3;
				}
			}
			entry.isThumbnail = true;
			entry.imagePath = localPath;
			adapter.notifyDataSetChanged();
		}

		String action = activity.getString(simpleError ? R.string.str_err_simple_text
				: R.string.str_notify_img_download_fail);
		ActionBarModel bar = (ActionBarModel) pager.getModel();
		// The position is adapter.getMode() plus one over getCount(); a mode of 2 with 5 items
		// gives "3/5".
		bar.indexText = String.valueOf(adapter.getMode() + 1) + "/"
				+ adapter.getCount();
		bar.actionBarVisible = true;
		clearActionBar();
		addAction(action, Integer.valueOf(1));
		pager.refresh();
	}

	@Override
	public void showCompletedActions() {
		FavoriteData data = this.getFavorite();
		FavoriteListEntry entry = (FavoriteListEntry) adapter.findById(data
				.getId());
		// The entry leaves thumbnail mode and points at the local full image with state 2, so
		// later 640 thumbnail events leave it unchanged.
		entry.isThumbnail = false;
		entry.imagePath = this.getLocalPath();
		entry.loadState = 2;
		adapter.notifyDataSetChanged();
		ActionBarModel bar = (ActionBarModel) pager.getModel();
		bar.indexText = String.valueOf(adapter.getMode() + 1) + "/"
				+ adapter.getCount();
		bar.actionBarVisible = true;
		clearActionBar();
		addAction(activity.getString(R.string.str_file_viewer_act_open),
				Integer.valueOf(4));
		addAction(activity.getString(R.string.str_file_viewer_act_set_as),
				Integer.valueOf(5));
		addAction(activity.getString(R.string.str_file_viewer_act_share),
				Integer.valueOf(6));
		pager.refresh();
	}

	@Override
	public void onFileEvent(DownloadState ds) {
		// Events with thumbSize 0 go to the base handler; everything else is a thumbnail event.
		if (ds.thumbSize == 0) {
			super.onFileEvent(ds);
			return;
		}

		// Only finished 640 thumbnail events (status 10) are applied. An entry already at state 2
		// is left alone, so a full image is not replaced by a thumbnail.
		if ((640 == ds.thumbSize) && (10 == ds.status)) {
			FavoriteListEntry entry = (FavoriteListEntry) adapter
					.findById(ds.favId);
			if (2 != entry.loadState) {
				entry.isThumbnail = true;
				if (ds.resultCode == 0) {
					entry.imagePath = ds.filePath;
					entry.loadState = 2;
				} else {
					entry.loadState = 3;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
