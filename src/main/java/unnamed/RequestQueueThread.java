/*
 * Worker thread that drains the proxy's pending-call queue, passing each queued RemoteRequest to
 * QQRemoteProxyForQfav.dispatchCall, and ends once the queue is empty.
 */
package unnamed;

import com.belbebex.ipc.QQRemoteProxyForQfav;

public class RequestQueueThread extends Thread
{
    final QQRemoteProxyForQfav proxy;
    
    public RequestQueueThread(final QQRemoteProxyForQfav proxy) {
        this.proxy = proxy;
    }
    
    @Override
    public void run() {
        while (!QQRemoteProxyForQfav.getPendingCalls(this.proxy).isEmpty()) {
            final RemoteRequest remoteRequest = (RemoteRequest) QQRemoteProxyForQfav.getPendingCalls(this.proxy).poll();
            // poll returns null on an empty queue, so if the queue empties between the isEmpty
            // check and poll, this pass skips dispatch.
            if (remoteRequest != null) {
                QQRemoteProxyForQfav.dispatchCall(this.proxy, remoteRequest);
            }
        }
    }
}
