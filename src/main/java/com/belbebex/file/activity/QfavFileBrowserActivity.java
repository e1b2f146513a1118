/*
 * Shows the file attached to a favorite item inside an embedded file viewer. onCreate registers a
 * network handler and reads the intent extras, which buildBrowserIntent produces. initBrowser then
 * looks up the FavoriteData by "lId" and builds a FileBrowserManager that gets its models from a
 * BrowserModelCreator seeded with that id and the "lsIDs" array. The manager creates the viewer
 * inside the layout's container. After that, the title and share button are filled from the
 * manager, whose menu data drives the share action sheet. Lifecycle callbacks are forwarded to the
 * manager. The static accessors at the end give helper classes holding this activity access to its
 * private fields.
 */
package com.belbebex.file.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.filemanager.data.ForwardFileInfo;
import com.tencent.mobileqq.filemanager.fileviewer.FileBrowserManager;
import com.tencent.mobileqq.filemanager.fileviewer.IFileBrowser;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.filemanager.widget.HorizontalListViewAdapter;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;
import com.tencent.mobileqq.utils.ShareActionSheetBuilder;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that shows the file of a favorite item.
 * It initiates a FileBrowserManager, which creates the file viewer.
 * The {@link BrowserModelCreator} provides the models for the viewer.
 */
public class QfavFileBrowserActivity extends QfavBaseActivity implements View.OnClickListener, IFileBrowser {

