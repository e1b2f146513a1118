/*
 * Binder that passes each incoming remote command id and Bundle to dispatch on the object returned
 * by the service's getIpcProxy.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.ipc.QfavRemoteProxyService;

public class RemoteProxyBinder extends RemoteBinder {

	final QfavRemoteProxyService service;

	public RemoteProxyBinder(QfavRemoteProxyService service) {
		this.service = service;
	}

	public void onRemoteCommand(int commandId, Bundle bundle) {
		QfavRemoteProxyService.getIpcProxy(service).dispatch(commandId, bundle);
	}
}
