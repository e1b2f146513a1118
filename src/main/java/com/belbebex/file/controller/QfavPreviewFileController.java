/*
 * Shows a favorited file and offers an online preview, a download, or ways to open it. create
 * loads the favorite by the bundle's "lId", hands it to a QfavFilePreviewUrlWorker, and then
 * initUI picks the UI from where the file is: on disk, in a temp file, or mid-download. The view
 * reaches the worker through mProxyAgent: request() starts the fetch, and the getters read the
 * worker's PreviewContext. The worker reports back through mPreviewWorkerCallback, which passes
 * the error code to the view. The listener and adapter let the shared file viewer redraw bars,
 * read the file name, size and path, and switch to the default controller.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.QfavFileConfigMgr;
import com.belbebex.file.view.FileViewAdapter4Qfav;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavPreviewFileView;
import com.belbebex.file.view.QfavPreviewFileView.IControlProxyAgent;
import com.belbebex.file.view.QfavSimpleFileView.SimpleFileViewData;
import com.belbebex.file.worker.QfavFileDownloadWorker.DownloadContext;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker.Callback;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker.PreviewContext;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

/**
 * Extends the simple file controller, replacing its view with a preview view and adding
 * preview-specific action buttons.
 */
public class QfavPreviewFileController extends QfavSimpleFileViewController {
    
    public static final int ACTION_TYPE_DOWNLOAD           = 1;
    
    public final int ACTION_TYPE_OPEN_WITH_QQBROWSER       = 3;
    public final int ACTION_TYPE_OPEN_WITH_OTHER_APP       = 4;
    
    private QfavPreviewFileView mView = null;
    
    private QfavFilePreviewUrlWorker mPreviewUrlWorker = null;
    
    /**
     * Callbacks from the file viewer; they all act on mView, so they only work while the view
     * exists.
     */
    private IFileViewListener mListener4Qfav;
    
    /**
     * Feeds the file viewer the favorite's source file name and size, and the local path once one
     * is set.
     */
    private IFileViewerAdapter mAdapter4Qfav;
    
    /**
     * 获取预览转换内容的worker的返回值回调
     */
    private Callback mPreviewWorkerCallback = null;

    /**
     * 代理机制，预览View获得参数之后会回调到这里
     */
    private IControlProxyAgent mProxyAgent = null;
    
