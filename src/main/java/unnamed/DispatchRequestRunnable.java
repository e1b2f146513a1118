/*
 * Wraps one RemoteRequest so it can run on another thread or handler, where run passes it to
 * QQRemoteProxyForQfav.sendAsync together with the proxy it was built for.
 */
package unnamed;

import com.belbebex.ipc.QQRemoteProxyForQfav;

public class DispatchRequestRunnable implements Runnable
{
    final RemoteRequest request;
    final QQRemoteProxyForQfav proxy;
    
    public DispatchRequestRunnable(final QQRemoteProxyForQfav proxy, final RemoteRequest request) {
        this.proxy = proxy;
        this.request = request;
    }
    
    @Override
    public void run() {
        QQRemoteProxyForQfav.sendAsync(this.proxy, this.request);
    }
}