	/**
	 * the browser manager that do all the browser staffs. like creating view and attache it to the container.
	 */
	private FileBrowserManager fileBrowserManager;
    private ShareActionSheetBuilder actionSheetBuilder;
    public ViewGroup rootContainer;
    /** 文件分享按钮 */
    protected ImageView shareButton;
    protected TextView subtitleView;
    /** 标题 */
    protected TextView titleView;
    private String fileId;
    /** 加载状态标记. */
    private boolean loaded;
    private INetEventHandler netEventHandler = new BrowserNetEventHandler(this);
    /** 分享列表点击listener. */
    private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);
    private GestureDetector gestureDetector;
    IFileViewListener fileViewListener = new FileViewListener(this);
    
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered with the same handler instance that onDestroy unregisters, so the two calls
		// must stay paired.
		AppNetConnInfo.registerNetChangeReceiver(getApplication(), netEventHandler);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Kept only for getFileId; it is the "fid" extra that buildBrowserIntent writes after
			// checking the favorite contains that file.
			fileId = extras.getString("fid");
		}
		// browser初始化失败,退出
		boolean result = initBrowser(extras);
		// finish() does not leave onCreate, so the gesture and view setup below still run even
		// after a failed initialisation.
		if (!result) {
			finish();
		}
		//设置手势监听器
		setupGestureDetector();
		//初始化其他视图
		initViews();
		ImmersiveUtils.setImmersiveWindow(getWindow(), true);
	}

    public void onFullscreenChanged(boolean isFullscreen) {
        // do nothing now.
    }

    /** 设置手势检测. */
    private void setupGestureDetector() {

        // The swipe listener is given one sixth of the screen width, e.g. 180 px on a 1080 px wide
        // display.
        int edgeTouchRightMax = getResources().getDisplayMetrics().widthPixels / 6;
        gestureDetector = new GestureDetector(null, new SwipeGestureListener(this, edgeTouchRightMax));
        // With long-press off, holding a finger down raises no long-press callback, so only the
        // other gestures reach the listener.
        gestureDetector.setIsLongpressEnabled(false);
    }
	
	/**
	 * Sets the layout and creates the file viewer.
     * @param extras the intent extras.
     * @return true if initi OK, false otherwise 
	 */
	@TargetApi(14)
	private boolean initBrowser(Bundle extras) {
		// Returning before setContentView means no layout is set when extras are missing.
		if (extras == null) {
			return false;
		}
		this.setContentView(R.layout.activity_qfav_file_browser);//初始化layout
		// -1 is used when the "lId" extra is absent.
		long id = extras.getLong("lId", -1);
		// May be null if the extra is absent; it is passed to the model creator as is.
		long[] attachIds = extras.getLongArray("lsIDs");
		FavoriteData favData = app.getFavoriteService().getAt(id, false);
		if (favData == null) {
			return false;
		}
		// The manager is created only once per activity instance and reused on any later call.
		if (fileBrowserManager == null) {
			//如果browserManager没有初始化则新建实例
			fileBrowserManager = new FileBrowserManager(this, this, createModelCreator(id, attachIds));
			fileBrowserManager.setFileViewListener(fileViewListener);
		}

		// The viewer is added to the container filling it in both directions; the 10 is passed
		// through unchanged.
		boolean result = fileBrowserManager.createFileViewer(getBrowserContainer(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), 10);
		if (!result) {
			QLog.e("QfavFileBrowserActivity", 2, "error. can not create a fileviewer from FileBrowserManager");
			return false;
		}
		
		// 处理状态栏
		if (ImmersiveUtils.isSupporImmersive() == 1) {
		    // On immersive windows the top bar is padded by the status bar height so its content
		    // sits below the status bar.
		    RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topbar);
            topBar.setFitsSystemWindows(true);
            topBar.setPadding(0, ImmersiveUtils.getStatusBarHeight(this), 0, 0);
        }
		return true;
	}
	
	/**
	 * @return {@link R.id#file_browser_container}的View.
	 */
	public RelativeLayout getBrowserContainer() {
		// Only valid after initBrowser has called setContentView; before that findViewById finds
		// nothing.
		return (RelativeLayout) this.findViewById(R.id.file_browser_container);
	}
	
	private FileBrowserManager.IModelCreater createModelCreator(long id, long[] attachIds) {
		return new BrowserModelCreator(this, id, attachIds);
	}
	
	private void initViews() {
		
		this.rootContainer = (ViewGroup) this.findViewById(R.id.root_view);
		subtitleView = (TextView) this.findViewById(R.id.subtitle_text);
		titleView = (TextView) this.findViewById(R.id.title);
		shareButton = (ImageView) this.findViewById(R.id.ivTitleBtnRightImage);
		shareButton.setImageResource(R.drawable.qfav_share_button_bg_selector);
		// The button starts visible; updateShareButton below hides it again when there is no menu
		// data.
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		// The manager is still null here when initBrowser returned before creating it, i.e. with
		// no extras or no matching favorite.
		if (this.fileBrowserManager != null) {
	        titleView.setText(this.fileBrowserManager.getFileName());
	        this.updateShareButton();
		}
	}
	
    private void updateTitle() {
    	if (this.titleView != null) {
    		// Unlike initViews, this also fixes the title size at 19 dip; it is reached through
    		// updateTitleFor.
    		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
	        titleView.setText(this.fileBrowserManager.getFileName());
    	}
    }
    /*	Life Cycle for Activity */
    
    @Override
    public void onResume() {
        // The manager is resumed before the base class, and in onPause paused before it.
        if (this.fileBrowserManager != null) {
        	this.fileBrowserManager.onResume();
		}
        super.onResume();
    }
    
    @Override
    public void onPause() {
        if (this.fileBrowserManager != null) {
        	this.fileBrowserManager.onPause();
		}
        super.onPause();
        
    }
    
    @Override
    protected void onDestroy() {

        AppNetConnInfo.unregisterNetEventHandler(netEventHandler);
    	if (fileBrowserManager != null) {
    		this.fileBrowserManager.onDestroy();
		}
    	
        super.onDestroy();
    }

    public QQAppInterface getAppInterface() {
        // Always returns null; this activity supplies no QQAppInterface.
        return null;
    }


    public void postRefresh() {

        // Posting to the UI handler makes postRefresh callable from any thread while UiRefreshTask
        // runs on the main thread.
        Handler h = ThreadManager.getUIHandler();
        UiRefreshTask task = new UiRefreshTask(this);
        h.post(task);
    }

    public boolean isSelectionMode() {
        return false;
    }

    /** 更新页面上的分享按钮. */
    public void updateShareButton() {

        // Each call builds a new action sheet. Its title is the file name followed by the
        // formatted size in parentheses.
        ArrayList<HorizontalListViewAdapter.MenuData> data = this.fileBrowserManager.getMenuData();
        if (data != null && data.size() > 0) {
            shareButton.setVisibility(View.VISIBLE);

            actionSheetBuilder = new ShareActionSheetBuilder(this);
            actionSheetBuilder.setActionSheetTitle(this.fileBrowserManager.getFileName() + "(" + FileUtil.formatFileSize(this.fileBrowserManager.getFileSize()) + ")");
            actionSheetBuilder.setActionSheetItems(buildActionSheetItems(data));
            actionSheetBuilder.setItemClickListener(itemClickListener);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    public static List<ShareActionSheetBuilder.ActionSheetItem>[] buildActionSheetItems(ArrayList<HorizontalListViewAdapter.MenuData> datas) {
    	// Every MenuData becomes one item in a single group. Its menuId is copied into action, so
    	// the item click listener can tell which entry was chosen.
    	ArrayList<ShareActionSheetBuilder.ActionSheetItem> favItems = new ArrayList<ShareActionSheetBuilder.ActionSheetItem>();
    	for (int i = 0; i < datas.size(); i++) {
			HorizontalListViewAdapter.MenuData md = datas.get(i);
			ShareActionSheetBuilder.ActionSheetItem item = new ShareActionSheetBuilder.ActionSheetItem();
			item.icon = md.icon;
			item.label = md.title;
			item.iconNeedBg = true;
			item.action = md.menuId;
			item.reportId = "";
			favItems.add(item);
		}
        // Java cannot create a generic array, hence the raw ArrayList array holding the one group.
        return new ArrayList[]{favItems};
    }
    public void onProgressChanged(int progress) {
    }

    public int getBrowserItemCount() {
        // Requires fileBrowserManager to have been created.
        return fileBrowserManager.getItemCount();
    }
    public ForwardFileInfo getForwardFileInfo() {
        return null;
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTitleBtnRightImage:
			// 文件分享按钮. 显示分享的ActionSheet
			if (this.actionSheetBuilder != null) {
				this.actionSheetBuilder.show();
			}
			break;
		default:
			break;
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch the detector consumes returns true and never reaches the views; otherwise normal
        // dispatch runs.
        return gestureDetector != null && gestureDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

	/**
	 * 构建启动到{@link QfavFileBrowserActivity} 的Intent.
	 * @param app the QfavAppInterface.
	 * @param activity 当前的Activity.
	 * @param favoriteId 收藏项id.
	 * @param fid fileId.
	 * @return 返回的Intent 如果参数错误，则返回 null.<br>
	 */
	public static Intent buildBrowserIntent(QfavAppInterface app, Activity activity, long favoriteId, String fid) {

		// Returns null when the favorite is unknown, fid is empty, the favorite has no file list,
		// or no listed file matches fid.
		Intent intent = null;
		FavoriteData data = app.getFavoriteService().getAt(favoriteId, false);
		if (data == null) {
		    return null;
		}
		if (TextUtils.isEmpty(fid)) {
			return null;
		}
		
		List<VelneliaCommonMessage.FileInfo> finfos = data.getFileInfo();
		if (finfos != null ) {
			Iterator<VelneliaCommonMessage.FileInfo> iter = finfos.iterator();
			boolean hasFid = false;
			while (iter.hasNext()) {
				VelneliaCommonMessage.FileInfo info = iter.next();
				// The match ignores case, so "AB12" matches a stored "ab12".
				if (fid.equalsIgnoreCase(info.fid.get())) {
					hasFid = true;
					break;
				}
			}
			if (!hasFid) {
				return null;
			}
			
			//build the intent
			intent = new Intent(activity, QfavFileBrowserActivity.class);
            // Only "lId" and "fid" of these extras are read back in onCreate/initBrowser.
            intent.putExtra("sUin", data.mAuthorStrId);
            intent.putExtra("lId", data.getId());
            intent.putExtra("sUuid", data.mUuid);
            intent.putExtra("lCollectTime", data.mModifyTime);
			intent.putExtra("fid", fid);
			return intent;
		}else {
			return null;
		}
	}
	
	/**
	 * @param activity the activity
	 * @return {@link #fileBrowserManager}
	 */
	public static FileBrowserManager getFileBrowserManager(QfavFileBrowserActivity activity) {

		// These static accessors let collaborator classes that are given the activity read and
		// change its private state.
		return activity.fileBrowserManager;
	}
	
	/**
	 * @param activity the activity
	 * @return {@link #actionSheetBuilder}
	 */
	public static ShareActionSheetBuilder getActionSheetBuilder(QfavFileBrowserActivity activity) {

		return activity.actionSheetBuilder;
	}
	
	/**
	 * @param activity the activity
	 * @return {@link #fileId}
	 */
	public static String getFileId(QfavFileBrowserActivity activity) {

		return activity.fileId;
	}
	
	/**
	 * @param activity the activity
	 * @see #updateTitle()
	 */
	public static void updateTitleFor(QfavFileBrowserActivity activity) {

		activity.updateTitle();
	}
	
	/**
	 * @param activity the activity
	 * @return {@link #isResume()}
	 */
	public static boolean isBaseReady(QfavFileBrowserActivity activity) {

		// Delegates to isResume() of the base activity.
		return activity.isResume();
	}
	
	/**
	 * @param activity the activity
	 * @param loaded the new value of {@link #loaded}
	 * @return the given value.
	 */
	public static boolean setLoaded(QfavFileBrowserActivity activity, boolean loaded) {

		activity.loaded = loaded;
		// Returns the value it stored so a caller can use the assignment inline.
		return loaded;
	}
	
	/**
	 * @param activity the activity
	 * @return {@link #loaded}.
	 */
	public static boolean isLoaded(QfavFileBrowserActivity activity) {

		return activity.loaded;
	}
}
