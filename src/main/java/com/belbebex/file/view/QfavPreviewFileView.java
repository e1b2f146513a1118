/*
 * Shows an online preview of a file through a PreviewingOfflineFileViewBase subclass, placed in
 * the content area above the inherited action bar. The caller supplies an IControlProxyAgent. The
 * inner view's control proxy reads host, key, URL, script, port and file type from that agent each
 * time it is asked. It then builds the javascript strings the preview page receives. Both create
 * and attach install the viewer. destroy finishes the inner view and drops it before the base
 * teardown.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.tencent.mobileqq.filemanager.fileviewer.FileView.PreviewingOfflineFileViewBase;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件在线预览查看。
 * 
 */
public class QfavPreviewFileView extends QfavSimpleFileView {
    // 可以在线预览的view
    private PreviewFileView mPreviewView = null;
    
    public QfavPreviewFileView(Activity activity) {
        super(activity);
        mPreviewView = new PreviewFileView(activity);
    }
    
    public void setProxyAgent(IControlProxyAgent ca) {
        // The proxy reads the agent only when one of its methods runs, so the agent must be set
        // before the preview issues a request.
        mPreviewView.setAgent(ca);
    }

    public void setAdapter(IFileViewerAdapter adapter) {
        mPreviewView.setAdapter(adapter);
    }

    public void setListener(IFileViewListener listener) {
        mPreviewView.setOnFileViewListener(listener);
    }

    public void setRequestResult(long reqId, String domain, String key) {
        if(mPreviewView != null)
        {
            mPreviewView.setRequestResult(reqId, domain, key);
        }
    }
    
    public void destroyPreviewView()
    {
        // The null check lets this run more than once; later calls do nothing.
        if(mPreviewView != null)
        {
            mPreviewView.doOnFinish();
            // After this the inner view is gone, so setAdapter, setListener, setProxyAgent and
            // getWarpContext belong before destroy.
            mPreviewView = null;
        }
    }
    
    @Override
    public void create() {
        super.create();
        initPreviewView();
    }

    @Override
    public void attach(View container) {
        super.attach(container);
        initPreviewView();
    }

    // 初始化预览view
    private void initPreviewView() {

        // Only on API level 16, the container's layer type is set to none before the viewer is
        // added.
        if (Build.VERSION.SDK_INT == 16) {
            removeLayerType();
        }
        setContentView(mPreviewView.getViewer(mUIContentViewContainer));
    }

    private void removeLayerType() {
        mUIContentViewContainer.setLayerType(View.LAYER_TYPE_NONE, null);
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

    public boolean getWarpContext() {
        return mPreviewView.getWarpContext();
    }
    
    public int getFooterHeight() {
    	if (mUIBottomBar != null) {
			return mUIBottomBar.getHeight();
		} else {
			return 0;
		}
    }

    public class PreviewFileView extends PreviewingOfflineFileViewBase {
        private IControlProxyAgent mProxyAgent = null;
        public PreviewFileView(Activity activity) {
            super(activity);
        }
        
        public  void doOnFinish()
        {
            super.doOnFinish();
            // Both proxy references are cleared after the base finish, so no proxy method may run
            // after this.
            mControlProxy = null;
            mProxyAgent = null;
        }
        
        /**
         * Each method reads mProxyAgent at call time, so the agent passed to setAgent later is the
         * one used.
         */
        private IControllProxyInterface mControlProxy = new IControllProxyInterface() {
            public void sendPreviewRequest() {
                mProxyAgent.request();
            }
            public String getDownloadDomain() {
                return mProxyAgent.getHost();
            }
            public String getDownloadKey() {
                return mProxyAgent.getKey();
            }
            public String getPreviewUrl() {
                return mProxyAgent.getUrl();
            }
            public String getJsString() {
                return mProxyAgent.getJavascript();
            }
            public String getInitString() {
                // The four entries are passed through FileManagerUtil.a, and the result becomes
                // the second argument of qpreview.onClientResponse('init', ...). The domain entry
                // comes from getDownloadDomain, which returns the agent's host.
                Map map = new HashMap();
                map.put("domain", getDownloadDomain());
                map.put("fileType", mProxyAgent.getFileType());
                map.put("port", mProxyAgent.getPort());
                map.put("downloadkey", mProxyAgent.getKey());
                
                String initString = "javascript:qpreview.onClientResponse('init'," + FileManagerUtil.a(map) + ")";
                if(QLog.isColorLevel())
                {
                	QLog.i("QfavPreviewFileView<FileAssistant>", 2, "getInitString:" + initString);
                }
                
                return initString;
            }
            public String getAddMoreString()
            {
            	// The logged string matches the returned literal and is built only when
            	// color-level logging is on.
            	if(QLog.isColorLevel())
            	{
            		String addMoreString = "javascript:qpreview.onClientResponse('addMorePage',{})";
            		QLog.i("QfavPreviewFileView<FileAssistant>", 2, "getAddMoreString:" + addMoreString);
            	}
            	
                return "javascript:qpreview.onClientResponse('addMorePage',{})";
            }
            public int getPreviewSourceType() {
                // A fixed source type that this proxy reports to the base view.
                return 4;
            }
            public void initFMObserver()
            {
                
            }
            public void removeFMObserver()
            {
                
            }
        };
        public IControllProxyInterface getControllProxy() {
            return mControlProxy;
        }
        public void setRequestResult(long reqId, String domain, String key) {
        }
        public void setAgent(IControlProxyAgent ca) {
            mProxyAgent = ca;
        }
        @Override
        public boolean getWarpContext() {
            return super.getWarpContext();
        }
        public void setFullScreenFlag() {
            // mbFullScreen is inherited from the base view; this method only sets it and never
            // clears it.
            mbFullScreen = true;
        }
        public boolean getOrientation() {
            return true;
        }
    }
    
    /**
     * Supplies everything the control proxy reads. request starts a preview request, and the
     * getters give the values put into the init string plus the URL and script handed to the base
     * view.
     */
    public interface IControlProxyAgent {
        public void request();
        public String getHost();
        public String getKey();
        public String getUrl();
        public String getJavascript();
        public int getPort();
        public int getFileType();
    }
}
