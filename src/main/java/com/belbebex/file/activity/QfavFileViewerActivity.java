/*
 * Hosts every favorite-file preview in one activity by swapping controller objects. onCreate reads
 * the favorite id ("lId") from the intent extras, getControllerType picks a controller kind from
 * the file name and whether a local copy exists, and doCreateController builds that kind while
 * reusing the previous controller's detached view. Controllers ask for a switch through
 * mObserver.controllerChangeQuery, which re-derives the kind and posts the swap to the main
 * thread. mController and mControllerType are the shared state: lifecycle callbacks and network
 * changes go to mController, and mControllerType stops the same kind from being rebuilt. A
 * rightward fling from the left edge acts as Back when the controller allows it.
 */
package com.belbebex.file.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.controller.QfavBaseFileViewController;
import com.belbebex.file.controller.QfavDefaultFileViewController;
import com.belbebex.file.controller.QfavImageFileViewController;
import com.belbebex.file.controller.QfavLocalFilePreviewController;
import com.belbebex.file.controller.QfavMusicFileViewController;
import com.belbebex.file.controller.QfavPreviewFileController;
import com.belbebex.file.controller.QfavSimpleFileViewController;
import com.belbebex.file.controller.QfavVideoFileViewController;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;
import com.tencent.mobileqq.webprocess.WebProcessReceiver;

/**
 * 收藏的文件预览Activity<br>
 * 根据不同文件类型，展示相应的预览页面UI，例如,图片预览，音乐预览等
 * 通过共享基类的方式，让所有类型文件预览页面在同一个Activity中展示
 */
public class QfavFileViewerActivity extends QfavBaseActivity {

	public static final String TAG = "QfavFileViewerActivity";
	/**
	 * Bundle key a controller may set to ask for a specific kind; when it is absent, getInt yields
	 * -1 and the observer re-derives the kind from the favorite data.
	 */
	public static final String CONTROLLER_TYPE = "controllerType";

	public static final int CONTROLLER_DEFAULT_FILE = 0;
	public static final int CONTROLLER_IMAGE_FILE = 1;
	public static final int CONTROLLER_VIDEO_FILE = 2;
	public static final int CONTROLLER_MUSIC_FILE = 3;
	public static final int CONTROLLER_PREVIEW_FILE = 4;
	public static final int CONTROLLER_PREVIEW_LOCAL_FILE = 5;
	/**
	 * getController has no case for this value, so it falls to the default branch and builds a
	 * QfavDefaultFileViewController.
	 */
	public static final int CONTROLLER_SIMPLE_VIEW = 6;

	private QfavBaseFileViewController mController = null;
	/**
	 * -1 matches none of the kinds 0 to 6, so the first doCreateController call always builds a
	 * controller.
	 */
	private int mControllerType = -1;
	private GestureDetector mGestureDetector = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterNetEventHandler in onDestroy; each network change is passed to the
		// current controller through mNetEventHandler.
		AppNetConnInfo.registerNetChangeReceiver(QfavFileViewerActivity.this.getApplication(),
				mNetEventHandler);