    public QfavPreviewFileController(Activity activity, QfavAppInterface app) {
        super(activity, app);
        mView = null;
        mPreviewUrlWorker = null;
        
        mListener4Qfav = new FileViewListener4Qfav() {

            @Override
            public void onFullScreen(boolean isFSon) {
                // Both bars show only outside full screen: isFSon true hides the title and bottom
                // bars, false shows both.
                SimpleFileViewData vData = (SimpleFileViewData)mView.getViewData();
                vData.showTitleBar = !isFSon;
                vData.showBottomBar = vData.showTitleBar;
                mView.update();
            }

            @Override
            public void onRefreshTitleBar() {
                SimpleFileViewData vData = (SimpleFileViewData)mView.getViewData();
                vData.titleBarText = mAdapter4Qfav.getFileName();
                mView.update();
            }
            
            @Override
            public void onAdapterChanged() {
                // Fired when the viewer's adapter changes; the preview gives way to the default
                // controller.
                changeToDefaultController();
            }

            @Override
            public int getFooterHeight() {
                return mView.getFooterHeight();
            }
        };
        
        mAdapter4Qfav = new FileViewAdapter4Qfav() {
            @Override
            public String getFileName() {
                return getData().getCollectionSummary().file_summary.src_file_info.name.get();
            }

            @Override
            public long getFileSize() {
                return getData().getCollectionSummary().file_summary.src_file_info.size.get();
            }

            @Override
            public String getFilePath() {
                // Empty until initUI or a finished download sets the local path.
                return getFileLocalPath();
            }
        };
        
        mProxyAgent = new IControlProxyAgent() {
            @Override
            public void request() {
                // The view calls this once it needs preview parameters; the result arrives later
                // in mPreviewWorkerCallback.
                mPreviewUrlWorker.fetchPreviewUrl();
            }
            
            @Override
            public String getUrl() {
                // The getters below read the worker's current context, so they are meaningful only
                // after onContextUpdate has reported.
                String fileName = getData().getCollectionSummary().file_summary.src_file_info.name.get();
                PreviewContext pc = mPreviewUrlWorker.getContext();
                
                String pageInterface = QfavFileConfigMgr.getOnlinePreviewPageInterface(fileName);
                // The page name depends on the file name, so different file kinds load different
                // previewer pages on the same host and port.
                return "http://" + pc.host + ":" + pc.port + "/ftn_doc_previewer/"
                        + pageInterface;
            }
            
            @Override
            public String getJavascript() {
                String getFileType = QfavFileConfigMgr.getOnlinePreviewFileType(
                        getData().getCollectionSummary().file_summary.src_file_info.name.get());
                PreviewContext pc = mPreviewUrlWorker.getContext();
                // Builds a call to the page's init function with host, port, key and file type,
                // each quoted as a string literal.
                return "javascript:init('"
                        + pc.host + "','" 
                        + pc.port + "','" 
                        + pc.key  + "','"
                        + getFileType + "')";
            }
            
            @Override
            public String getHost() {
                PreviewContext pc = mPreviewUrlWorker.getContext();
                return pc.host;
            }

            @Override
            public String getKey() {
                PreviewContext pc = mPreviewUrlWorker.getContext();
                return pc.key;
            }

            @Override
            public int getPort() {
                PreviewContext pc = mPreviewUrlWorker.getContext();
                return pc.port;
            }

            @Override
            public int getFileType() {
                String fileName = getData().getCollectionSummary().file_summary.src_file_info.name.get();
                String iStrRet = QfavFileConfigMgr.getOnlinePreviewFileType(fileName);
                if (QLog.isColorLevel()) {
                    QLog.i("QfavSimpleFileViewController", 2, "fileName[" + fileName + "],getFileType[" + iStrRet + "]");
                }
                // The configured type string must be a decimal integer, since Integer.parseInt
                // throws NumberFormatException otherwise.
                return Integer.parseInt(iStrRet);
            }
        };
        
        mPreviewWorkerCallback = new Callback() {
            @Override
            public void onContextUpdate(PreviewContext context) {
                String errTips = "";
                String errCodeLog = "";
                
                // An error code of 0 means success, and the view then gets empty log and tip
                // strings; any other code gets a localized tip and a log line with the uuid,
                // result and code.
                if (0L != context.errCode) {
                    errTips = mActivity.getString(2131693184);
                    errCodeLog = "qfav.preview id[" + context.favoriteData.mUuid + "]'s result is " 
                                + context.result + " and errcode is " + context.errCode + ".";
                }
                mView.setRequestResult(context.errCode, errCodeLog, errTips);
            }
        };
        
        mPreviewUrlWorker = new QfavFilePreviewUrlWorker(app);
    }

    @Override
    public boolean create(Bundle data, View attachView) {
        // A missing "lId" reads as -1; if no favorite matches, create returns false and sets
        // nothing up.
        long id = data.getLong("lId", -1L);
        FavoriteData fd = mAppInterface.getFavoriteService().getAt(id, false);
        if (null == fd) {
            return false;
        }
        setData(fd);
        
        //设置预览的fd
        mPreviewUrlWorker.setPreviewData(fd, mPreviewWorkerCallback);
        
        super.create(data, attachView);
        // initUI reads mView, so the view must already exist from getView before this call.
        initUI();
        return true;
    }

    @Override
    public boolean isSupportUnspecifiedOrien() {
        return FavoriteFileUtil.isPreviewSupportUnspecifiedOrien();
    }
    
    @Override
    public boolean isSupportGestureDetect() {
        // Reads mView, so this is valid only after getView has built the view.
        return mView.getWarpContext();
    }
    
