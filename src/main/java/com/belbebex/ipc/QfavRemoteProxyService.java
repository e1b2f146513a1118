/*
 * A bound service that exposes an IQfavRemoteProxyInterface binder. Each incoming
 * transfer(commandId, data) goes to a dispatcher created in the constructor, which runs the
 * handlers registered for that id and then those registered under id 0.
 */
package com.belbebex.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.belbebex.QfavAppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginService;

import cooperation.qqfav.ipc.IQfavRemoteProxyInterface;

public class QfavRemoteProxyService extends PluginService {

	private QfavAppInterface mAppInterface = null;
	private QfavRemoteProxyDispatcher mProxyDispatcher = null;

	public QfavRemoteProxyService() {
		// The cast requires the application runtime to be a QfavAppInterface; otherwise
		// constructing the service throws ClassCastException.
		mAppInterface = (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime();
		mProxyDispatcher = new QfavRemoteProxyDispatcher();
	}

	private IQfavRemoteProxyInterface.Stub mBinder = new IQfavRemoteProxyInterface.Stub() {
		@Override
		public void transfer(int commandId, Bundle data) throws RemoteException {
			mProxyDispatcher.dispatchRemoteProxy(commandId, data);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * @return the mProxyDispatcher
	 */
	public QfavRemoteProxyDispatcher getProxyDispatcher() {
		return mProxyDispatcher;
	}
}
