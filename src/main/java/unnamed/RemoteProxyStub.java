/*
 * Binder-side implementation of IQfavRemoteProxyInterface for QfavRemoteProxyService. Each
 * incoming transfer call, a command number with its Bundle, goes unchanged to the dispatcher that
 * dispatcherOf returns for the service.
 */
package unnamed;

import android.os.Bundle;

import com.belbebex.ipc.QfavRemoteProxyService;

import cooperation.qqfav.ipc.IQfavRemoteProxyInterface;

public class RemoteProxyStub extends IQfavRemoteProxyInterface.Stub
{
    final QfavRemoteProxyService service;
    
    public RemoteProxyStub(final QfavRemoteProxyService service) {
        this.service = service;
    }
    
    public void transfer(final int n, final Bundle bundle) {
        QfavRemoteProxyService.dispatcherOf(this.service).transfer(n, bundle);
    }
}
