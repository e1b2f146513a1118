/*
 * Holds one asynchronous favorites command: its parameter bundle, which carries the command id,
 * and the callback for its result.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public class RemoteCall
{
    public RemoteResultCallback callback;
    public Bundle params;
    final QfavRemoteProxyClient owner;

    RemoteCall(QfavRemoteProxyClient client, int commandId, Bundle params, RemoteResultCallback callback)
    {
        this.owner = client;
        this.params = params;
        this.callback = callback;
        // The id is written into the caller's bundle itself, so params must not be null.
        // transferWithCallback checks this before building a call.
        this.params.putInt("com.tencent.belbebex.favoritesremotecommand.id", commandId);
    }
}
