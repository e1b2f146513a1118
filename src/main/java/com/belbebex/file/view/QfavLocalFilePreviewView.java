/*
 * Shows a local file in the content area. It uses the reader view that LocalTbsViewManager
 * returns, and when none is returned it falls back to an inflated page with the file's icon, name,
 * size and status. A caller sets the adapter and listener, then calls initPreviewView. That method
 * reads the path, name, size, status, cloud type and entity from the adapter and picks which view
 * becomes the content. Full-screen changes from the reader are forwarded to the listener.
 * Orientation changes resize the reader to the display. destroy releases the manager's views
 * before the base teardown runs.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.R;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.filemanager.widget.AsyncImageView;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.tbs.reader.TbsReaderView;

/**
 * 使用Tbs插件来预览本地文件，不能预览时显示提示页面
 *
 */
public class QfavLocalFilePreviewView extends QfavSimpleFileView {
	private final String TAG = "QfavLocalFilePreviewView";

	// 支持文件预览的TbsReaderView
	private TbsReaderView mTbsView = null;
	// 不能预览文件时的提示View
	private View mCannotPreViewView = null;

	private String KEY_FEATRUE_ID = "REQ_FEATURE_ID2";

	// 实现IFileViewerAdapter的ViewerAdapter
	protected IFileViewerAdapter mAdapter;

	// IFileViewListener
	protected IFileViewListener mFileViewListener;

	public boolean getWarpContext() {
		return true;
	}

	public QfavLocalFilePreviewView(Activity activity) {
		super(activity);
	}

	@Override
	public void create() {
		super.create();
	}

	@Override
	public void attach(View container) {
		super.attach(container);
	}

	/**
	 * Must be set before initPreviewView, which returns without showing anything while the adapter
	 * is null.
	 */
	public void setAdapter(IFileViewerAdapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * Set this before initPreviewView, because the reader callback calls it directly when full
	 * screen changes.
	 */
	public void setListener(IFileViewListener listener) {
		mFileViewListener = listener;
	}

	/**
	 * 初始化预览View
	 */
	public void initPreviewView(String filePath) {
		if (mAdapter == null) {
			return;
		}
		// The path that is opened always comes from the adapter and replaces the argument.
		// mActivity must be a BasePluginActivity, because its outer activity is what the manager
		// receives along with the path and callback.
		filePath = mAdapter.getFilePath();
		// 使用TbsReaderView来查看文件
		mTbsView = LocalTbsViewManager.a().a(((BasePluginActivity) mActivity).getOutActivity(), filePath, new LocalTbsViewManager.LocalTbsViewManagerCallback() {
			@Override
			public void onFullScreen(boolean isFullScreen) {
				// Only full-screen changes reach the listener; canOpenFile and onAddMoreButton are
				// ignored.
				mFileViewListener.onFullScreen(isFullScreen);
			}

			@Override
			public void canOpenFile(boolean canOpenFile) {
			}

			public void onAddMoreButton(String strLable, Drawable normalIcon, Drawable presedIcon, View.OnClickListener l) {
			}
		});

		// 如果当前文件可预览，则显示 TbsReaderView
		if (mTbsView != null) {
			// MATCH_PARENT in both directions makes the reader fill the content container.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mTbsView.setLayoutParams(lp);
			// 设置当前界面内容
			setContentView(mTbsView);
		} else // 不能预览文件，打开提示页面
		{
			// The fallback page is inflated without a parent and becomes the content only if
			// inflation returned a view.
			mCannotPreViewView = inflate(R.layout.tbs_data_view_cannot_preview, null);
			if (mCannotPreViewView != null) {
				// 设置图标
				AsyncImageView asyncIcon = (AsyncImageView) mCannotPreViewView.findViewById(R.id.fileviewer_icon);
				String strFileName = mAdapter.getFileName();
				asyncIcon.setImageResource(FileManagerUtil.i(strFileName));

				TextView textFileName = (TextView) mCannotPreViewView.findViewById(R.id.file_name);
				textFileName.setText(strFileName);

				// 文件大小
				TextView textFileSize = (TextView) mCannotPreViewView.findViewById(R.id.file_size);
				textFileSize.setText(FileUtil.a(mAdapter.getFileSize()));

				// 显示文件状态
				String statusString = LanguageUtils.getRString(R.string.filemanager_state_init);
				// Status 16 keeps the init text. Any other status starts as downloading and
				// becomes expired only when four conditions hold: the cloud type is 7 or 6,
				// FileUtil.a on the path is false, the entity exists, and its bSend is false.
				if (mAdapter.getFileStatus() == 16) {
					statusString = LanguageUtils.getRString(R.string.filemanager_state_init);
				} else {
					statusString = LanguageUtils.getRString(R.string.filemanager_state_downloading);
					// 云端文件已过期或失效，且本地文件不存在时显示过期
					if ((mAdapter.getCloudType() == 7 || mAdapter.getCloudType() == 6)
							&& FileUtil.a(mAdapter.getFilePath()) == false && mAdapter.getEntity() != null && mAdapter.getEntity().bSend == false) {
						statusString = LanguageUtils.getRString(R.string.filemanager_state_expired);
					}
				}
				TextView statusView = (TextView) mCannotPreViewView.findViewById(R.id.file_status);
				statusView.setText(statusString);
			}

			// 显示当前界面
			if (mCannotPreViewView != null) {
				setContentView(mCannotPreViewView);
			}
		}
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void destroy() {
		destroyPreviewView();
		super.destroy();
	}

	/**
	 * 销毁所有预览View
	 */
	public void destroyPreviewView() {
		// Passes the activity to the manager so it can release what it made for it; destroy calls
		// this before super.destroy.
		LocalTbsViewManager.a().a(mActivity);
	}

	public int getFooterHeight() {
		// Returns 0 while there is no bottom bar view.
		if (mUIBottomBar != null)
			return mUIBottomBar.getHeight();
		else
			return 0;
	}

	/**
	 * 当app的横竖屏方向切换的时候会被调用
	 */
	public void onOrientationChanged(Configuration newConfig) {
		// Does nothing while the fallback page is showing. Otherwise the display's full width and
		// height in pixels, read after the change, are passed to the reader.
		if (mTbsView != null) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			mTbsView.onSizeChanged(w, h);
		}
	}
}
