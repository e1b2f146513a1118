/*
 * Sends numbered commands to a host-side plugin interface, either synchronously or asynchronously,
 * with the command id stored inside the same Bundle. The constructor starts binding through
 * PluginInterfaceHelper. Until the listener delivers a proxy, synchronous calls return false and
 * asynchronous calls wait in a concurrent queue. On connection a worker thread drains that queue,
 * and every asynchronous transfer is posted to the main looper before transferAsync runs. A null
 * proxy from the listener drops all pending calls.
 */
package com.belbebex.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.util.Util;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通过插件接口向QQ客户端发送远程命令的代理类。
 */
public class QQRemoteProxyForQfav {
	public final String TAG = "QQRemoteProxyForQfav";
	private boolean mIsConnecting = false;
	private Context mContext = null;
	private PluginInterface mRemoteProxyClient = null;
	/**
	 * Holds async calls made before the proxy arrives; drained after connection and cleared when
	 * the listener gets a null proxy.
	 */
	private ConcurrentLinkedQueue<AsyncRemoteCallWrapper> mRemoteProxyCallQueue = new ConcurrentLinkedQueue<AsyncRemoteCallWrapper>();

	public QQRemoteProxyForQfav(Context context) {
		mContext = context;
		// Binding starts here, so a call made right after construction usually still finds
		// mRemoteProxyClient null.
		connect();
	}

	/**
	 * 发送同步命令
	 * 
	 * @param commandId 命令ID
	 * @param data 传递数据
	 * @return true 成功 false 失败
	 */
	public boolean call(int commandId, Bundle data) {
		boolean ret = false;

		if (mRemoteProxyClient != null && data != null) {
			// The caller's bundle is changed in place: the id travels under a fixed key alongside
			// the payload.
			data.putInt("com.tencent.belbebex.favoritesremotecommand.id", commandId);

			Bundle rspData = mRemoteProxyClient.transfer("com.tencent.belbebex.favoritesremotecommand", data);
			if (rspData != null) {
				// The reply is merged back into the caller's bundle, so data serves as both input
				// and output, and reply keys overwrite inputs with the same name.
				data.putAll(rspData);
			}

			// True only means the transfer was issued; a null reply still counts as success.
			ret = true;
		}

		return ret;
	}

	/**
	 * 发送异步命令
	 * 
	 * @param commandId 命令ID
	 * @param data 传递数据
	 * @param callback 注册回调
	 * @return true 成功 false 失败
	 */
	public boolean callAsync(int commandId, Bundle data, RemoteResultCallback callback) {
		boolean ret = false;

		if (data != null && callback != null) {
			AsyncRemoteCallWrapper fCallWrapper = new AsyncRemoteCallWrapper(commandId, data,
					callback);

			// When not connected, the call is queued instead of refused, so callAsync returns true
			// either way.
			if (mRemoteProxyClient != null) {
				doAsyncRemoteCall(fCallWrapper);
			} else {
				addAsyncRemoteCallToQueue(fCallWrapper);
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * QQ客户端连接成功后的回调
	 */
	protected void onRemoteProxyClientConnected() {
		Thread remoteProxyCallThread = new Thread() {
			@Override
			public void run() {
				while (!mRemoteProxyCallQueue.isEmpty()) {
					AsyncRemoteCallWrapper fCallWrapper = mRemoteProxyCallQueue.poll();
					// poll can still return null if the listener clears the queue between isEmpty
					// and poll.
					if (fCallWrapper != null) {
						doAsyncRemoteCall(fCallWrapper);
					}
				}
			}
		};
		remoteProxyCallThread.setName("QQRemoteProxyForQfav.remoteProxyCallThread");
		remoteProxyCallThread.start();
	}

	/**
	 * 连接QQ客户端
	 * 
	 * @return true 开始连接 false 正在连接中
	 */
	private boolean connect() {
		boolean ret = false;

		// Keeps at most one bind request outstanding; the listener resets the flag when it
		// answers.
		if (!mIsConnecting) {
			PluginInterfaceHelper.getPluginInterface(mContext, mPluginInterfaceLoadedListener);
			mIsConnecting = true;
			ret = true;
			Util.colorLog(TAG, "connect: binding remote proxy cilent.");
		}

		return ret;
	}

	/**
	 * 添加异步命令对象到队列
	 */
	private boolean addAsyncRemoteCallToQueue(AsyncRemoteCallWrapper fCallWrapper) {
		return mRemoteProxyCallQueue.add(fCallWrapper);
	}

	/**
	 * 在主线程中进行异步调用
	 */
	private void remoteCallInMainThread(AsyncRemoteCallWrapper FCallWrapper) {
		// Copied to a local so the null check and the call use the same reference even if the
		// listener replaces the field meanwhile.
		PluginInterface remoteProxyClient = mRemoteProxyClient;
		if (remoteProxyClient != null) {
			remoteProxyClient.transferAsync("com.tencent.belbebex.favoritesremotecommand", FCallWrapper.mData,
					FCallWrapper.mCallback);
		}
	}

	/**
	 * 执行异步命令
	 */
	private void doAsyncRemoteCall(final AsyncRemoteCallWrapper fCallWrapper) {
		Looper mainLooper = Looper.getMainLooper();
		// Guarantees transferAsync runs on the main thread, directly when already there and
		// otherwise through a posted Runnable.
		if (Thread.currentThread() == mainLooper.getThread()) {
			remoteCallInMainThread(fCallWrapper);
		} else {
			new Handler(mainLooper).post(new Runnable() {
				@Override
				public void run() {
					remoteCallInMainThread(fCallWrapper);
				}
			});
		}
	}

	/**
	 * 连接QQ客户端回调
	 */
	private PluginInterfaceHelper.OnPluginInterfaceLoadedListener mPluginInterfaceLoadedListener = new PluginInterfaceHelper.OnPluginInterfaceLoadedListener() {
		@Override
		public void onPluginInterfaceLoaded(PluginInterface proxy) {
			// Reset first so that a later connect() can request a new binding.
			mIsConnecting = false;

			mRemoteProxyClient = proxy;

			if (mRemoteProxyClient != null) {
				onRemoteProxyClientConnected();
				Util.colorLog(TAG, "onPluginInterfaceLoaded:mRemoteProxyClient has connected.");
			} else {
				// Without a proxy the queued calls can never be sent, so they are discarded and
				// their callbacks never fire.
				mRemoteProxyCallQueue.clear();
				Util.colorLog(TAG, "onPluginInterfaceLoaded:mRemoteProxyClient has disconnected.");
			}
		}
	};

	/**
	 * 异步命令对象
	 */
	class AsyncRemoteCallWrapper {
		public RemoteResultCallback mCallback;
		public Bundle mData;

		AsyncRemoteCallWrapper(int commandId, Bundle data, RemoteResultCallback callback) {
			mData = data;
			mCallback = callback;
			// Uses the same id key as call(), so both paths hand the remote side the same bundle
			// layout.
			mData.putInt("com.tencent.belbebex.favoritesremotecommand.id", commandId);
		}
	}
}
