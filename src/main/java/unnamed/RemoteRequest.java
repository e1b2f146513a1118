/*
 * Holds one call bound for the remote proxy: the argument Bundle tagged with the command id under
 * a fixed key, the owning client, and the callback for its result.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public class RemoteRequest
{
    public Bundle data;
    final RemoteProxyClient proxy;
    public RemoteResultCallback callback;
    
    public RemoteRequest(final RemoteProxyClient proxy, final int n, final Bundle data, final RemoteResultCallback callback) {
        this.proxy = proxy;
        this.data = data;
        this.callback = callback;
        // Writes into the caller's own Bundle, so data must not be null and the caller's Bundle
        // also gains the id key.
        this.data.putInt("com.tencent.belbebex.favoritesremotecommand.id", n);
    }
}