    @Override
    public Object getView() {
        // The view is built once and then reused; later calls return the same instance.
        if (null == mView) {
        	//填充并创建view
            mView = new QfavPreviewFileView(mActivity);
            
            //设置代理机制
            mView.setProxyAgent(mProxyAgent);
            
            //把controller的代理设置到view中
            mView.setAdapter(mAdapter4Qfav);
            mView.setListener(mListener4Qfav);
            
            //如果界面已经显示了，那么就直接attach上去
            if (null == mUIAttachView) {
                // With no attach view yet, the view creates itself; otherwise it attaches to the
                // existing one.
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }
        return mView;
    }
    
    @Override
    public void destroy() {
        // The view is destroyed before the worker, and the base class is cleaned up last.
        mView.destroy();
        mView = null;
        mAdapter4Qfav = null;
        mListener4Qfav = null;
        mProxyAgent = null;
        mPreviewWorkerCallback = null;
        mPreviewUrlWorker.destroy();
        mPreviewUrlWorker = null;
        super.destroy();
    }
    
    /**
     * 设置为默认的显示ui
     */
    @Override
    public void setDefaultUI(boolean bFileExistLocal) {
        /** 构造需要显示的内容 */
        SimpleFileViewData viewData = (SimpleFileViewData)mView.getViewData();
        
        String titleText1 = null;

        titleText1 = LanguageUtils.getRString(bFileExistLocal ? 2131692391
                : 2131692366);
        long fileSize = getData().getCollectionSummary().file_summary.src_file_info.size.get();
        // When the file is not local, the label gets the formatted source size appended; when a
        // temp copy exists it stays the plain string.
        titleText1 = bFileExistLocal ? titleText1 : (titleText1 + this.formatSize(fileSize));
        
        viewData.showActionBarDefaultLayout = true;
        
        // 重置actionbar按钮集合
        this.resetActionBarButton();

        // The download button is the only action in this layout.
        this.addActionBar2ActionBar(titleText1, ACTION_TYPE_DOWNLOAD);
        
        // 需要访问网络的情况下，是没有第二个按钮的
        viewData.actionBarButton2Tag = null;
        
        mView.update();
    }
    
    @Override
    public void setSuccUI() {
        // If the observer accepts the creation bundle as a controller change, no success UI is
        // built here.
        if (mObserver.controllerChangeQuery(mCreateDataBundle)) {
            return;
        }
        
        final String fileAbsPath = getFileLocalPath();
        
        //显示actionbar
        SimpleFileViewData viewData = (SimpleFileViewData)mView.getViewData();
        viewData.showActionBarDefaultLayout = true;
        // 重置actionbar按钮集合
        this.resetActionBarButton();
        this.addActionBar2ActionBar(LanguageUtils.getRString(2131692382), ACTION_TYPE_OPEN_WITH_OTHER_APP);
        
        // The ACTION_TYPE_OPEN_WITH_QQBROWSER button appears only for files that
        // FavoriteFileUtil.isQQBrowserFile accepts.
        if (FavoriteFileUtil.isQQBrowserFile(fileAbsPath)) {
            this.addActionBar2ActionBar(LanguageUtils.getRString(2131693823), ACTION_TYPE_OPEN_WITH_QQBROWSER);
        }
        // Action type 6 is added after the open actions, so it always comes last.
        addActionBar2ActionBar(LanguageUtils.getRString(2131697220),
                6);

        mView.update();
    }
    
  @Override
    protected void initUI() {
        SimpleFileViewData vData = (SimpleFileViewData)mView.getViewData();
        FavoriteData fd = getData();
        vData.titleBarText = fd.getCollectionSummary().file_summary.src_file_info.name.get();
        
        //检测文件是否已经在本地了
        String fileLocalPath = FavoriteFileUtil.findFileSrcPath(fd);
        // A source path already on disk skips any download and goes straight to the open actions.
        if (!TextUtils.isEmpty(fileLocalPath)) {
            setFileLocalPath(fileLocalPath);
            setSuccUI();
            return;
        }
        
        DownloadContext dc = mAppInterface.getFileManager().getDownloadContext(fd.getId(), 0);
        // No download context, or state 0, means no download is in progress.
        if (null == dc || 0 == dc.state) {
            //检测是否在临时目录中
            String fceTmpPath = FavoriteFileUtil.getFileDownloadTmpPath(fd.mUuid, 0);
            // An existing temp file makes setDefaultUI use its local label, without the size.
            setDefaultUI(new File(fceTmpPath).exists());
            
            //检测文件大小，3M以下的自动下载
            long fileSize = fd.getCollectionSummary().file_summary.src_file_info.size.get();
            // Auto-download needs the size to be at most SIZE_AUTO_DOWNLOAD and
            // FileManagerUtil.b() to return false; posting to mHandler runs it after initUI
            // returns.
            if ((fileSize <= SIZE_AUTO_DOWNLOAD) && !FileManagerUtil.b()) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        doActionDownloadSrcFile();
                    }
                });
            }
        } else {
            // State 10 gets the default UI as if the file were local; any other state shows
            // progress from the downloaded and total sizes.
            if (10 == dc.state) {
                setDefaultUI(true);
            } else {
                setTransUI(dc.downloadSize, dc.fileSize);
            }
        }
    }
  
    /**
     * Asks the outer screen to switch to controller type 0 and removes the preview web view.
     */
    private void changeToDefaultController() {
        //通知外面切换为默认的controller
        mCreateDataBundle.putInt("controllerType", 0);
        mObserver.controllerChangeQuery(mCreateDataBundle);
        
        //销毁预览webview
        mView.destroyPreviewView();
    }
    
}
