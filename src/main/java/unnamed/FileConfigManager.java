/*
 * Returns configuration strings by key from a lazily created singleton with an in-memory cache.
 * getConfig answers from the cache first, then asks the remote proxy with call code 4, and falls
 * back to ByteUtil.getDefaultConfig only when that remote call itself fails. Each static getter
 * builds a key, some of them from a file name's extension, and goes through getConfig.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;

import java.util.HashMap;

//返回获取到的配置信息行为处理类
public class FileConfigManager {
	public static final String TAG = "QfavFileConfigMgr";
	private static FileConfigManager instance = null;
	/**
	 * Holds only non-empty remote values, so a key whose remote value was empty is asked for again
	 * on every call.
	 */
	private HashMap cache = new HashMap();

	private FileConfigManager() {
	}

	/**
	 * The instance is created on the first call, and the null check is repeated inside the class
	 * lock.
	 */
	public static FileConfigManager getInstance() {
		if (instance == null) {
			synchronized (FileConfigManager.class) {
				if (instance == null) {
					instance = new FileConfigManager();
				}
			}
		}
		return instance;
	}

	public String getConfig(String key) {
		if (this.cache.containsKey(key)) {
			return ((String) this.cache.get(key));
		}
		// If the remote call succeeds but returns an empty value, nothing is cached, and this
		// returns cache.get, which is null rather than the default. For example, a key whose
		// remote value is "" yields null.
		if (!this.loadRemoteConfig(key)) { // get default cfg
			return ByteUtil.getDefaultConfig(key);
		}
		return ((String) this.cache.get(key));
	}

	private boolean loadRemoteConfig(String key) {
		Bundle data = new Bundle();
		data.putString("configKey", key);
		// The request carries configKey, and the answer is read back from the same Bundle under
		// configInfo.
		if (((QfavAppInterface) BaseApplicationImpl.a().a())
				.getQQRemoteProxy().call(4, data)) {
			String val = data.getString("configInfo");
			if (!TextUtils.isEmpty(((CharSequence) (val)))) {
				this.cache.put(key, val);
			}
			return true;
		}
		return false;
	}

	public static String getMusicFormatSupport() {
		return getInstance()
				.getConfig("OfflineConfigOpenForQQMusicFormatSupport");
	}

	public static String getMusicSupportVersion() {
		return getInstance().getConfig(
				"OfflineConfigOpenForQQMusicSupportVersion");
	}

	public static String getBrowseFunctionalSwitch() {
		return getInstance().getConfig(
				"OfflineConfigOpenForQQBrowseFunctionalSwitch");
	}

	public static String getMusicFunctionalSwitch() {
		return getInstance().getConfig(
				"OfflineConfigOpenForQQMusicFunctionalSwitch");
	}

	public static String getAutoPreviewSwitch() {
		return getInstance().getConfig(
				"OnlinePreViewAutoPreviewFunctionSwitch");
	}

	public static String getRotateScreenSwitch() {
		return getInstance().getConfig(
				"OnlinePreViewRotateScreenFunctionalSwitch");
	}

	public static String getPreviewMaxSize(String fileName) {
		// The key is built from the extension with its dots removed; for an extension of ".pdf"
		// the key is OnlinePreViewpdfFileMaxSize.
		String key = "OnlinePreView"
				+ FileNameUtil.getExtension(fileName).replace(
						".", "") + "FileMaxSize";
		return getInstance().getConfig(key);
	}

	public static String getAutoPreview3GMaxSize() {
		return getInstance().getConfig(
				"OnlinePreViewAutoPreview3GMaxSize");
	}

	public static String getAutoPreviewWiFiMaxSize() {
		return getInstance().getConfig(
				"OnlinePreViewAutoPreviewWiFiMaxSize");
	}

	public static String getPreviewMode(String fileName) {
		String key = "OnlinePreView"
				+ FileNameUtil.getExtension(fileName).replace(
						".", "") + "PreviewMode";
		return getInstance().getConfig(key);
	}

	public static String getInterfacePage(String fileName) {
		String key = "OnlinePreView"
				+ FileNameUtil.getExtension(fileName).replace(
						".", "") + "InterfacePage";
		return getInstance().getConfig(key);
	}

	public static String getPreviewFileType(String fileName) {
		String key = "OnlinePreView"
				+ FileNameUtil.getExtension(fileName).replace(
						".", "") + "FileType";
		return getInstance().getConfig(key);
	}
}