		// Minimum horizontal fling length: on a 1080 px wide screen this is 180 px, and the
		// left-edge zone checked below is 108 px.
		final int CLOSE_DISTANCE = getResources().getDisplayMetrics().widthPixels / 6;
		mGestureDetector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 is the touch-down and e2 the lift-off point, so a rightward fling gives a
				// negative distanceX, e.g. 100 - 400 = -300.
				float distanceX = e1.getX() - e2.getX();
				// Absolute slope of the fling: 300 px across and 60 px down gives 60 / 300 = 0.2,
				// which passes the 0.5 limit. With distanceX 0 the float division gives infinity
				// or NaN without throwing, and the distance check fails anyway.
				float k = Math.abs((e1.getY() - e2.getY() ) / distanceX);
				if (e1.getX() < (getResources().getDisplayMetrics().widthPixels / 10)) //在手机的左侧边界滑动时才触发
					if (distanceX <= (0 - CLOSE_DISTANCE) && k < 0.5) //向右滑动超过屏幕的1/6，并且斜率小于0.5时才触发
					{
						// Only controllers that override isSupportGestureDetect to return true get
						// swipe-to-close; the base class returns false.
						if (mController.isSupportGestureDetect()) { //当界面支持手势拖动退出的时候，才触发
							return QfavFileViewerActivity.this.onBackEvent();
						}
					}
				return false;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);

		boolean ret = doCreateController(getIntent().getExtras());
		if (!ret) //创建文件预览控制器失败，就退出界面
			this.finish();
		// When FileManagerUtil.b() returns false, sends the "action_download_tbs" broadcast to
		// WebProcessReceiver, restricted to receivers holding the given permission.
		if (!FileManagerUtil.b())
		{
			Context context = BaseApplicationImpl.getContext();
			Intent intent = new Intent(context, WebProcessReceiver.class);
			intent.setAction("action_download_tbs");
			context.sendBroadcast(intent, "com.tencent.qidianpre.msg.permission.pushnotify");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null)
			if (mGestureDetector.onTouchEvent(ev)) //如果触发，就不走系统后面的流程了
				return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPause() {
		if (mController != null) {
			mController.doOnActivityPause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if (mController != null) {
			mController.doOnActivityResume();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first means a late network event cannot reach a controller that is being
		// torn down.
		AppNetConnInfo.unregisterNetEventHandler(mNetEventHandler);
		// doOnActivityDestroy runs before destroy, because destroy clears the controller's
		// activity and app references; nulling mController afterwards keeps the other callbacks
		// from touching it.
		if (mController != null) {
			mController.doOnActivityDestroy();
			mController.destroy();
			mController = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mController != null) {
			mController.doOnActivityConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The swap runs on a later turn of the main loop, so the controller that asked for it finishes
	 * its current method before doCreateController destroys it.
	 */
	private void doCreateControllerAsync(final int controllerType, final Bundle dataBundle) {
		
		//在主线程上创建控制器
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				doCreateController(dataBundle, controllerType);
			}
		});
	}
	
	private boolean doCreateController(final Bundle dataBundle) {
		long favoriteId = dataBundle.getLong("lId");
		FavoriteData favoriteData = app.getFavoriteService().getAt(favoriteId, false);
		
		int controllerType = getControllerType(favoriteData);
		// Shows the default controller with its container hidden while the local preview engine
		// decides whether it can open the file; the callback then reveals the container and
		// switches to the chosen kind.
		if (controllerType == CONTROLLER_PREVIEW_LOCAL_FILE) {
			//如果就是想用本地打开，则先显示默认的界面，并且等待本地预览SDK的初始化，然后再切换到对应的界面
			doCreateController(dataBundle, CONTROLLER_DEFAULT_FILE);
			// This cast holds because CONTROLLER_DEFAULT_FILE builds
			// QfavDefaultFileViewController, a subclass of QfavSimpleFileViewController.
			QfavSimpleFileView view = (QfavSimpleFileView) ((QfavSimpleFileViewController)mController).getView();
			view.SetContainerInVisible();
			String filePath = FavoriteFileUtil.findFileSrcPath(favoriteData);
			LocalTbsViewManager tbsManager = LocalTbsViewManager.a();
			tbsManager.a(this, filePath, new LocalTbsViewManager.LocalTbsViewManagerCallback() {
				
				@Override
				public void onFullScreen(boolean bFullScreen) {
				}

				@Override
				public void canOpenFile(final boolean canOpen) {
					// The answer is moved onto the UI thread, because controllers and views may
					// only be swapped there.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							//加载完成后再显示出来
							if (!(mController instanceof QfavSimpleFileViewController))
								return;
							((QfavSimpleFileView) ((QfavSimpleFileViewController) mController).getView())
									.SetContainerVisible();
							// On failure the favorite is read again, since its status may have
							// changed while waiting: status 0 with an auto-previewable name and
							// size chooses the built-in preview, anything else the default kind.
							if (canOpen)
								doCreateController(dataBundle, CONTROLLER_PREVIEW_LOCAL_FILE);
							else
							{
								//如果当前的打开方式是本地打开，但是失败，则重新获取当前的状态，并且重新选择view
								long favoriteId = dataBundle.getLong("lId");
								FavoriteData favoriteData = app.getFavoriteService().getAt(favoriteId, false);
								String fileName = favoriteData.getCollectionSummary().file_summary.src_file_info.name
										.get();
								FileManagerUtil.d(fileName);
								boolean isFinished = favoriteData.mStatus == 0;
								long fileSize = favoriteData.getCollectionSummary().file_summary.src_file_info.size
										.get();
								//如果收藏状态为0，且是可自动预览的，则自动预览
								if (isFinished && FavoriteFileUtil.isCanAutoPreview(fileName, fileSize)) {
									doCreateController(dataBundle, CONTROLLER_PREVIEW_FILE);
								} else { //否则显示默认控制器界面
									// When the default controller is still current, the same-type
									// check in doCreateController makes this call do nothing, and
									// the now visible default UI stays.
									doCreateController(dataBundle, CONTROLLER_DEFAULT_FILE);
								}
							}
				
						}
					});
				}

				@Override
				public void onAddMoreButton(String title, Drawable moreButtonIconNor,
						Drawable moreButtonIconSel, View.OnClickListener listener) {
				}
			}, true);
		} else {
			doCreateController(dataBundle, controllerType);
		}
		return true;
	}

	/**
	 * Called by controllers, e.g. QfavDefaultFileViewController.setSuccUI, which stops its own UI
	 * update when this returns true.
	 */
	private QfavBaseFileViewController.ControllerObserver mObserver = 
			new QfavBaseFileViewController.ControllerObserver() {
		
		@Override
		public boolean controllerChangeQuery(final Bundle dataBundle) {
			// A non-negative kind in the bundle is used as given; -1 means choose the kind from
			// the favorite data, as onCreate does.
			final int controllerType = dataBundle.getInt(CONTROLLER_TYPE, -1);
			if (-1 == controllerType) { //没有指定控制器类型时，根据收藏数据重新选择
				long favoriteId = dataBundle.getLong("lId");
				FavoriteData favoriteData = app.getFavoriteService().getAt(favoriteId, false);
				final int controllerType1 = getControllerType(favoriteData);
				// The local-preview decision comes later through the callback, which picks local
				// preview, built-in preview or default by the same rules as onCreate and posts a
				// swap only if that differs from the current kind.
				if (controllerType1 == CONTROLLER_PREVIEW_LOCAL_FILE) {
					String filePath = FavoriteFileUtil.findFileSrcPath(favoriteData);
					LocalTbsViewManager tbsManager = LocalTbsViewManager.a();
					tbsManager.a(QfavFileViewerActivity.this, filePath, new LocalTbsViewManager.LocalTbsViewManagerCallback() {
						
						@Override
						public void onFullScreen(boolean bFullScreen) {
						}
						
						@Override
						public void canOpenFile(final boolean canOpen) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									int controllerType2 = controllerType1;
									if (canOpen)
										controllerType2 = CONTROLLER_PREVIEW_LOCAL_FILE;
									else
									{
										long favoriteId = dataBundle.getLong("lId");
										FavoriteData favoriteData = app.getFavoriteService().getAt(favoriteId, false);
										String fileName = favoriteData.getCollectionSummary().file_summary.src_file_info.name
												.get();
										FileManagerUtil.d(fileName);
										boolean isFinished = favoriteData.mStatus == 0;
										long fileSize = favoriteData.getCollectionSummary().file_summary.src_file_info.size
												.get();
										//如果收藏状态为0，且是可自动预览的，则自动预览
										if (isFinished && FavoriteFileUtil.isCanAutoPreview(fileName, fileSize)) {
											controllerType2 = CONTROLLER_PREVIEW_FILE;
										} else { //否则显示默认控制器界面
											controllerType2 = CONTROLLER_DEFAULT_FILE;
										}
									}
									//类型改变才切换
									if (controllerType2 != mControllerType)
										doCreateControllerAsync(controllerType2, dataBundle);
								}
							});
						}
						
						@Override
						public void onAddMoreButton(String title, Drawable moreButtonIconNor,
								Drawable moreButtonIconSel, View.OnClickListener listener) {
						}
					}, true);
					// Returns at once because the switch, if any, happens later in the callback.
					return false;
				}
				// Posted even when the kind is unchanged; doCreateController then ignores it
				// through its same-type check.
				doCreateControllerAsync(controllerType1, dataBundle);
			} else {
				// Example: a request for kind 4 while kind 0 is showing posts the swap and returns
				// true; a request for the current kind returns false and leaves the controller
				// alone.
				if (controllerType != mControllerType) { //控制器类型改变才触发切换
					doCreateControllerAsync(controllerType, dataBundle);
					return true;
				}
				return false;
			}

			return false;
		}
	};

	/**
	 * 创建对应类型的文件预览界面 <br>
	 *
	 * @param dataBundle 创建参数
	 * @param controllerType 需要的预览界面类型
	 * @return 控制器是否创建成功，类型未改变时返回false
	 */
	private boolean doCreateController(Bundle dataBundle, int controllerType) {
		// Rebuilding the same kind is skipped, which also makes repeated posted requests harmless.
		if (controllerType == mControllerType) //相同类型就不消除再创建了
			return false;

		//取下旧控制器的界面，交给新控制器复用
		View uiAttachView = null;
		if (mController != null) {
			// The old controller hands over its root view before being destroyed, so the new one
			// can attach to it instead of creating a new view.
			uiAttachView = mController.detachView();
			mController.destroy();
		}
		// The kind is recorded before create runs, so it is kept even when create returns false.
		mControllerType = controllerType;
		mController = getController(mControllerType);
		// The observer and proxy activity must be set before create, because create may already
		// update the UI and query the observer.
		mController.setObserver(mObserver);
		mController.setProxyActivity(mOutActivity);

		// Controllers that do not support free rotation keep the screen in portrait; the base
		// class allows rotation.
		if (mController.isSupportUnspecifiedOrien()) {
			mOutActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			mOutActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The result goes back to the caller; QfavDefaultFileViewController.create returns false
		// when the favorite id is not found.
		return mController.create(dataBundle, uiAttachView);
	}
	
	/**
	 * 获取标识文件类型参数
	 * @param favoriteData 收藏数据
	 * @return 控制器类型
	 */
	private int getControllerType(FavoriteData favoriteData) {
		// Chooses the kind from FileManagerUtil.d on the file name: 0 gives image and 1 gives
		// music.
		String fileName = favoriteData.getCollectionSummary().file_summary.src_file_info.name
				.get();
		int fileType = FileManagerUtil.d(fileName);
		if (fileType == 0)
			return CONTROLLER_IMAGE_FILE;
		else if (1 == fileType)
			return CONTROLLER_MUSIC_FILE;
		else
		{
			// Any other type with an existing local copy, except 2 (video) and 5, gives local
			// preview. Type 2 with a non-empty source path gives video. Everything else, e.g. type
			// 3 with no local copy, gives the default kind.
			if (FavoriteFileUtil.hasFile(FavoriteFileUtil.findFileSrcPath(favoriteData)) //有文件
					&& 2 != fileType //视频有专门的控制器
					&& 5 != fileType)
				return CONTROLLER_PREVIEW_LOCAL_FILE;
			else
			if (!TextUtils.isEmpty(FavoriteFileUtil.findFileSrcPath(favoriteData))
					&& 2 == fileType)
				return CONTROLLER_VIDEO_FILE;
		}
		return CONTROLLER_DEFAULT_FILE;
	}

	/**
	 * Every controller gets this activity and app; values with no case of their own, such as
	 * CONTROLLER_SIMPLE_VIEW or -1, get the default controller.
	 */
	private QfavBaseFileViewController getController(int type) {
		switch (type) {
		//加载图片
		case CONTROLLER_IMAGE_FILE: {
			return new QfavImageFileViewController(QfavFileViewerActivity.this, app);
		}
		//加载视频
		case CONTROLLER_VIDEO_FILE: {
			return new QfavVideoFileViewController(QfavFileViewerActivity.this, app);
		}
		//加载音频
		case CONTROLLER_MUSIC_FILE: {
			return new QfavMusicFileViewController(QfavFileViewerActivity.this, app);
		}
		//加载内置预览
		case CONTROLLER_PREVIEW_FILE: {
			return new QfavPreviewFileController(QfavFileViewerActivity.this, app);
		}
		//加载本地文件预览
		case CONTROLLER_PREVIEW_LOCAL_FILE: 
			return new QfavLocalFilePreviewController(QfavFileViewerActivity.this, app);
		//默认控制器
		case CONTROLLER_DEFAULT_FILE:
		default: {
			return new QfavDefaultFileViewController(QfavFileViewerActivity.this, app);
		}
		}
	}
	
	/**
	 * Forwards every network change to the current controller, whose onConnectionChange rebuilds
	 * its UI once it has been created.
	 */
	private INetEventHandler mNetEventHandler = new INetEventHandler() {
		
		@Override
		public void onNetChangeEvent(boolean isNetOk) {
			if (mController != null)
				mController.onConnectionChange();
		}
	};
}
