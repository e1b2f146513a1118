/*
 * Sends command requests through a PluginInterface that loads asynchronously, starting in the
 * constructor. Until PluginLoadedListener2 stores the interface, sendRequest queues requests;
 * after that it posts them at once. postRequest runs the transfer on the main thread, directly if
 * already there and otherwise through a main-looper Handler. The static accessors give helper
 * classes access to the private queue and methods.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.ipc.QQRemoteProxyForQfav$2;
import com.belbebex.ipc.QQRemoteProxyForQfav$3;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RemoteProxyClient {
    public final String TAG = "QQRemoteProxyForQfav";

    private Context context;
    /**
     * Holds requests made before the interface loaded. It is filled by sendRequest and emptied in
     * full when loading yields null.
     */
    private ConcurrentLinkedQueue<RemoteRequest> pendingRequests = new ConcurrentLinkedQueue();
    PluginInterface pluginInterface;
    /**
     * True from the start of a load until the listener reports back; it blocks a second load.
     */
    boolean connecting;

    private PluginInterfaceHelper.OnPluginInterfaceLoadedListener pluginLoadedListener = new PluginLoadedListener2(this);

    public static ConcurrentLinkedQueue getPendingRequests(RemoteProxyClient client) {
        return client.pendingRequests;
    }

    public static void dispatchRequest(RemoteProxyClient client, RemoteRequest request) {
        client.postRequest(request);
    }

    public static void sendRequestAsync(RemoteProxyClient client, RemoteRequest request) {
        client.transferRequest(request);
    }

    public RemoteProxyClient(Context context) {
        this.context = context;
        this.connect();
    }

    public boolean sendRequest(int commandId, Bundle params, RemoteResultCallback callback) {
        // Null params or a null callback returns false, and nothing is sent or queued.
        if ((params != null) && (callback != null)) {
            RemoteRequest request = new RemoteRequest(this, commandId, params, callback);
            if (this.pluginInterface != null) {
                this.postRequest(request);
            } else {
                this.queueRequest(request);
            }
            return true;
        }
        return false;
    }

    protected void startCallThread() {
        Thread thread = new QQRemoteProxyForQfav$2(this);
        thread.setName("QQRemoteProxyForQfav.remoteProxyCallThread");
        thread.start();
    }

    private boolean connect() {
        // Only one load runs at a time; returns false while connecting is set.
        if (!connecting) {
            PluginInterfaceHelper.getPluginInterface(this.context, this.pluginLoadedListener);
            connecting = true;
            FavoriteUtil.logInfo("QQRemoteProxyForQfav", "connect: binding remote proxy cilent.");
            return true;
        }
        return false;
    }

    private boolean queueRequest(RemoteRequest request) {
        return this.pendingRequests.add(request);
    }

    private void transferRequest(RemoteRequest request) {
        // With no interface loaded the request is dropped without notice.
        if (this.pluginInterface != null) {
            this.pluginInterface.transferAsync("com.tencent.belbebex.favoritesremotecommand", request.data, request.callback);
        }
    }

    private void postRequest(RemoteRequest request) {
        Looper main = Looper.getMainLooper();
        // Comparing threads detects the main thread. Any other thread hands the request to
        // QQRemoteProxyForQfav$3, posted on a main-looper Handler.
        if (Thread.currentThread() == main.getThread()) {
            this.transferRequest(request);
        } else {
            new Handler(main).post(new QQRemoteProxyForQfav$3(this, request));
        }
    }
}
