/*
 * Completes the load started by RemoteProxyClient.connect by clearing the connecting flag and
 * storing the loaded plugin interface. With an interface it starts the call thread; with null it
 * drops every queued request.
 */
package unnamed;

import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

class PluginLoadedListener2 implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {

    final RemoteProxyClient owner;

    PluginLoadedListener2(RemoteProxyClient owner) {
        this.owner = owner;
    }

    public void onPluginInterfaceLoaded(PluginInterface pluginInterface) {
        // connect refuses to start a load while this flag is set.
        owner.connecting = false;
        owner.pluginInterface = pluginInterface;
        if (owner.pluginInterface != null) {
            owner.startCallThread();
            FavoriteUtil.logInfo("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has connected.");
        } else {
            RemoteProxyClient.getPendingRequests(owner).clear();
            FavoriteUtil.logInfo("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has disconnected.");
        }

    }
}
