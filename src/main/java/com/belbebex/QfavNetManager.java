/*
 * Turns network transition callbacks into pairs of NET_* types and passes them to registered
 * listeners on the main thread. The constructor registers mNetInfoHandler against the app's
 * Application, and each transition method calls notifyNetChanged with its old and new type.
 * notifyNetChanged reposts itself to the main looper when called from another thread, then loops
 * over mNetChangedListeners.
 */
package com.belbebex;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * qfav网络状态管理器
 */
public class QfavNetManager {
	/**
	 * 网络未连接
	 */
	public final static int NET_NONE = -1;
	/**
	 * 移动网络，包括：cell、wap使用3G网络
	 */
	public final static int NET_MOBILE = 0;
	/**
	 * wifi网络
	 */
	public final static int NET_WIFI = 1;

	/**
	 * 网络状态改变的回调监听接口
	 */
	public interface NetChangedListener {

		/**
		 * 网络状态改变回调
		 * 
		 * @param oldNetType
		 *            : NET_MOBILE、NET_WIFI、NET_NONE
		 * @param newNetType
		 *            NET_MOBILE、NET_WIFI、NET_NONE
		 */
		void onNetChanged(int oldNetType, int newNetType);

	}

	/**
	 * 网络状态通知的handler
	 */
	private INetInfoHandler mNetInfoHandler = new INetInfoHandler() {
		// Each transition maps to one fixed old/new pair; the apn argument is not passed on.
		public void onNetWifi2None() {
			notifyNetChanged(NET_WIFI, NET_NONE);
		}

		public void onNetWifi2Mobile(String apn) {
			notifyNetChanged(NET_WIFI, NET_MOBILE);
		}

		public void onNetNone2Wifi(String apn) {
			notifyNetChanged(NET_NONE, NET_WIFI);
		}

		public void onNetNone2Mobile(String apn) {
			notifyNetChanged(NET_NONE, NET_MOBILE);
		}

		public void onNetMobile2Wifi(String apn) {
			notifyNetChanged(NET_MOBILE, NET_WIFI);
		}

		public void onNetMobile2None() {
			notifyNetChanged(NET_MOBILE, NET_NONE);
		}
	};

	/**
	 * qfav app接口
	 */
	private QfavAppInterface mQfavAppInterface;

	/**
	 * 网络监听列表
	 */
	private List<NetChangedListener> mNetChangedListeners;

	/**
	 * constructor
	 * 
	 * @param appInterface
	 */
	public QfavNetManager(QfavAppInterface appInterface) {
		mQfavAppInterface = appInterface;
		mNetChangedListeners = new ArrayList<NetChangedListener>();
		AppNetConnInfo.registerConnectionChangeReceiver(mQfavAppInterface.getApplication(), mNetInfoHandler);
	}

	/**
	 * 注册网络监听器
	 * 
	 * @param listener
	 * @return
	 */
	public boolean registerNetChangedListener(NetChangedListener listener) {
		// Adding a listener that is already registered returns false and keeps a single entry, so
		// it is called once per change.
		if (!mNetChangedListeners.contains(listener)) {
			return mNetChangedListeners.add(listener);
		}

		return false;
	}

	/**
	 * 取消注册网络监听器
	 * 
	 * @param listener
	 * @return
	 */
	public boolean unregisterNetChangedListener(NetChangedListener listener) {
		if (mNetChangedListeners.contains(listener)) {
			return mNetChangedListeners.remove(listener);
		}

		return false;
	}

	/**
	 * 回调所有注册的监听器
	 * 
	 * @param oldNetType
	 * @param newNetType
	 */
	private void notifyNetChanged(final int oldNetType, final int newNetType) {
		// 转到主线程去
		Looper main = Looper.getMainLooper();
		// Off the main thread the same arguments are reposted and this call returns at once, so
		// listeners are never run on the caller's thread.
		if (main != Looper.myLooper()) {
			Handler handler = new Handler(main);
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyNetChanged(oldNetType, newNetType);
				}

			});
			return;
		}

		// 在主线程回调所有监听器
		synchronized (mNetChangedListeners) {
			// Listeners are called in registration order.
			for (NetChangedListener listener : mNetChangedListeners) {
				listener.onNetChanged(oldNetType, newNetType);
			}
		}
	}

}
