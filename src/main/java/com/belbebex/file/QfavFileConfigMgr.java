/*
 * Resolves string configuration values by key through one lazily created shared instance.
 * getConfig looks first in an in-memory cache, then asks a remote proxy and caches any non-empty
 * answer, and last falls back to FileManagerUtil.c. The static getters only build a key, either
 * fixed or derived from a file name, and pass it to getConfig.
 */
package com.belbebex.file;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;

import java.util.HashMap;

public class QfavFileConfigMgr {
	public static final String LOG_TAG = "QfavFileConfigMgr";
	/**
	 * Holds only values the remote query returned non-empty; fallback results are never stored, so
	 * a key the remote side cannot answer goes remote again on every call.
	 */
	private HashMap<String, String> mConfigMap;
	private static QfavFileConfigMgr mInstance;
	
	private QfavFileConfigMgr() {
		mConfigMap = new HashMap<String, String>();
	}
	
	/**
	 * Checks for null twice, once outside the class lock and once inside it, so two threads racing
	 * on first use do not both construct an instance.
	 */
	public static QfavFileConfigMgr getInstance() {
		if (mInstance == null) {
			synchronized (QfavFileConfigMgr.class) {
				if (mInstance == null) {
					mInstance = new QfavFileConfigMgr();
				}
			} 
		}
		
		return mInstance;
	}

	/**
	 * Lookup order is cache, then remote query (which fills the cache on success), then the
	 * fallback; only the first two paths read mConfigMap.
	 */
	public String getConfig(String configKey) {
		if (mConfigMap.containsKey(configKey)) {
			return mConfigMap.get(configKey);
		} else if (queryFMConfig(configKey)){
			return mConfigMap.get(configKey);
		} else {
			return FileManagerUtil.c(configKey);
		}
	}
	
	/**
	 * The key goes out in a Bundle and the answer is read back from "configInfo" in that same
	 * Bundle; this returns true only when the call reports success and the answer is non-empty.
	 */
	private boolean queryFMConfig(String configKey) {
		Bundle paramsBundle = new Bundle();
		paramsBundle.putString("configKey", configKey);
		// Requires the application runtime to be a QfavAppInterface, otherwise the cast throws
		// ClassCastException.
		boolean returnValue = ((QfavAppInterface)BaseApplicationImpl.getApplication().getRuntime())
				.getQQRemoteProxy().call(4,
						paramsBundle);
		if (returnValue) {
			String configInfo = paramsBundle.getString("configInfo");
			if (!TextUtils.isEmpty(configInfo)) {
				mConfigMap.put(configKey, configInfo);
				return true;
			}
		}
		
		return false;
	}
	
	public static String getQQMusicSupportFormat() {
		return getInstance().getConfig("OfflineConfigOpenForQQMusicFormatSupport");
	}
	
	public static String getQQMusicSupportVersion() {
		return getInstance().getConfig("OfflineConfigOpenForQQMusicSupportVersion");
	}
	
	public static String getQQBrowserSwitch() {
		return getInstance().getConfig("OfflineConfigOpenForQQBrowseFunctionalSwitch");
	}
	
	public static String getQQMusicSwitch() {
		return getInstance().getConfig("OfflineConfigOpenForQQMusicFunctionalSwitch");
	}
	
	/**
	 * 是否提供在线预览功能
	 */
	public static String getOnlinePreviewSwitch() {
		return getInstance().getConfig("OnlinePreViewAutoPreviewFunctionSwitch");
	}
	
	/**
	 * 预览过程中是否提供屏幕方向切换功能
	 */
	public static String getOnlinePreviewOrienSwitch() {
		return getInstance().getConfig("OnlinePreViewRotateScreenFunctionalSwitch");
	}
	
	public static String getOnlinePreviewMaxSize(String fileName) { 
		// The key embeds whatever FileUtil.e returns for fileName with every '.' removed, e.g. a
		// result "a.b" gives "OnlinePreViewabFileMaxSize".
		String key = "OnlinePreView" + FileUtil.e(fileName).replace(".", "") + "FileMaxSize";
		return getInstance().getConfig(key);
	}
	
	public static String getAutoOnlinePreviewMaxSizeFor3G() {
		return getInstance().getConfig("OnlinePreViewAutoPreview3GMaxSize");
	}
	
	public static String getAutoOnlinePreviewMaxSizeForWifi() {
		return getInstance().getConfig("OnlinePreViewAutoPreviewWiFiMaxSize");
	}
	
	public static String getOnlinePreviewMode(String fileName) {
		String key = "OnlinePreView" + FileUtil.e(fileName).replace(".", "") + "PreviewMode";
		return getInstance().getConfig(key);
	}
	
	public static String getOnlinePreviewPageInterface(String fileName) {
		String key = "OnlinePreView" + FileUtil.e(fileName).replace(".", "") + "InterfacePage";
		return getInstance().getConfig(key);
	}
	
	public static String getOnlinePreviewFileType(String fileName) {
		String key = "OnlinePreView" + FileUtil.e(fileName).replace(".", "") + "FileType";
		return getInstance().getConfig(key);
	}
	
}
