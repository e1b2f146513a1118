/*
 * Base for the file-preview controllers: it keeps the creation bundle, a view taken over from the
 * previous controller, and the host activity and app, and it gives default lifecycle and gesture
 * behaviour. The hosting activity sets the observer and proxy, then calls create, then forwards
 * lifecycle events, and last calls destroy.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belbebex.QfavAppInterface;

public abstract class QfavBaseFileViewController {

	/**
	 * 3 MiB = 3145728 bytes; subclasses compare file sizes against it.
	 */
	public static final int SIZE_AUTO_DOWNLOAD = 1024 * 1024 * 3;

	protected QfavAppInterface mAppInterface = null;
	protected Activity mActivity = null;
	protected Activity mProxyActivity = null;
	protected Bundle mCreateDataBundle = null;

	protected View mUIAttachView = null;
	protected ControllerObserver mObserver = null;
	
	public QfavBaseFileViewController(Activity activity, QfavAppInterface appInterface) {
		super();
		mActivity = activity;
		mAppInterface = appInterface;
	}
	
	/**
	 * Subclasses call this to save the bundle, which onConnectionChange later checks to see
	 * whether the controller has been created.
	 */
	public boolean create(Bundle dataBundle, View uiAttachView) {
		// 保存创建参数
		mCreateDataBundle = dataBundle;
		mUIAttachView = uiAttachView;
		return true;
	}
	
	public abstract View detachView();
	
	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * After destroy, getActivity returns null; subclasses clear their own views before calling
	 * this.
	 */
	public void destroy() {
		mActivity = null;
		mProxyActivity = null;
		mAppInterface = null;
	}

	public boolean isSupportGestureDetect() {
		return false;
	}
	
	public boolean isSupportUnspecifiedOrien() {
		return true;
	}
	
	public void doOnActivityPause() {}
	public void doOnActivityResume() {}
	public void doOnActivityConfigurationChanged(Configuration newConfig) {}
	public void doOnActivityDestroy() {}
	
	/**
	 * A network change before create is ignored, because initUI needs the saved data.
	 */
	public void onConnectionChange() {
		if (mCreateDataBundle != null) {
			initUI();
		}
	}
	
	/**
	 * Picks the unit by size: from 104858 bytes (0.1 MiB rounded up) in M, from 103 bytes in K,
	 * otherwise in bytes.
	 */
	public static String formatSize(long fileSize) {
		if (fileSize >= 0.1 * 1024 * 1024) {// 不小于0.1M，显示单位为M的大小信息
			// Shifting by 13 divides by 8192 and the later /128 completes the division by 1048576:
			// 5242880 >> 13 = 640, and 640 / 128 gives "(5.0M)".
			long scaledFileSize = fileSize >> 13; // 右移13位再除以128，即以M为单位
			return String.format("(%.1fM)", scaledFileSize / 128.0f);
		} else if (fileSize >= 0.1 * 1024) {// 不小于0.1K，显示单位是K的大小信息
			// 2048 >> 3 = 256, and 256 / 128 gives "(2.0K)"; the shift truncates, so 2055 also
			// gives "(2.0K)".
			long scaledFileSize = fileSize >> 3; // 右移3位再除以128，即以K为单位
			return String.format("(%.1fK)", scaledFileSize / 128.0f);
		} else {// 显示为单位是B的大小信息，即为原始大小信息
			return String.format("(%dB)", fileSize);
		}
	}

	/**
	 * 初始化ui
	 */
	protected void initUI() {}
	
	public void setProxyActivity(Activity activity) {
		mProxyActivity = activity;
	}
	

	public void setObserver(ControllerObserver observer) {
		mObserver = observer;
	}

	/**
	 * 控制器切换观察者
	 */
	public interface ControllerObserver {
		/**
		 * 是否切换控制器
		 * @param dataBundle 创建参数
		 * @return true 切换控制器， false 不需要切换
		 */
		public boolean controllerChangeQuery(Bundle dataBundle);
	}
}
