/*
 * Completes the plugin connection started by QfavRemoteProxyClient. It stores the loaded
 * interface, clears the connecting flag, and either starts the client's call thread or discards
 * the calls queued while waiting.
 */
package unnamed;

import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

class PluginLoadListener
        implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{

    PluginLoadListener(QfavRemoteProxyClient client)
    {
        owner = client;
    }

    public void onPluginInterfaceLoaded(PluginInterface pluginInterface)
    {
        // The connecting flag is cleared whether or not an interface arrived.
        owner.connecting = false;
        owner.pluginInterface = pluginInterface;
        if (owner.pluginInterface != null)
        {
            owner.startCallThread();
            FavoriteUtil.logDebug("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has connected.");
        } else
        {
            // Without an interface, queued calls are dropped, and their callbacks are not invoked
            // here.
            QfavRemoteProxyClient.getPendingCalls(owner).clear();
            FavoriteUtil.logDebug("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has disconnected.");
        }
    }

    final QfavRemoteProxyClient owner;
}
