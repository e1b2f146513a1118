/*
 * Sends favorites commands to the host through the plugin interface. The constructor starts
 * loading that interface, and PluginLoadListener later fills pluginInterface and clears
 * connecting. transfer is synchronous and fails while no interface is loaded. transferWithCallback
 * queues the call until the interface exists, and otherwise runs it on the main thread. The
 * pending queue is concurrent because callers and the call thread can touch it from different
 * threads.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.ipc.QQRemoteProxyForQfavCallThread;
import com.belbebex.ipc.QQRemoteProxyForQfavTransferTask;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

public class QfavRemoteProxyClient
{
    public final String logTag = "QQRemoteProxyForQfav";
    /**
     * This flag stops a second binding request while one is already in flight.
     */
    boolean connecting = false;
    private Context context = null;
    PluginInterface pluginInterface = null;

    // Calls made before the plugin interface is loaded
    private ConcurrentLinkedQueue< RemoteCall > pendingCalls = new ConcurrentLinkedQueue< RemoteCall >();

    /**
     * Field initializers run before the constructor body, so the listener already exists when the
     * constructor calls connect.
     */
    private PluginInterfaceHelper.OnPluginInterfaceLoadedListener loadListener = new PluginLoadListener(this);

    public QfavRemoteProxyClient(Context context)
    {
        this.context = context;
        connect();
    }

    public boolean transfer(int commandId, Bundle params)
    {
        if (this.pluginInterface != null && params != null)
        {
            // The command id travels inside the same bundle as the parameters.
            params.putInt("com.tencent.belbebex.favoritesremotecommand.id", commandId);
            Bundle result = this.pluginInterface.transfer("com.tencent.belbebex.favoritesremotecommand", params);
            if (result != null) {
                // Results are merged back into the caller's bundle, so the caller reads them from
                // params. True is returned even when the host sends no result.
                params.putAll(result);
            }

            return true;
        }

        return false;
    }

    public boolean transferWithCallback(int commandId, Bundle params, RemoteResultCallback callback)
    {
        // Null params or a null callback are rejected. Any other call returns true, whether it was
        // sent or queued.
        if (params == null || callback == null)
        {
            return false;
        }

        RemoteCall remoteCall = new RemoteCall(this, commandId, params, callback);
        if (this.pluginInterface != null)
        {
            postToMainThread(remoteCall);
        }
        else
        {
            // Calls made before the interface loads wait in pendingCalls.
            enqueue(remoteCall);
        }

        return true;
    }

    protected void startCallThread()
    {
        Thread thread = new QQRemoteProxyForQfavCallThread(this);
        thread.setName("QQRemoteProxyForQfav.remoteProxyCallThread");
        thread.start();
    }

    /**
     * Returns false without doing anything when a connection is already in progress.
     */
    private boolean connect() {
        if (!this.connecting)
        {
            PluginInterfaceHelper.getPluginInterface(this.context, this.loadListener);
            this.connecting = true;
            FavoriteUtil.logDebug("QQRemoteProxyForQfav", "connect: binding remote proxy cilent.");

            return true;
        }

        return false;
    }

    private boolean enqueue(RemoteCall remoteCall)
    {
        return this.pendingCalls.add(remoteCall);
    }

    private void transferAsync(RemoteCall remoteCall)
    {
        // If the interface is gone, the call is dropped silently.
        if (this.pluginInterface != null) {
            this.pluginInterface.transferAsync("com.tencent.belbebex.favoritesremotecommand", remoteCall.params, remoteCall.callback);
        }
    }

    private void postToMainThread(RemoteCall remoteCall)
    {
        Looper mainLooper = Looper.getMainLooper();

        // On the main thread the transfer runs right away; from any other thread it is posted to
        // the main looper.
        if (Thread.currentThread() == mainLooper.getThread()) {
            transferAsync(remoteCall);
        } else {
            Handler mainThreadHandler = new Handler(mainLooper);

            mainThreadHandler.post(new QQRemoteProxyForQfavTransferTask(this, remoteCall));
        }
    }

    /**
     * These static accessors let other classes, such as PluginLoadListener and the call thread,
     * reach private members of a given client.
     */
    public static ConcurrentLinkedQueue<RemoteCall> getPendingCalls(QfavRemoteProxyClient remoteProxyClient) {
        return remoteProxyClient.pendingCalls;
    }

    public static void postCall(QfavRemoteProxyClient remoteProxyClient, RemoteCall remoteCall) {
        remoteProxyClient.postToMainThread(remoteCall);
    }

    public static void transferCall(QfavRemoteProxyClient remoteProxyClient, RemoteCall remoteCall) {
        remoteProxyClient.transferAsync(remoteCall);
    }

}
